/*
 * Shows the user's collected food and collected owners as two fragment pages in a ViewPager under
 * a two-tab header. A tab tap only moves the pager, and onPageSelected stores the new index in
 * type and restyles both tabs. Taps and swipes therefore update the header through the same path.
 */
package com.hr.ufood.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.hr.ufood.adapter.CollectionPagerAdapter;
import com.hr.ufood.ui.base.HRBaseActivity;
import com.hr.ufood.ui.fragment.CollectionFoodFragment;
import com.hr.ufood.ui.fragment.CollectionOWFragment;
import com.hr.ufood.widget.MyViewPager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends HRBaseActivity{

	/**
	 * 0 selects the food page and 1 the owner page, matching each fragment's index in aList.
	 */
	private int					type	= 0; // 当前选中的页
	@ViewInject(R.id.collection_food)
	private TextView			tvFood;
	@ViewInject(R.id.collection_owner)
	private TextView			tvOwner;
	@ViewInject(R.id.collection_viewpager)
	private MyViewPager			vp;
	@ViewInject(R.id.collection_back)
	private TextView			tvBack;
	private CollectionPagerAdapter		adapter;
	private List<Fragment>		aList	= new ArrayList<Fragment>();
	private CollectionFoodFragment fgFood;
	private CollectionOWFragment fgOW;
	
	@Override
	protected int getLayoutResId(){
		return R.layout.collection_activity;
	}
	
	@Override
	protected void initialized(){
		initViewPage();
	}
	
	@Override
	protected void requestData(){
	}
	
	// 绑定适配器
	private void initViewPage(){
		// With only two pages, a limit of 5 keeps both fragments alive while the user switches
		// between them.
		vp.setOffscreenPageLimit(5);
		fgFood = new CollectionFoodFragment();
		aList.add(fgFood);
		fgOW = new CollectionOWFragment();
		aList.add(fgOW);
		adapter = new CollectionPagerAdapter(getSupportFragmentManager(), aList);
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(new PageChange());
	}
	
	// 导航栏切换
	private void changeType(){
		// The selected tab is drawn at 20sp in white and the other at 16sp in mygray. For example,
		// type 1 enlarges and whitens the owner tab.
		if(type == 0){
			tvFood.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tvOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tvFood.setTextColor(getResources().getColor(android.R.color.white));
			tvOwner.setTextColor(getResources().getColor(R.color.mygray));
		}else{
			tvFood.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tvOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tvFood.setTextColor(getResources().getColor(R.color.mygray));
			tvOwner.setTextColor(getResources().getColor(android.R.color.white));
		}
	}
	
	private class PageChange implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageScrollStateChanged(int arg0){
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2){
		}
		
		@Override
		public void onPageSelected(int arg0){
			type = arg0;
			changeType();
		}
	}
	
	@OnClick({ R.id.collection_food, R.id.collection_owner, R.id.collection_back })
	public void myclink(View v){
		if(tvFood == v){
			// Nothing happens when the tab's page is already shown. Otherwise the tab style
			// changes later, when onPageSelected fires.
			if(type != 0){
				vp.setCurrentItem(0);
			}
		}else if(tvOwner == v){
			if(type != 1){
				vp.setCurrentItem(1);
			}
		} else if (tvBack == v) {// 返回
			finish();
		}
	}
}
