/*
 * Hosts three child pages in a ViewPager under three tab labels, plus search and user buttons. The
 * field type holds the current page index. Swipes set it through onPageSelected, which then
 * restyles the tabs. Tab taps only move the pager, so both paths end in the same restyle. The
 * search screen receives type so it knows which page it was opened from.
 */
package com.hr.ufood.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hr.ufood.adapter.ReservationPagerAdapter;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.ui.HomeActivity;
import com.hr.ufood.ui.LoginActivity;
import com.hr.ufood.ui.ReservationSearchActivity;
import com.hr.ufood.ui.base.HRBaseFragment;
import com.hr.ufood.widget.MyViewPager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ReservationFragment extends HRBaseFragment{
    
	@ViewInject(R.id.dc_food)
	private TextView tvFood;
	
	@ViewInject(R.id.dc_owner)
	private TextView tvOwner;
	
	@ViewInject(R.id.dc_door)
	private TextView tvDoor;
	
	@ViewInject(R.id.my_viewpager)
	private MyViewPager vp;
	
	@ViewInject(R.id.dc_search)
	private RelativeLayout rlSearch;
	
	@ViewInject(R.id.dc_user)
	private RelativeLayout rlUser;
	
	private ReservationPagerAdapter adapter;
	private ReservationFoodFragment foodFragment;
	private ReservationFoodFragment_New foodFragment_new;
	private ReservationOwnFragment ownFragment;
	/**
	 * Page order is fixed here: index 0 food, 1 food_new, 2 own. The tab handlers and changeType
	 * rely on these indices.
	 */
	private List<Fragment> aList = new ArrayList<Fragment>();
	
	/**
	 * Starts at 0 to match the pager's first page. It changes only in onPageSelected.
	 */
	private int type = 0;
	
	public static final String RESERVATION_PREFERENCE = "reservation_sp";
	
	public static final String SEARCH_FOOD_CONDITION_KEY = "search_food_condition";
	public static final String FOOD_CONTENT_KEY = "food_content_list";
	public static final String BANNER_FOOD_LIST_KEY = "banner_food_list";
	public static final String SEARCH_TAKEAWAY_CONDITION_KEY = "search_takeaway_condition";
	public static final String SEARCH_OWN_CONDITION_KEY = "search_own_condition";
	public static final String OWN_CONTENT_KEY = "own_content_list";
	public static final String BANNER_OWN_LIST_KEY = "banner_own_list";
	
	@Override
	protected int getLayoutResId() {
		return R.layout.dc_fragment;
	}

	@Override
	protected void initialized() {
		
	}

	@Override
	protected void requestData() {
		
	}

	@Override
	protected void init(View v) {
		super.init(v);
		initViewPage();
	}
	
	private void initViewPage(){
		// A limit of 3 keeps every one of the three pages alive, so switching tabs does not
		// recreate child fragments.
		vp.setOffscreenPageLimit(3);
		foodFragment = new ReservationFoodFragment();
		aList.add(foodFragment);
		foodFragment_new = new ReservationFoodFragment_New();
		aList.add(foodFragment_new);
		ownFragment = new ReservationOwnFragment();
		aList.add(ownFragment);
		adapter = new ReservationPagerAdapter(getChildFragmentManager(), aList);
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(new PageChange());
	}
	
	@OnClick({R.id.dc_food,R.id.dc_door,R.id.dc_owner,R.id.dc_search,R.id.dc_user})
	public void myclink(View v){
		// Tabs map to pages as food to 0, door to 1 and owner to 2. The door tab is the middle
		// page, though its field is declared last. Tapping the tab that is already current does
		// nothing.
		if (tvFood == v) {
			// 至餐厅
			if (type != 0) {
				vp.setCurrentItem(0);
			}
		}else if(tvOwner == v){
			if (type != 2) {
				vp.setCurrentItem(2);
			}
		}else if(tvDoor == v){
			if (type != 1) {
				vp.setCurrentItem(1);
			}
		}else if(rlSearch == v){
			// 搜索
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			// Passes the current page index as "type".
			startActivity(ReservationSearchActivity.class, bundle, 1);
		}else if(rlUser == v){
			// 用户
			if (!MyApplication.getInstance().isLogin()) {
				hasAnimiation = true;
				startActivity(LoginActivity.class, null, 1);
			}else{
				startActivity(HomeActivity.class, null, 1);
			}
		}
	}
	
	private class PageChange implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// This is the only place type changes; a tab tap reaches here once the pager reports
			// the new page.
			type = position;
			changeType();
		}
	}
	
	/**
	 * The selected tab gets 20sp white text and the other two 16sp mygray. For example, type 1
	 * enlarges tvDoor. This runs only on a page change, so before the first change the tabs keep
	 * their layout styling.
	 */
	private void changeType(){
		if (type == 0) {
			tvFood.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
			tvFood.setTextColor(getResources().getColor(
					android.R.color.white));
			
			tvOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			tvOwner.setTextColor(getResources().getColor(
					R.color.mygray));
			
			tvDoor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			tvDoor.setTextColor(getResources().getColor(
					R.color.mygray));
		}else if (type == 2) {
			tvOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
			tvOwner.setTextColor(getResources().getColor(
					android.R.color.white));
			
			tvFood.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			tvFood.setTextColor(getResources().getColor(
					R.color.mygray));
			
			tvDoor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			tvDoor.setTextColor(getResources().getColor(
					R.color.mygray));
		}else if (type == 1) {
			tvDoor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
			tvDoor.setTextColor(getResources().getColor(
					R.color.white));
			
			tvFood.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			tvFood.setTextColor(getResources().getColor(
					R.color.mygray));
			
			tvOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			tvOwner.setTextColor(getResources().getColor(
					R.color.mygray));
		}
	}
	
}
