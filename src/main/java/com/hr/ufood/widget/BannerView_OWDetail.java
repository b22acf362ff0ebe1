/*
 * Shows a swipeable strip of shop photos with a row of position dots, built from a list of
 * ShopPhotoVo. setBanners turns each photo URL into a map entry, pads the list with a copy of the
 * last photo in front and of the first at the end, and gives it to an inner PagerAdapter holding
 * one ImageView per entry. Page callbacks send the padding pages back to their real twins and
 * light the matching dot. A Handler runnable steps one page at a time, and touch, visibility and
 * attach events start or stop it via startBanner and stopBanner.
 */
package com.hr.ufood.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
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

import com.hr.ufood.Vo.ShopPhotoVo;
import com.hr.ufood.async.HR_ImageLoader;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerView_OWDetail extends RelativeLayout implements
		ViewPager.OnPageChangeListener, View.OnTouchListener {
	private Context context;
	/**
	 * Gets one ImageView per dot in initPoints, though showCurrentPoint reads the dots from
	 * mPointsView's children.
	 */
	private List<ImageView> ivs = new ArrayList<ImageView>();
	private ViewPager mViewPager;
	private LinearLayout mPointsView;
	private Resources mResources;
	/**
	 * Adapter page count: the photo count before padding, then photo count plus two once more than
	 * one photo is present.
	 */
	private int mBannerSize;
	private Handler mHandler = new Handler();
	/**
	 * Set while mRunnable waits on mHandler, which keeps startBanner from queuing it a second
	 * time.
	 */
	private boolean mRunning;
	/**
	 * Gate for startBanner and stopBanner; while false they leave the Handler alone.
	 */
	private boolean isRun = false;
	/**
	 * Advances one page with animation, clears mRunning and requeues through startBanner; stepping
	 * past the last real photo lands on the trailing copy of the first.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			mRunning = false;
			startBanner();
		}
	};

	public BannerView_OWDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.hr_ImageLoader = new HR_ImageLoader();
		mResources = context.getResources();
		initViewPager();
	}

	private void initViewPager() {
		mViewPager = new MyViewPager(context);
		// initPoints aligns the dot row to the pager's bottom edge through this id.
		mViewPager.setId(R.id.vp);
		this.addView(mViewPager);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOnTouchListener(this);
	}

	private HR_ImageLoader hr_ImageLoader;
	public void setBanners(List<ShopPhotoVo> ads) {
		// Drops any queued advance before the adapter is replaced.
		stopBanner();
		if (ads != null) {
			List<HashMap<String, String>> bannerUrls = new ArrayList<HashMap<String, String>>();
			for (ShopPhotoVo ad : ads) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("banner_url", ad.getPhoto_url());
				bannerUrls.add(map);
			}

			mBannerSize = bannerUrls.size();
			// Example: photos a, b, c become c, a, b, c, a, so mBannerSize rises from 3 to 5;
			// initPoints runs first and so builds three dots.
			if (mBannerSize > 1) {
				initPoints();
				HashMap<String, String> first = bannerUrls.get(0);
				HashMap<String, String> last = bannerUrls.get(mBannerSize - 1);
				bannerUrls.add(first);
				bannerUrls.add(0, last);

				mBannerSize = bannerUrls.size();
			}
			mViewPager.setAdapter(new ImagePagerAdapter(context, bannerUrls));
			// Page 1 is the first real photo; page 0 is the copy of the last one.
			if (mBannerSize > 1)
				mViewPager.setCurrentItem(1, false);
		}

		startBanner();
	}

	/**
	 * Removes an earlier dot row so repeated setBanners calls leave only one; dot images are set
	 * later by showCurrentPoint.
	 */
	private void initPoints() {
		if (mPointsView != null) {
			this.removeView(mPointsView);
		}
		ivs.clear();
		mPointsView = new LinearLayout(context);
		mPointsView.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams parentLp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		parentLp.bottomMargin = mResources
				.getDimensionPixelSize(R.dimen.banner_point_bottom);
		parentLp.addRule(ALIGN_BOTTOM, R.id.vp);
		// -1 is RelativeLayout.TRUE, enabling the rule.
		parentLp.addRule(CENTER_HORIZONTAL, -1);
		this.addView(mPointsView, parentLp);

		LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = mResources
				.getDimensionPixelSize(R.dimen.banner_point_margin);
		childLp.leftMargin = margin;
		childLp.rightMargin = margin;
		for (int i = 0; i < mBannerSize; i++) {
			ImageView iv = new ImageView(context);
			ivs.add(iv);
			mPointsView.addView(iv, childLp);
		}
	}
	private OnBannerClickListener mOnBannerClickListener;

	public void setOnBannerClickListener(OnBannerClickListener listener) {
		mOnBannerClickListener = listener;
	}

	@Override
	public void onPageSelected(int arg0) {
		showCurrentPoint(arg0);
		startBanner();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Swapping only when a drag starts or the pager rests keeps the jump unseen: with five
		// pages, resting on page 4 moves to page 1 and page 0 moves to page 3, both without
		// animation.
		if (arg0 == ViewPager.SCROLL_STATE_DRAGGING
				|| arg0 == ViewPager.SCROLL_STATE_IDLE) {
			int current = mViewPager.getCurrentItem();
			int real = getRealIndex(current);
			if (real != current) {
				mViewPager.setCurrentItem(real, false);
			}
		}
	}

	private void showCurrentPoint(int index) {
		int count = mPointsView.getChildCount();
		// Pager index minus one is the dot index: page 1 of five gives dot 0, and page 4 resolves
		// to page 1 and dot 0.
		int real = getRealIndex(index) - 1;
		for (int i = 0; i < count; i++) {
			ImageView child = (ImageView) mPointsView.getChildAt(i);
			if (i == real) {
				child.setImageResource(R.drawable.ic_point_cur);
			} else {
				child.setImageResource(R.drawable.ic_point);
			}
		}
	}

	/**
	 * Maps only the padding pages: with mBannerSize 5, 0 becomes 3 and 4 becomes 1; other indexes
	 * come back unchanged.
	 */
	private int getRealIndex(int index) {
		if (index == 0) {
			index = mBannerSize - 2;
		} else if (index == mBannerSize - 1) {
			index = 1;
		}
		return index;
	}

	private void startBanner() {
		if (isRun) {
			if (mBannerSize > 1 && !mRunning) {
				// Next step in 3000 ms, queued only with two or more photos because a lone
				// unpadded page cannot advance.
				mHandler.postDelayed(mRunnable, 3000);
				mRunning = true;
			}
		}
	}

	private void stopBanner() {
		if (isRun) {
			if (mRunning) {
				mHandler.removeCallbacks(mRunnable);
				mRunning = false;
			}
		}

	}

	@Override
	public void setVisibility(int visibility) {
		// Ignores calls that keep the current visibility, so they neither restart nor cancel the
		// timer.
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
			if (visibility == View.GONE || visibility == View.INVISIBLE) {
				stopBanner();
			} else {
				startBanner();
			}
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			stopBanner();
		} else {
			startBanner();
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
		stopBanner();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Moving a finger pauses the advance and lifting or cancelling resumes it; returning false
		// lets the pager still handle the swipe.
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			startBanner();
			break;
		case MotionEvent.ACTION_MOVE:
			stopBanner();
			break;
		}
		return false;
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mOnBannerClickListener != null) {
				// The action is read from the tag_second tag set in ImagePagerAdapter;
				// String.valueOf gives the text "null" when the tag is absent.
				mOnBannerClickListener.onClick(String.valueOf(v.getTag(R.id.tag_second)));
			}
			startBanner();
		}
	};

	public interface OnBannerClickListener {
		public void onClick(String action);
	}
	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Holds one ImageView per padded entry so positions match the padded list and views are
		 * reused across pages.
		 */
		private List<ImageView> ivs = new ArrayList<ImageView>();

		public ImagePagerAdapter(Context ctx,
				List<HashMap<String, String>> urls) {
			boolean firstLoaded = false;
			for (HashMap<String, String> url : urls) {
				ImageView iv = new ScaleToWidthImageView(ctx);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				try {
					iv.setTag(R.id.tag_first, url.get("banner_url"));
					iv.setTag(R.id.tag_second, url.get("banner_action"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				iv.setOnClickListener(mOnClickListener);
				if (!firstLoaded) {
					// Only the first entry, the leading copy of the last photo when padded, loads
					// here and without a placeholder; in instantiateItem later loads pass ic_bg.
					hr_ImageLoader.loadImage(String.valueOf(url.get("banner_url")), iv);
					firstLoaded = true;
				}
				ivs.add(iv);
			}
		}

		@Override
		public int getCount() {
			return ivs.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView(ivs.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			ImageView iv = ivs.get(position);
			view.addView(iv);
			// Views that already hold a drawable are skipped, so revisiting a page does not fetch
			// it again.
			if (iv.getDrawable() == null) {
				hr_ImageLoader.loadImage(String.valueOf(iv.getTag(R.id.tag_first)), iv,R.drawable.ic_bg);
			}
			// Above three pages the list was padded from at least two photos, so neighbours wrap:
			// with five pages, position 0 preloads 3 and 1, and position 4 preloads 3 and 1.
			if (ivs.size() > 3)
				readyLoading(position);

			return iv;
		}

		private void readyLoading(int index) {
			int left = index - 1;
			int right = index + 1;
			if (left < 0) {
				left = mBannerSize - 2;
			}
			if (right >= mBannerSize) {
				right = 1;
			}

			ImageView iv = ivs.get(left);
			if (iv.getDrawable() == null) {
				hr_ImageLoader.loadImage(String.valueOf(iv.getTag(R.id.tag_first)), iv);
			}
			iv = ivs.get(right);
			if (iv.getDrawable() == null) {
				hr_ImageLoader.loadImage(String.valueOf(iv.getTag(R.id.tag_first)), iv);
			}
		}

	};
}
