/*
 * Shows a shop's orders in four tabs (awaiting acceptance, accepted, completed, refunded), each
 * backed by its own fragment in a ViewPager. Tapping a tab label switches the page. Each page
 * change slides an indicator bar, one quarter of the screen wide, to that tab. nPosition and fromX
 * carry the bar's state from one animation to the next.
 */
package com.hr.ufood.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.hr.ufood.adapter.OrderPagerAdapter;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.ui.fragment.OwDJDFragment;
import com.hr.ufood.ui.fragment.OwWCFragment;
import com.hr.ufood.ui.fragment.OwYJDFragment;
import com.hr.ufood.ui.fragment.OwYTDFragment;
import com.hr.ufood.widget.MyViewPager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class OwOrderActivity extends HRTitleActivity {

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("店铺订单");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.order_activity;
	}

	@ViewInject(R.id.bar_page_line)
	private TextView tvBarLine;
	@ViewInject(R.id.order_dfk)
	private TextView tvDjd;
	@ViewInject(R.id.order_yzf)
	private TextView tvYjd;
	@ViewInject(R.id.order_wc)
	private TextView tvWc;
	@ViewInject(R.id.order_btd)
	private TextView tvYtd;
	@ViewInject(R.id.order_viewpager)
	private MyViewPager viewpage;

	/**
	 * Index of the tab the bar currently marks, and the x offset where the last animation left it.
	 */
	private int nPosition = 0;
	private float fromX = 0;
	private int nLineWith;// 滑标长度

	private OrderPagerAdapter adapter;
	private List<Fragment> aList = new ArrayList<Fragment>();

	private OwDJDFragment fgDJD;
	private OwYJDFragment fgYJD;
	private OwWCFragment fgWC;
	private OwYTDFragment fgYTD;

	@Override
	protected void initialized() {
		baseInit();
		tvDjd.setText("待接单");
		tvYjd.setText("已接单");
		tvWc.setText("完成");
		tvYtd.setText("已退单");
		setLineWith();
		initViewPage();
	}

	@Override
	protected void requestData() {
	}

	private void setLineWith() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// For example, a 1080px-wide screen gives a 270px bar, one per tab.
		nLineWith = screenW / 4;
		tvBarLine.setWidth(nLineWith);
	}

	private void initViewPage() {
		// With four pages, a limit of 4 keeps every fragment alive while the user switches tabs.
		viewpage.setOffscreenPageLimit(4);
		fgDJD = new OwDJDFragment();
		// The order in which fragments are added fixes the page indices 0 to 3 that myclink and
		// setPageBar rely on.
		aList.add(fgDJD);
		fgYJD = new OwYJDFragment();
		aList.add(fgYJD);
		fgWC = new OwWCFragment();
		aList.add(fgWC);
		fgYTD = new OwYTDFragment();
		aList.add(fgYTD);
		adapter = new OrderPagerAdapter(getSupportFragmentManager(), aList);
		viewpage.setAdapter(adapter);
		viewpage.setOnPageChangeListener(new PageChange());
	}

	private void setPageBar(int nPager) {
		// Reselecting the current page does nothing. Moving from page 1 to page 3 with a 270px bar
		// animates from 270 to 810 and stores 810 as the next start.
		if (nPosition != nPager) {
			nPosition = nPager;
			int toX = nPosition * nLineWith;
			Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
			fromX = toX;
			// A TranslateAnimation does not move the view's layout, so fill-after keeps the bar
			// drawn at its end point.
			animation.setFillAfter(true);
			animation.setDuration(300);
			tvBarLine.startAnimation(animation);
		}
	}

	@OnClick({ R.id.order_dfk, R.id.order_yzf, R.id.order_wc, R.id.order_btd })
	private void myclink(View v) {
		// Compares against the injected views by identity to map each label to its page.
		if (tvDjd == v) {
			viewpage.setCurrentItem(0);
		} else if (tvYjd == v) {
			viewpage.setCurrentItem(1);
		} else if (tvWc == v) {
			viewpage.setCurrentItem(2);
		} else if (tvYtd == v) {
			viewpage.setCurrentItem(3);
		}
	}

	private class PageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			setPageBar(arg0);
		}
	}

}
