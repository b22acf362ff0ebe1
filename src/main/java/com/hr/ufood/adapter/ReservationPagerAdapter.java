/*
 * Adds nothing to FragmentsPagerAdapter; the reservation screen supplies its fragment list, and
 * the pages follow its order.
 */
package com.hr.ufood.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 订餐页的三个分页
 */
public class ReservationPagerAdapter extends FragmentsPagerAdapter {

	public ReservationPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}
}
