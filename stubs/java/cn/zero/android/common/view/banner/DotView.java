/* Stand-in for the cn.zero.android.common banner view: DotView (a row of page dots, the current one highlighted). */
package cn.zero.android.common.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private int num;
	private int selected;

	public DotView(Context context) {
		this(context, null);
	}

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is fixed at 3dp, the spacing at twice the diameter, and the colours at white
		// and grey, whereas the library's DotView takes its radius, spacing and colours from
		// layout attributes.
		radius = 3 * getResources().getDisplayMetrics().density;
	}

	public void setNum(int num) {
		this.num = num;
		if (selected >= num) {
			selected = 0;
		}
		requestLayout();
		invalidate();
	}

	public void setCurrent(int index) {
		selected = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (num * radius * 4) + getPaddingLeft() + getPaddingRight();
		int h = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = radius * 4;
		float start = (getWidth() - num * step) / 2 + step / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < num; i++) {
			paint.setColor(i == selected ? Color.WHITE : 0x88888888);
			canvas.drawCircle(start + i * step, cy, radius, paint);
		}
	}
}
