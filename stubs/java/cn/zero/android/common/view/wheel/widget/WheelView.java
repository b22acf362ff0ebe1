/* Stand-in for the cn.zero.android.common wheel view: WheelView (a vertical picker showing a few rows around the current item). */
package cn.zero.android.common.view.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import cn.zero.android.common.view.wheel.adapters.WheelViewAdapter;

/**
 * Plain version: shows {@code visibleItems} rows with the current item in the middle (the others
 * dimmed). Dragging up or down moves the current item one row per row height; tapping a row makes
 * it current. No fling or animation.
 */
public class WheelView extends LinearLayout {

	private int visibleItems = 5;
	private int currentItem;
	private WheelViewAdapter adapter;
	private float lastY;
	private float downY;
	private boolean dragging;
	private final int touchSlop;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = viewAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		int next = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
		if (next != currentItem) {
			currentItem = next;
			rebuild();
		}
	}

	private void rebuild() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		int half = visibleItems / 2;
		for (int slot = 0; slot < visibleItems; slot++) {
			int index = currentItem - half + slot;
			View row;
			if (index >= 0 && index < count) {
				row = adapter.getItem(index, null, this);
				row.setAlpha(index == currentItem ? 1f : 0.4f);
			} else {
				row = adapter.getEmptyItem(null, this);
				if (row == null && count > 0) {
					// keeps the blank slot as tall as a real row
					row = adapter.getItem(0, null, this);
					row.setVisibility(View.INVISIBLE);
				}
				if (row == null) {
					continue;
				}
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || getChildCount() == 0) {
			return false;
		}
		float rowHeight = (float) getHeight() / Math.max(1, getChildCount());
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
			}
			int steps = (int) ((lastY - ev.getY()) / rowHeight);
			if (dragging && steps != 0 && rowHeight > 0) {
				setCurrentItem(currentItem + steps);
				lastY -= steps * rowHeight;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging && rowHeight > 0) {
				int slot = (int) (ev.getY() / rowHeight);
				setCurrentItem(currentItem + slot - visibleItems / 2);
			}
			return true;
		default:
			return true;
		}
	}
}
