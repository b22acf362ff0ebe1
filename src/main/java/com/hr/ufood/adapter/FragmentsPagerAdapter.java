/*
 * Backs a pager with the given fragment list: page n shows list element n, and the page count is
 * the list's size.
 */
package com.hr.ufood.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分页的共用部分：每页是列表中的一个 Fragment。
 */
public class FragmentsPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside 0 to size-1 throws IndexOutOfBoundsException.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
