/* Stand-in for the cn.zero.android.common LinearListView: a vertical LinearLayout holding one row per item of a ListAdapter. */
package cn.zero.android.common.view.linearlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Rows are rebuilt whenever the adapter reports a change; no recycling or scrolling (meant to
 * sit inside a ScrollView, or for short lists).
 */
public class LinearListView extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(LinearListView parent, View view, int position, long id);
	}

	private ListAdapter adapter;
	private OnItemClickListener onItemClickListener;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public LinearListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Vertical is set after the layout's attributes are applied, so an android:orientation in
		// XML is overridden, whereas the library's LinearListView keeps a horizontal orientation
		// when one is set.
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		populate();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
		for (int i = 0; i < getChildCount(); i++) {
			bindClick(getChildAt(i), i);
		}
	}

	private void populate() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, this);
			addView(row);
			bindClick(row, i);
		}
	}

	private void bindClick(View row, final int position) {
		if (onItemClickListener == null || adapter == null || !adapter.isEnabled(position)) {
			return;
		}
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(LinearListView.this, v, position, adapter.getItemId(position));
				}
			}
		});
	}
}
