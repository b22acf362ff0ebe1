/*
 * Adds nothing to FragmentsPagerAdapter; the order screen's pages are the fragments in the
 * supplied list.
 */
package com.hr.ufood.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 订单页的四个分页
 */
public class OrderPagerAdapter extends FragmentsPagerAdapter {

	public OrderPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}
}
