/*
 * Shows a pull-to-refresh list of dinner entries under a banner. The list is paged from GoodsApi
 * by location and user. On start it fills the list and the banner from JSON strings cached in
 * preferences, then requests fresh banners and page 1; successful banner and page-1 responses
 * overwrite those caches. Pull-down, pull-up and the first load all go through getDinnersMethod,
 * which shares dinnerList and currentDinnerPage with the refresh listeners and rolls the page
 * counter back when a later page fails or comes back empty. Taps on rows, row actions and the add
 * button lead to the detail, join, login or add screens.
 */
package com.hr.ufood.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshScrollView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.ReservationBannerVo;
import com.hr.ufood.adapter.DinnerFragmentAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.GoodsApi;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.ui.AddDinnerActivity;
import com.hr.ufood.ui.ApplyJoinActivity;
import com.hr.ufood.ui.DinnerDetailActivity;
import com.hr.ufood.ui.LoginActivity;
import com.hr.ufood.ui.base.HRTitleFragment;
import com.hr.ufood.utils.PreferencesUtil;
import com.hr.ufood.widget.BannerView;
import com.hr.ufood.widget.MyScrollList;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DinnerFragment extends HRTitleFragment {

	@ViewInject(R.id.slvDinner)
	private MyScrollList slvDinner;
	@ViewInject(R.id.myScrollView)
	private PullToRefreshScrollView myScrollView;
	@ViewInject(R.id.tvAddDinner)
	private TextView tvAddDinner;
	@ViewInject(R.id.bv_banner)
	private BannerView bv_banner;
	private DinnerFragmentAdapter dinnerFragmentAdapter;
	private List<GoodsVo> dinnerList;
	/**
	 * Preference key under DINNER_PREFERENCE that holds the raw JSON of the last successful page-1
	 * response; initView reads it back so the list shows before the network answers.
	 */
	public static final String CONTENT_LIST_KEY = "content_dinner_list";
	/**
	 * The page counter is 1-based. Pull-down resets it to 1, and pull-up increments it before
	 * building the request, so it holds the page last requested; a failed or empty pull-up rolls it back.
	 */
	private int currentDinnerPage = 1;// 当前约饭分页
	/**
	 * Latitude and longitude sent with every list request; both stay "-1" when reading the
	 * application's location info throws.
	 */
	private String lat = "-1", lng = "-1";
	public static final String DINNER_PREFERENCE = "dinner_sp";

	/**
	 * Banner entries last shown, from the preference cache at start and from the banner request
	 * afterwards.
	 */
	private List<ReservationBannerVo> bannerDinnerList;
	public static final String BANNER_DINNER_LIST_KEY = "banner_dinner_list";

	@Override
	protected void init(View v) {
		// Order matters: initView creates the lists and adapter and reads the location before the
		// listeners or requests can use them, and initBanner shows cached banners before
		// getBannerListMethod can replace them.
		super.init(v);
		baseInit(v);
		initView();
		setListener();
		initBanner();
		getBannerListMethod();
		getDefaultInfo();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.yf_fragment;
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void initTitle() {
		setTitleContent("约饭");
	}

	private void initView() {
		this.bannerDinnerList = new ArrayList<ReservationBannerVo>();
		this.dinnerList = new ArrayList<GoodsVo>();
		// With nothing cached, dinnerList stays a new empty list until the page-1 response from
		// getDefaultInfo arrives.
		String cacheData = PreferencesUtil.getStringPreference(
				getActivity(), DINNER_PREFERENCE, CONTENT_LIST_KEY, "");
		if (!TextUtils.isEmpty(cacheData)) {
			dinnerList = JSON.parseArray(cacheData, GoodsVo.class);
		}
		dinnerFragmentAdapter = new DinnerFragmentAdapter(getActivity(),
				dinnerList, new dinnerCallBack());
		slvDinner.setAdapter(dinnerFragmentAdapter);
		slvDinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any exception here, such as a position the adapter can't resolve, is swallowed,
				// so the tap just does nothing.
				try {
					GoodsVo goodsVo = dinnerFragmentAdapter.getItem(position);
					Bundle bundle = new Bundle();
					// The detail screen gets both the numeric goods id and the whole serialized
					// entry.
					bundle.putInt("goods_id", goodsVo.getGoods_id());
					bundle.putSerializable("data", goodsVo);
					startActivity(DinnerDetailActivity.class, bundle, 0);
				} catch (Exception e) {

				}
			}
		});
		try {
			// Both values are cast to String; a missing map, a non-String value or any other
			// exception leaves the "-1" defaults in place.
			lat = (String) application.getLocationInfo().get("LATITUDE");
			lng = (String) application.getLocationInfo().get("LONGITUDE");
		} catch (Exception e) {

		}
	}

	private void initBanner() {
		String bannerFoodData = PreferencesUtil.getStringPreference(
				getActivity(), DINNER_PREFERENCE, BANNER_DINNER_LIST_KEY, "");
		if (!TextUtils.isEmpty(bannerFoodData)) {
			bannerDinnerList = JSON.parseArray(bannerFoodData,
					ReservationBannerVo.class);
			bv_banner.setBanners(bannerDinnerList);
		}
	}

	/**
	 * 加载第一页约饭列表
	 */
	private void getDefaultInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("lat", lat);
		map.put("lng", lng);
		// Always page 1; currentDinnerPage starts at 1, so the counter already matches this first
		// request.
		map.put("page", "1");
		getDinnersMethod(map);
	}

	private void setListener() {
		myScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Resetting before the request means a following pull-up asks for page 2
						// again.
						currentDinnerPage = 1;
						Map<String, String> map = new HashMap<String, String>();
						map.put("lat", lat);
						map.put("lng", lng);
						map.put("page", "1");
						getDinnersMethod(map);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The counter moves before the response arrives: after pages 1 and 2 have
						// loaded it is 2, and this pull-up makes it 3 and requests page 3.
						currentDinnerPage++;
						Map<String, String> map = new HashMap<String, String>();
						map.put("lat", lat);
						map.put("lng", lng);
						map.put("page", currentDinnerPage + "");
						getDinnersMethod(map);
					}
				});
	}

	private void stopRefresh() {
		myScrollView.onRefreshComplete();
	}

	/**
	 * @說明 获取约饭滚动栏
	 */
	private void getBannerListMethod() {
		// A non-empty response is cached and replaces the banners; an empty result or a failure
		// leaves the cached banners on screen.
		new OrderApi().getBannerList("2", new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				String data = ErrorCode.getData(getActivity(), arg0.result);
				if (!TextUtils.isEmpty(data)) {
					PreferencesUtil.setStringPreferences(getActivity(),
							DINNER_PREFERENCE, BANNER_DINNER_LIST_KEY, data);
					bannerDinnerList = JSON.parseArray(data,
							ReservationBannerVo.class);
					bv_banner.setBanners(bannerDinnerList);
				}
			}
		});
	}

	/**
	 * @說明 获取约饭列表
	 */
	private void getDinnersMethod(Map<String, String> map) {
		// "-1" is sent as the uid when there is no user info.
		String uid = "-1";
		if (getUserInfoVo() != null) {
			uid = getUserInfoVo().getUid();
		}
		// Captured per request because currentDinnerPage can change before the callback runs; the
		// map must carry a numeric "page", or parseInt throws before any request is sent.
		final int page = Integer.parseInt(map.get("page"));
		new GoodsApi().getDinner(uid, map, new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
				// A failed page 1 empties the list. A failed later page undoes the increment only
				// while no newer pull-up has moved the counter: with the counter at 3 and page 3
				// failing, it drops to 2, so the next pull-up asks for page 3 again.
				if (page == 1) {
					dinnerList.clear();
					dinnerFragmentAdapter.notifyDataSetChanged();
				} else if (page == currentDinnerPage) {
					currentDinnerPage--;
				}
				stopRefresh();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				// The refresh indicator is stopped before the detached check, so it ends even if
				// the fragment has already left its activity.
				stopRefresh();
				if (getActivity() == null) {
					return;
				}
				String data = ErrorCode.getData(getActivity(), arg0.result);
				// An empty payload is handled like a failure: page 1 clears the list, and a later
				// page that is still current rolls the counter back.
				if (TextUtils.isEmpty(data)) {
					if (page == 1) {
						dinnerList.clear();
						dinnerFragmentAdapter.notifyDataSetChanged();
					} else if (page == currentDinnerPage) {
						currentDinnerPage--;
					}
				} else {
					List<GoodsVo> goodsVos = JSON.parseArray(data,
							GoodsVo.class);
					// Only page 1 is cached, and it replaces the list; later pages are appended to
					// what is shown.
					if (page == 1) {
						PreferencesUtil.setStringPreferences(getActivity(),
								DINNER_PREFERENCE, CONTENT_LIST_KEY, data);
						dinnerList.clear();
					}
					// Updates change dinnerList in place and then notify the adapter.
					dinnerList.addAll(goodsVos);
					dinnerFragmentAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@OnClick({ R.id.tvAddDinner })
	public void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tvAddDinner: {
			// 发布约饭
			if (!MyApplication.getInstance().isLogin()) {
				// Without a login, the login screen opens with request code 1 instead of the add
				// flow.
				hasAnimiation = true;
				startActivity(LoginActivity.class, null, 1);
			} else {
				// User type 0 sends a broadcast and type 1 opens the add screen; any other type
				// does nothing.
				if (getUserInfoVo().getUser_type() == 0) {
					getActivity().sendBroadcast(
							new Intent("com.hr.ufood.ACTION_addinner"));
				} else if (getUserInfoVo().getUser_type() == 1) {
					startActivity(AddDinnerActivity.class, null);
				}

			}

		}
		default:
			break;
		}
	}

	/**
	 * 约饭列表回调事件
	 */
	private class dinnerCallBack implements Interface.DinnerCallBack {

		@Override
		public void ActionItemClink(int position) {
			try {
				// A row action from a logged-out user opens the login screen, the same as the add
				// button.
				if (!MyApplication.getInstance().isLogin()) {
					hasAnimiation = true;
					startActivity(LoginActivity.class, null, 1);
				} else {
					GoodsVo goodsVo = dinnerFragmentAdapter.getItem(position);
					// Only is_order 0 opens the join screen with the entry; other values ignore
					// the action, and any exception is swallowed.
					switch (goodsVo.getIs_order()) {
					case 0: {
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", goodsVo);
						startActivity(ApplyJoinActivity.class, bundle);
						break;
					}}
				}
			} catch (Exception e) {
			}
		}
	}
}
