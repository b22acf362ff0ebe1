/*
 * Adds nothing to FragmentsPagerAdapter; the favorites screen passes its fragment list, and each
 * page is taken from that list in order.
 */
package com.hr.ufood.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 收藏页的两个分页（菜品、厨房）
 */
public class CollectionPagerAdapter extends FragmentsPagerAdapter {

	public CollectionPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}
}
