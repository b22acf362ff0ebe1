/*
 * Draws a WheelAdapter's items as stacked rows of fixed height and maps the inherited scroll
 * offset to a selection. An offset of k * itemHeight puts item k in the middle row, between two
 * divider lines. The scroll range is 0 to (count - 1) * itemHeight and snapping rounds to the
 * nearest row, so the wheel comes to rest on an item. Selection reads round the current offset the
 * same way, and an adapter change re-clamps the offset and re-lays out the view.
 */
package com.hr.ufood.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 滚轮：竖排显示 adapter 的项，中间一格为当前选中项。
 */
public class WheelView extends ScrollableView {
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter mAdapter;
	private final int mItemHeight;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private final float mTextSize;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Re-clamps the offset against the new item count, so a shrunk list can't leave it
			// past the last row, and stops any running scroll.
			setOffset(mOffset);
			requestLayout();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Row height is 36 dp; onMeasure asks for five rows of height and a width of five text
		// sizes.
		mItemHeight = (int) (36 * density);
		mTextSize = 16 * density;
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(0xFFCCCCCC);
		mLinePaint.setStrokeWidth(Math.max(1, density));
	}

	public void setAdapter(WheelAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Every new adapter starts at the first item, without a listener callback.
		setOffset(0);
		requestLayout();
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/** 选中第 index 项（越界取最近一项） */
	public void select(int index) {
		// setOffset clamps, so index 20 on a 12-item wheel lands on item 11 and a negative index
		// lands on item 0.
		setOffset(index * mItemHeight);
	}

	/** 选中值为 value 的项（NumberWheelAdapter 的值即数字） */
	public void setCurrentValue(int value) {
		if (mAdapter != null) {
			select(mAdapter.indexOfValue(value));
		}
	}

	public int getCurrentItemIndex() {
		int count = getCount();
		if (count == 0) {
			return -1;
		}
		// Rounds to the nearest row: with 36 px rows, offset 50 gives (50 + 18) / 36 = 1. The
		// clamp covers offsets that fall between rows.
		int index = (mOffset + mItemHeight / 2) / mItemHeight;
		return Math.max(0, Math.min(count - 1, index));
	}

	public int getCurrentValue() {
		int index = getCurrentItemIndex();
		// 0 is returned when there is no adapter or it has no items, and 0 can also be a real item
		// value.
		return index < 0 ? 0 : mAdapter.getValue(index);
	}

	public String getCurrentItemString() {
		int index = getCurrentItemIndex();
		return index < 0 ? "" : mAdapter.getItemString(index);
	}

	@Override
	protected int getMinOffset() {
		return 0;
	}

	@Override
	protected int getMaxOffset() {
		return Math.max(0, (getCount() - 1) * mItemHeight);
	}

	@Override
	protected int getSnapOffset(int offset) {
		// Uses the same rounding as getCurrentItemIndex, so the row the wheel rests on is the one
		// reported as selected.
		int index = (offset + mItemHeight / 2) / mItemHeight;
		return index * mItemHeight;
	}

	@Override
	protected void onTap(float y) {
		// Counts rows away from the middle: with 36 px rows, a tap 40 px below centre gives
		// round(1.11) = 1, the next item. smoothScrollTo clamps the target to the list.
		int rows = Math.round((y - getHeight() / 2f) / mItemHeight);
		smoothScrollTo(getSnapOffset(mOffset) + rows * mItemHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize((int) (mTextSize * 5), widthMeasureSpec);
		int height = resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		float centerX = getWidth() / 2f;
		int selected = getCurrentItemIndex();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			// This is row i's top edge; it lies at centerY - itemHeight / 2 exactly when mOffset
			// equals i * itemHeight.
			float top = centerY - mItemHeight / 2f + i * mItemHeight - mOffset;
			// Skips rows that are wholly outside the view, so only the rows near the middle are
			// drawn.
			if (top + mItemHeight < 0 || top > getHeight()) {
				continue;
			}
			boolean isSelected = i == selected;
			mTextPaint.setTextSize(isSelected ? mTextSize * 1.1f : mTextSize);
			mTextPaint.setColor(isSelected ? Color.BLACK : Color.GRAY);
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			// Centres the glyphs vertically in the row: ascent is negative, so subtracting half of
			// ascent + descent moves the baseline down from the row's middle.
			float baseline = top + mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(mAdapter.getItemString(i), centerX, baseline, mTextPaint);
		}
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
	}
}
