/*
 * A vertical index bar of 27 equal cells, A to Z and '#'. A touch maps its y position to a cell,
 * highlights that cell through mChoose and reports each newly entered letter to the listener.
 * Lifting or cancelling the touch clears the highlight without a callback.
 */
package com.hr.ufood.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条：按下或滑过某个字母时回调该字母
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener mListener;
	/**
	 * -1 means no cell is highlighted.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		float cell = height / (float) LETTERS.length;
		// The text is 80% of a cell tall but no larger than 12dp, and its baseline sits 80% of the
		// way down the cell.
		mPaint.setTextSize(Math.min(cell * 0.8f, 12 * getResources().getDisplayMetrics().density));
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.DKGRAY);
			canvas.drawText(LETTERS[i], width / 2f, cell * i + cell * 0.8f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// y as a fraction of the height picks the cell: height 540 and y 100 give 5, which is "F".
		// Touches above or below the bar give an index out of range and are ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			invalidate();
			break;
		default:
			// The listener fires only when the finger enters a different letter, not on every
			// move.
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		}
		// Returns true for every event so that moves and the release keep arriving.
		return true;
	}
}
