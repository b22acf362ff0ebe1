/*
 * Adds nothing to FragmentsPagerAdapter, except that its constructor requires an ArrayList; the
 * private-message screen's pages come from that list.
 */
package com.hr.ufood.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 私信页的两个分页（会话、粉丝）
 */
public class PrivateMessageFragmentAdapter extends FragmentsPagerAdapter {

	public PrivateMessageFragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm, list);
	}
}
