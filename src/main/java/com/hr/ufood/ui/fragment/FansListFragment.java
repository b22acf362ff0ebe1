/*
 * Shows a fixed list of fan entries, sorted by PinyinComparator, in a sticky-header list with a
 * side bar of letters. Touching a letter jumps the list to the first entry for that letter.
 * init(View) builds the adapter and listeners, then setData fills and sorts the list.
 * Pull-to-refresh and load-more are both switched off at setup. The refresh-time helpers read and
 * write a time string in the "fans" preference file.
 */
package com.hr.ufood.ui.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hr.ufood.adapter.FansAdpater;
import com.hr.ufood.discovery.bean.FansListBean;
import com.hr.ufood.ui.base.HRTitleFragment;
import com.hr.ufood.utils.PinyinComparator;
import com.hr.ufood.utils.PreferencesUtil;
import com.hr.ufood.utils.TextdescTool;
import com.hr.ufood.widget.MyStickyListHeadersListView;
import com.hr.ufood.widget.SideBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FansListFragment extends HRTitleFragment {
	@ViewInject(R.id.fanslist_list)
	private MyStickyListHeadersListView mListView;
	private FansAdpater adapter;
	@ViewInject(R.id.fans_sideBar)
	private SideBar sideBar;
	@ViewInject(R.id.friendtab_show)
	private TextView friendtab_show;
	private List<FansListBean> fansList;
	/**
	 * Null until RefreshTime first runs; null marks that first call, which loads the saved time
	 * instead of stamping a new one.
	 */
	private String nRefreshTime = null;
	private PinyinComparator pinyinComparator;

	@Override
	protected void initTitle() {
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_fanslist;
	}

	@Override
	protected void init(View v) {
		super.init(v);
		// The private init() must run first, because setData adds to the adapter it creates.
		init();
		setData();
	}

	private void init() {
		fansList = new ArrayList<FansListBean>();
		pinyinComparator = new PinyinComparator();
		adapter = new FansAdpater(getActivity(),fansList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new ListItemOnClick());
		// Both pull gestures are disabled, so the refresh listener below fires only if something
		// enables them again.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setStickyListHeadersListViewListener(new iStickyListHeadersListViewListener());
		sideBar.setOnTouchingLetterChangedListener(new onTouchingLetterChangedListener());
	}

	private void setData() {
		// The first entry is filled through setters; the rest use the two-argument constructor
		// with an empty head string and a name.
		FansListBean bean01 = new FansListBean();
		bean01.setuserHead("");
		bean01.setUserName("水电费水电费");
		fansList.add(bean01);
		FansListBean bean = new FansListBean("", "大大调查");
		fansList.add(bean);
		bean = new FansListBean("", "调查");
		fansList.add(bean);
		bean = new FansListBean("", "道非道");
		fansList.add(bean);
		bean = new FansListBean("", "问俄文");
		fansList.add(bean);
		bean = new FansListBean("", "发鬼地方");
		fansList.add(bean);
		bean = new FansListBean("", "分发给");
		fansList.add(bean);
		bean = new FansListBean("", "太让人");
		fansList.add(bean);
		bean = new FansListBean("", "千千吻");
		fansList.add(bean);
		bean = new FansListBean("", "千道非道");
		fansList.add(bean);
		bean = new FansListBean("", "千我热");
		fansList.add(bean);
		bean = new FansListBean("", "儿童");
		fansList.add(bean);
		bean = new FansListBean("", "尔特人");
		fansList.add(bean);
		bean = new FansListBean("", "个梵蒂冈");
		fansList.add(bean);
		bean = new FansListBean("", "同意");
		fansList.add(bean);
		bean = new FansListBean("", "覆盖后发的");
		fansList.add(bean);
		bean = new FansListBean("", "方法");
		fansList.add(bean);
		bean = new FansListBean("", "热污染");
		fansList.add(bean);
		// Sorting puts entries in comparator order before they reach the adapter; the size check
		// skips sorting an empty list.
		if (fansList.size() > 0) {
			// 按首字母排序
			Collections.sort(fansList, pinyinComparator);
		}
		adapter.addList(fansList);
		adapter.notifyDataSetChanged();
	}

	private void stopRefresh() {
		RefreshTime();
		mListView.stopRefresh();
		// Load-more is switched off again after each stop, matching its setting at setup.
		mListView.setPullLoadEnable(false);
	}

	private void RefreshTime() {
		// On the first call the saved string is loaded (empty if none was stored); on later calls
		// the current time is formatted. Either value is shown and saved back.
		if (nRefreshTime == null) {
			nRefreshTime = PreferencesUtil.getStringPreference(getActivity(),
					"fans", "fansrefreshtime", "");
		} else {
			nRefreshTime = TextdescTool.getTime(new Date().getTime());
		}
		mListView.setRefreshTime(nRefreshTime);
		PreferencesUtil.setStringPreferences(getActivity(), "fans",
				"fansrefreshtime", nRefreshTime);
	}

	private class iStickyListHeadersListViewListener implements
			MyStickyListHeadersListView.IStickyListHeadersListViewListener {

		@Override
		public void onRefresh() {
			// Only the no-network case stops the refresh here; with a network, this listener
			// returns and leaves the indicator running.
			if (!checkNetWork()) {
				stopRefresh();
			}
		}

		@Override
		public void onLoadMore() {
		}
	}

	class ListItemOnClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	}

	private class onTouchingLetterChangedListener implements
			SideBar.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// A null or empty letter is ignored, so the overlay and the list stay as they are.
			if (!"".equals(s) && s != null) {
				friendtab_show.setVisibility(View.VISIBLE);
				friendtab_show.setText(s);
				// Each touch posts its own hide 1500 ms later, so a hide from an earlier touch can
				// close the overlay while a newer letter is still showing.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						friendtab_show.setVisibility(View.GONE);
					}
				}, 1500);

				// 该字母首次出现的位置
				if (adapter.getCount() > 0) {

					// Only the first character of s is looked up, so a multi-character label is
					// indexed by its first letter.
					int position = adapter.alphaIndexer(s.charAt(0));
					// Only a non-negative index scrolls. A negative result leaves the list where
					// it is.
					if (position >= 0) {
						mListView.setSelection(position);
					}
				}

			}
		}
	}

}
