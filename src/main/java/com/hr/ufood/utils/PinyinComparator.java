/*
 * Orders entries first by the letter bucket from PinyinUtils.getAlpha, with the '#' bucket last,
 * and within one bucket by the full pinyin string. For example, a name starting with a digit falls
 * into '#' and sorts after every name in bucket Z.
 */
package com.hr.ufood.utils;

import com.hr.ufood.discovery.bean.FansListBean;

import java.util.Comparator;

/**
 * 按用户名拼音排序，首字母为 '#' 的排在最后。
 */
public class PinyinComparator implements Comparator<FansListBean> {

	@Override
	public int compare(FansListBean a, FansListBean b) {
		PinyinUtils pinyin = PinyinUtils.getInstance();
		char ca = pinyin.getAlpha(a.getUserName());
		char cb = pinyin.getAlpha(b.getUserName());
		if (ca != cb) {
			if (ca == '#')
				return 1;
			if (cb == '#')
				return -1;
			return ca - cb;
		}
		return pinyin.getPinyin(a.getUserName()).compareTo(pinyin.getPinyin(b.getUserName()));
	}
}
