/*
 * setBanners rebuilds the dots and the pages, pads the page list with copies of the last and first
 * ads, and starts on index 1. getRealIndex maps the copies back to real pages, and
 * onPageScrollStateChanged jumps there without animation. Auto-advance runs as mRunnable on
 * mHandler, with mRunning preventing a second post. Touches, visibility changes and window
 * attach/detach stop and restart the timer.
 */
package com.hr.ufood.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hr.ufood.Vo.ReservationBannerVo;
import com.hr.ufood.async.HR_ImageLoader;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告条（get_Ad）：循环翻页的图片，底部圆点指示，每 3 秒自动翻一页。
 * 与 BannerView_OWDetail 一样在首尾各补一张副本，滑到副本时无动画跳回真实页。
 * 点击一张图时把它的 url 交给 OnBannerClickListener。
 */
public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {
	private static final long INTERVAL = 3000;

	private final ViewPager mViewPager;
	private final LinearLayout mPointsView;
	private final HR_ImageLoader hr_ImageLoader = new HR_ImageLoader();
	private final Handler mHandler = new Handler();
	/**
	 * Page count including the two copies: 5 for three ads, 1 for a single ad, 0 for none.
	 */
	private int mBannerSize;
	/**
	 * True while mRunnable is posted; startBanner checks it so that at most one tick is queued.
	 */
	private boolean mRunning;
	private OnBannerClickListener mOnBannerClickListener;

	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Cleared first so that the startBanner call below can post the next tick. Moving onto
			// the trailing copy is fine, because the idle scroll state then jumps back to page 1.
			mRunning = false;
			if (mBannerSize > 1) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}
			startBanner();
		}
	};

	public interface OnBannerClickListener {
		void onClick(String action);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new MyViewPager(context);
		// The dots' ALIGN_BOTTOM rule refers to this id, so the pager must carry it.
		mViewPager.setId(R.id.vp);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOnTouchListener(this);

		mPointsView = new LinearLayout(context);
		mPointsView.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.banner_point_bottom);
		lp.addRule(ALIGN_BOTTOM, R.id.vp);
		lp.addRule(CENTER_HORIZONTAL);
		addView(mPointsView, lp);
	}

	public void setOnBannerClickListener(OnBannerClickListener listener) {
		mOnBannerClickListener = listener;
	}

	public void setBanners(List<ReservationBannerVo> ads) {
		// Cancels any pending tick and clears mRunning, so the startBanner call at the end posts a
		// fresh one for the new pages.
		stopBanner();
		mPointsView.removeAllViews();
		List<ReservationBannerVo> pages = new ArrayList<ReservationBannerVo>();
		if (ads != null) {
			pages.addAll(ads);
		}
		int count = pages.size();
		// With one ad or none there are no dots and no copies, and mBannerSize stays below 2, so
		// the timer never starts.
		if (count > 1) {
			int margin = getResources().getDimensionPixelSize(R.dimen.banner_point_margin);
			for (int i = 0; i < count; i++) {
				ImageView iv = new ImageView(getContext());
				LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				childLp.leftMargin = margin;
				childLp.rightMargin = margin;
				mPointsView.addView(iv, childLp);
			}
			// A B C -> C A B C A
			pages.add(ads.get(0));
			pages.add(0, ads.get(count - 1));
		}
		mBannerSize = pages.size();
		mViewPager.setAdapter(new ImagePagerAdapter(pages));
		if (mBannerSize > 1) {
			// Starts on the first real ad rather than the leading copy.
			mViewPager.setCurrentItem(1, false);
		}
		// For five pages on item 1, dot 0 is highlighted.
		showCurrentPoint(mViewPager.getCurrentItem());
		startBanner();
	}

	/** 副本页对应的真实页：0 -> 倒数第二页，最后一页 -> 1 */
	private int getRealIndex(int index) {
		// For five pages (C A B C A): index 0 gives 3, index 4 gives 1, and 1 to 3 map to
		// themselves. With 0 or 1 pages there are no copies to map.
		if (mBannerSize <= 1) {
			return index;
		}
		if (index == 0) {
			return mBannerSize - 2;
		} else if (index == mBannerSize - 1) {
			return 1;
		}
		return index;
	}

	private void showCurrentPoint(int index) {
		// Dot i stands for page i+1; for example, page 4 (the copy of A) maps to 1 and lights dot
		// 0.
		int real = getRealIndex(index) - 1;
		for (int i = 0; i < mPointsView.getChildCount(); i++) {
			((ImageView) mPointsView.getChildAt(i)).setImageResource(i == real ? R.drawable.ic_point_cur : R.drawable.ic_point);
		}
	}

	private void startBanner() {
		// Does not post while hidden, with fewer than two pages, or when a tick is already queued.
		if (mBannerSize > 1 && !mRunning && getVisibility() == VISIBLE) {
			mHandler.postDelayed(mRunnable, INTERVAL);
			mRunning = true;
		}
	}

	private void stopBanner() {
		mHandler.removeCallbacks(mRunnable);
		mRunning = false;
	}

	@Override
	public void onPageSelected(int position) {
		showCurrentPoint(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Checking on DRAGGING as well as IDLE moves the pager off a copy when a drag starts
		// there, so the drag continues from the real page.
		if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE) {
			int current = mViewPager.getCurrentItem();
			int real = getRealIndex(current);
			if (real != current) {
				mViewPager.setCurrentItem(real, false);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN and MOVE pause auto-advance during a drag, and UP and CANCEL resume it. Returning
		// false lets the ViewPager still handle the touch.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			stopBanner();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startBanner();
			break;
		}
		return false;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// This callback also fires when an ancestor's visibility changes, while startBanner checks
		// only this view's own visibility.
		if (visibility == VISIBLE) {
			startBanner();
		} else {
			stopBanner();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startBanner();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the pending tick so the handler stops posting for a view that is no longer in a
		// window.
		stopBanner();
	}

	/**
	 * Shared by every page image; it passes the link stored under tag_second to the listener, if
	 * one is set.
	 */
	private final OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnBannerClickListener != null) {
				mOnBannerClickListener.onClick((String) v.getTag(R.id.tag_second));
			}
		}
	};

	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * One ImageView per page, created up front. The pager adds and removes these same views,
		 * so each view keeps the image it already loaded.
		 */
		private final List<ImageView> ivs = new ArrayList<ImageView>();

		ImagePagerAdapter(List<ReservationBannerVo> pages) {
			for (ReservationBannerVo ad : pages) {
				ImageView iv = new ScaleToWidthImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// tag_first holds the image address for the loader, and tag_second holds the click
				// target.
				iv.setTag(R.id.tag_first, ad.getPhoto_url());
				iv.setTag(R.id.tag_second, ad.getUrl());
				iv.setOnClickListener(mOnClickListener);
				ivs.add(iv);
			}
		}

		@Override
		public int getCount() {
			return ivs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = ivs.get(position);
			container.addView(iv);
			// Loads only while the view has no drawable, so a page added back after destroyItem is
			// not fetched again.
			if (iv.getDrawable() == null) {
				hr_ImageLoader.loadImage(String.valueOf(iv.getTag(R.id.tag_first)), iv, R.drawable.ic_bg);
			}
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the stored view for this position, which is the same instance
			// instantiateItem returned.
			container.removeView(ivs.get(position));
		}
	}
}
