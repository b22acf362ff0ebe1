package com.hr.ufood.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 私信页的两个分页（会话、粉丝）
 */
public class PrivateMessageFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> list;

	public PrivateMessageFragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
