/*
 * Shows a two-page private-message screen: a ViewPager with a session-list fragment at index 0 and
 * a fans-list fragment at index 1, under two tab labels. The selected tab gets the green9
 * background and the other gets gray9. The page-change listener keeps this highlight in step when
 * the user swipes, and the tab click handlers keep it in step when they move the pager. init must
 * run before setListener, because the listeners use the pager and the labels that init looks up.
 */
package com.hr.ufood.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.hr.ufood.adapter.PrivateMessageFragmentAdapter;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.ui.fragment.FansListFragment;
import com.hr.ufood.ui.fragment.SessionListFragment;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

/** 
 * 功能描述：私信页面
 * 
 */
public class PrivateMessageActivity extends HRTitleActivity {
	
	/**
	 * The order of insertion fixes the page indices: onPageSelected and the tab handlers assume
	 * sessions at 0 and fans at 1.
	 */
	private List<Fragment> lists = new ArrayList<Fragment>();
	private SessionListFragment sessionListFragment;
	private FansListFragment fansListFragment;
	
	private ViewPager viewPager;
	private PrivateMessageFragmentAdapter myAdapter;
	private TextView tvSessionList;
	private TextView tvFansList;

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("私信");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_privatemessage;
	}

	@Override
	protected void initialized() {
		baseInit();
		init();
		setListener();
	}

	@Override
	protected void requestData() {
	
	}
	
	private void init(){
		tvSessionList = (TextView)findViewById(R.id.tvSessionList);
		tvFansList = (TextView)findViewById(R.id.tvFansList);
		
		sessionListFragment = new SessionListFragment();
		fansListFragment = new FansListFragment();
		lists.add(sessionListFragment);
		lists.add(fansListFragment);
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		// The cast holds because lists is always created as an ArrayList in its field initializer.
		myAdapter = new PrivateMessageFragmentAdapter(getSupportFragmentManager(), (ArrayList<Fragment>)lists);
		viewPager.setAdapter(myAdapter);
		// The highlight for page 0 is set by hand next, because the page-change listener is only
		// attached later, in setListener.
		viewPager.setCurrentItem(0);
		tvSessionList.setBackgroundResource(R.color.green9);
		tvFansList.setBackgroundResource(R.color.gray9);
		
	}
	
	private void setListener(){
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Any index other than 0 or 1 leaves the backgrounds unchanged; with two fragments
				// in the adapter, no other index occurs.
				switch (arg0) {
				case 0:
					tvSessionList.setBackgroundResource(R.color.green9);
					tvFansList.setBackgroundResource(R.color.gray9);
					break;
				case 1:
					tvSessionList.setBackgroundResource(R.color.gray9);
					tvFansList.setBackgroundResource(R.color.green9);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		tvSessionList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The colours are also set directly, so they stay right even when no page change
				// is reported, for example when tapping the tab of the page already shown.
				viewPager.setCurrentItem(0);
				tvSessionList.setBackgroundResource(R.color.green9);
				tvFansList.setBackgroundResource(R.color.gray9);
			}
		});
		tvFansList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1);
				tvSessionList.setBackgroundResource(R.color.gray9);
				tvFansList.setBackgroundResource(R.color.green9);
			}
		});
	}
}
