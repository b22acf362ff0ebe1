/*
 * Adds a pull-down header and a load-more footer, both built in the constructor, to the
 * sticky-header list. Touch moves at the top of the list grow the header through
 * setHeaderHeight(). Releasing it past mRefreshHeight sets mRefreshing and calls onRefresh(), and
 * the caller ends that state with stopRefresh(). Reaching the last row or tapping the footer goes
 * through startLoadMore(), where mLoading blocks repeat calls until stopRefresh() or
 * setPullLoadEnable() clears it.
 */
package com.hr.ufood.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

/**
 * 带分组头的列表，加下拉刷新和上拉加载更多。
 * 下拉刷新：在顶部往下拉出头部，拉够高度松手即回调 onRefresh()，stopRefresh() 收起；
 * 加载更多：滑到底部或点击底部的“加载更多”回调 onLoadMore()。
 * 两者分别由 setPullRefreshEnable / setPullLoadEnable 打开（打开时头部/底部作为列表的 header/footer 加入）。
 */
public class MyStickyListHeadersListView extends StickyListHeadersListView implements AbsListView.OnScrollListener {

	public interface IStickyListHeadersListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IStickyListHeadersListViewListener mListener;
	private final LinearLayout mHeader;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final TextView mFooter;
	private final int mRefreshHeight;
	private boolean mPullRefreshEnable;
	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * -1 marks that no touch position has been recorded for the current gesture.
	 */
	private float mLastY = -1;

	public MyStickyListHeadersListView(Context context) {
		this(context, null);
	}

	public MyStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// This is both the full header height and the release threshold: 60dp, for example 120px
		// at density 2.
		mRefreshHeight = (int) (60 * density);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		content.addView(mHeaderHint);
		content.addView(mHeaderTime);
		mHeader = new LinearLayout(context);
		// The content has a fixed height while its wrapper starts at height 0, so growing the
		// wrapper reveals the hint text.
		mHeader.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mRefreshHeight));
		mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setText("加载更多");
		mFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mRefreshHeight));
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		super.setOnScrollListener(this);
	}

	public void setStickyListHeadersListViewListener(IStickyListHeadersListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		// The header is added only when the list has no header views at all, so a header added
		// elsewhere first keeps this one out.
		if (enable && getHeaderViewsCount() == 0) {
			addHeaderView(mHeader, null, false);
		} else if (!enable) {
			removeHeaderView(mHeader);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// Enabling or disabling also clears a load in progress and resets the footer text.
		mLoading = false;
		mFooter.setText("加载更多");
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(mFooter, null, false);
		} else if (!enable) {
			removeFooterView(mFooter);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** 刷新结束：收起头部；加载更多也一并结束 */
	public void stopRefresh() {
		mRefreshing = false;
		mLoading = false;
		mHeaderHint.setText("下拉刷新");
		mFooter.setText("加载更多");
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
		// Clamped to 0 so that an upward drag cannot give a negative height.
		lp.height = Math.max(0, height);
		mHeader.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// mLoading stops onScroll from calling onLoadMore again on every scroll step while the
		// last row stays visible.
		if (mPullLoadEnable && !mLoading && mListener != null) {
			mLoading = true;
			mFooter.setText("正在加载…");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down position starts from here, which gives a dy of 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The pull works only at the top of the list, and only downward or while the header is
			// already open, so an open header can also be pushed back up.
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (mHeader.getLayoutParams().height > 0 || dy > 0)) {
				// The drag is damped by 1.8: a 90px finger move grows the header by 50px.
				setHeaderHeight(mHeader.getLayoutParams().height + (int) (dy / 1.8f));
				mHeaderHint.setText(mHeader.getLayoutParams().height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
				// Keeps the list at its first row while the header grows. Returning true stops the
				// list from scrolling as well.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mPullRefreshEnable && !mRefreshing && mHeader.getLayoutParams().height > 0) {
				// Released past the threshold, the header snaps to full height and stays there
				// until stopRefresh(). Short of the threshold, it closes.
				if (mHeader.getLayoutParams().height >= mRefreshHeight) {
					mRefreshing = true;
					mHeaderHint.setText("正在刷新…");
					setHeaderHeight(mRefreshHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires only when the last row is visible, a footer is present and at least one row exists
		// besides the header and footer views, so an empty list does not start a load.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& getFooterViewsCount() > 0 && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
	}
}
