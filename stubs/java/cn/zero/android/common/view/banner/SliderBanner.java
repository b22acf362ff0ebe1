/* Stand-in for the cn.zero.android.common banner view: SliderBanner (a ViewPager child turning pages by itself, with a DotView child showing the page). */
package cn.zero.android.common.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The ViewPager and DotView are children declared in the layout; they are found by type.
 */
public class SliderBanner extends RelativeLayout {

	/**
	 * The interval is fixed at three seconds, whereas the library's banner reads its interval from
	 * a layout attribute.
	 */
	private static final long INTERVAL_MS = 3000;

	private ViewPager viewPager;
	private DotView dotView;
	private BannerAdapter bannerAdapter;
	private boolean playing;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!playing || viewPager == null || bannerAdapter == null) {
				return;
			}
			int count = bannerAdapter.getCount();
			if (count > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
			}
			postDelayed(this, INTERVAL_MS);
		}
	};

	public SliderBanner(Context context) {
		super(context);
	}

	public SliderBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SliderBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The pager and the dots are found by type, taking the first match in a depth-first search of
	 * the children, whereas the library's banner looks them up by ids given as layout attributes.
	 */
	private void findChildren() {
		if (viewPager == null) {
			viewPager = find(this, ViewPager.class);
			if (viewPager == null) {
				viewPager = new ViewPager(getContext());
				addView(viewPager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					if (dotView != null) {
						dotView.setCurrent(position);
					}
				}
			});
		}
		if (dotView == null) {
			dotView = find(this, DotView.class);
		}
	}

	private static <V extends View> V find(ViewGroup group, Class<V> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof ViewGroup) {
				V found = find((ViewGroup) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void setAdapter(BannerAdapter adapter) {
		findChildren();
		bannerAdapter = adapter;
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return bannerAdapter.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = bannerAdapter.getView(LayoutInflater.from(getContext()), position);
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		if (dotView != null) {
			dotView.setCurrent(0);
		}
	}

	public void setDotNum(int num) {
		findChildren();
		if (dotView != null) {
			dotView.setNum(num);
			dotView.setCurrent(viewPager.getCurrentItem());
		}
	}

	/** Starts turning the pages every few seconds. */
	public void beginPlay() {
		playing = true;
		removeCallbacks(next);
		postDelayed(next, INTERVAL_MS);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (playing) {
			removeCallbacks(next);
			postDelayed(next, INTERVAL_MS);
		}
	}
}
