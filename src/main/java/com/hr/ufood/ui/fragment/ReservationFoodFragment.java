/*
 * Shows a pull-to-refresh list of goods for reservation, filtered by a time slot, a category and a
 * sort order chosen from drop-down popups or the today/tomorrow buttons, with a banner above.
 * Goods, search conditions and banners cached in ConfigPrefereces are shown first, and network
 * requests then replace them and refresh the cache. Every filter or paging change updates shared
 * state (time_index, category_index, sort_index, currentFoodPage) and then calls
 * pullSearchGoodsFoodMethod, which turns that state into request parameters. Each search gets a
 * sequence number, so only the latest request's response updates the list and the pull indicator.
 * Tapping a goods row or its action opens the detail screen with the ids of the currently selected
 * time and category.
 */
package com.hr.ufood.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.GoodsTimeTableVo;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.OpenTypeVo;
import com.hr.ufood.Vo.PopuSortVo;
import com.hr.ufood.Vo.PopuTimeVo;
import com.hr.ufood.Vo.PopuTypeVo;
import com.hr.ufood.Vo.ReservationBannerVo;
import com.hr.ufood.adapter.OwDetailGoodsAdapter;
import com.hr.ufood.adapter.ReservationFoodAdapter;
import com.hr.ufood.adapter.ReservationPoPuAdapter_Sort;
import com.hr.ufood.adapter.ReservationPoPuAdapter_Time;
import com.hr.ufood.adapter.TakeawayPoPuAdapter_Type;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.preferences.ConfigPrefereces;
import com.hr.ufood.ui.GoodsDetailActivity;
import com.hr.ufood.ui.LoginActivity;
import com.hr.ufood.ui.base.HRBaseFragment;
import com.hr.ufood.utils.TextdescTool;
import com.hr.ufood.widget.BannerView;
import com.hr.ufood.widget.MyPopuWindow;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationFoodFragment extends HRBaseFragment {

	@ViewInject(R.id.bv_banner)
	private BannerView bv_banner;
	
	@ViewInject(R.id.llTopChoice)
	private LinearLayout llTopChoice;

	@ViewInject(R.id.tvTime)
	private TextView tvTime;

	@ViewInject(R.id.tvType)
	private TextView tvType;

	@ViewInject(R.id.tvSort)
	private TextView tvSort;

	@ViewInject(R.id.tvCity)
	private TextView tvCity;

	@ViewInject(R.id.good_today)
	private RadioButton today;
	
	/**
	 * Set from the first entry of timeList when a day button is clicked; tomorrowVo takes the
	 * second.
	 */
	private PopuTimeVo todayVo;
	
	@ViewInject(R.id.good_tomorrow)
	private RadioButton tomorrow;
	
	private PopuTimeVo tomorrowVo;
	
	@ViewInject(R.id.good_radgrp)
	private RadioGroup radgrp;
	
	private BroadcastReceiver receiver;

	private MyPopuWindow timePopuWindow;
	private LinearLayout llTimePopu;
	private ListView lvTimePopuList;
	private ReservationPoPuAdapter_Time timeAdapter;

	private MyPopuWindow typePopuWindow;
	private LinearLayout llTypePopu;
	private ListView lvTypePopuList;
	private TakeawayPoPuAdapter_Type typeAdapter;
	private PopuTypeVo PopuTypeVo_all;
	
	private MyPopuWindow sortPopuWindow;
	private LinearLayout llSortPopu;
	private ListView lvSortPopuList;
	private ReservationPoPuAdapter_Sort sortAdapter;
	private PopuSortVo PopuSortVo_all;
	
	/**
	 * Goods picked through the row action callback while logged in, passed on to the detail
	 * screen.
	 */
	private GoodsVo tmpgoodsVo;

	/**
	 * The popup adapters get these lists through setList each time a popup opens, because setData
	 * replaces typeList and sortList with new objects.
	 */
	private List<PopuTimeVo> timeList = new ArrayList<PopuTimeVo>();
	private List<OpenTypeVo> typeList = new ArrayList<OpenTypeVo>();
	private List<PopuSortVo> sortList = new ArrayList<PopuSortVo>();

	private PopuTimeVo PopuTimeVo_all;
	
	/**
	 * Sent as strings with every search; both stay "0" while no location is known, and
	 * pullSearchGoodsFoodMethod refreshes them before each request.
	 */
	private String lat = "0";
	private String lng = "0";

	private List<GoodsTimeTableVo> list_goodstimetable = new ArrayList<GoodsTimeTableVo>();

	private List<GoodsVo> goodsList = new ArrayList<GoodsVo>();

	@ViewInject(R.id.myScrollView)
	private PullToRefreshScrollView myScrollView;

	@ViewInject(R.id.slvFood)
	private ListView slvFood;

	/**
	 * Page numbers start at 1; pulling up advances it before the request, and a failed or empty
	 * later page moves it back.
	 */
	private int currentFoodPage = 1;

	/**
	 * Number of the latest goods search. Responses of earlier searches are ignored.
	 */
	private int searchSeq = 0;

	private ReservationFoodAdapter reservationFoodAdapter;
	private OwDetailGoodsAdapter owDetailGoodsAdapter;

	private int ordertime_index = 0;
	private String[] times = null;

	private List<ReservationBannerVo> bannerFoodList = new ArrayList<ReservationBannerVo>();

	/**
	 * Index into timeList; if it is past the end, the first entry's id is used instead, and -1 is
	 * used for an empty list.
	 */
	private int time_index = 0;

	private int category_index = 0;

	private int sort_index = 0;
	
	/**
	 * Current wall-clock time as an HHmmss number, e.g. 09:30:15 gives "093015" and so 93015.
	 */
	private int time;

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_reservation_food;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * initView must run before initData, since setData and the goods list rely on the adapters and
	 * the cached goods it sets up. RadioGroup.check only marks the today button without firing its
	 * click handler, so the first search comes from getDefaultInfo. The three requests answer
	 * later through their callbacks, in any order.
	 */
	@Override
	protected void init(View v) {
		super.init(v);
		initView();
		setListener();
		initData();
		radgrp.check(R.id.good_today);
		PopuSortVo_all = new PopuSortVo();
		PopuSortVo_all.setSort_codition_id(-1);
		PopuSortVo_all.setSort_name("默认");
		PopuSortVo_all.setSort_value("-1");
		getSearchConditionMethod();
		getBannerListMethod();
		getDefaultInfo();
		
		// Registered here against the activity and unregistered in onDestroy; errors in either
		// step are swallowed.
		receiver = new MyBroadcast();
		registerReceiver();
	}
	
	/**
	 * Runs each time the fragment is shown or hidden inside its pager.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			String date_now = TextdescTool.getFormatTime(System.currentTimeMillis(), "yyyy-MM-dd");
			String date_old = ConfigPrefereces.getCacheDate1(getActivity());
			// reload the search conditions once per day
			if(date_old == null || !date_old.equals(date_now)){
				getSearchConditionMethod();
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
			if(sdf.format(new Date()) != null){
				time = Integer.parseInt(sdf.format(new Date()));
			}
			setTime();
		}else{
			// Hiding the fragment clears the image loader's memory cache.
			new HR_ImageLoader().clearMemoryCache();
		}
	}
	
	@Override
	public void onDestroy() {
		unregisterRecevier();
		super.onDestroy();
	}

	/**
	 * Builds the adapters and shows the goods cached by the last page-1 search. If that cache
	 * can't be parsed the exception is swallowed and the list starts empty. goodsList is only ever
	 * cleared and refilled, never reassigned, because the adapter keeps this same list.
	 */
	private void initView() {
		timeAdapter = new ReservationPoPuAdapter_Time(getActivity(), timeList);
		typeAdapter = new TakeawayPoPuAdapter_Type(getActivity(), typeList);
		sortAdapter = new ReservationPoPuAdapter_Sort(getActivity(), sortList);
		
		try {
			List<GoodsVo> goodsVos = JSON.parseArray(ConfigPrefereces.getFoods(getActivity()),GoodsVo.class);
			if(goodsVos != null){
				goodsList.clear();
				goodsList.addAll(goodsVos);
			}
		} catch (Exception e) {}
		
		owDetailGoodsAdapter = new OwDetailGoodsAdapter(getActivity(), goodsList, 1, new goodsCallBack());
		slvFood.setAdapter(owDetailGoodsAdapter);
		slvFood.setSelection(0);
		
		// Uses the same fallbacks as the search: time id from time_index, else the first entry,
		// else -1; category id from category_index, else the first entry, else 5.
		slvFood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					GoodsVo goodsVo = owDetailGoodsAdapter.getItem(position);
					int _goods_time_id = -1;
					if (timeList.size() > 0) {
						if (timeList.size() > time_index) {
							_goods_time_id = timeList.get(time_index).getGoods_time_id();
						} else {
							_goods_time_id = timeList.get(0).getGoods_time_id();
						}
					}
					int _goods_category_id = 5;
					if (typeList.size() > 0) {
						if (typeList.size() > category_index) {
							_goods_category_id = typeList.get(category_index).getGoods_category_id();
						} else {
							_goods_category_id = typeList.get(0).getGoods_category_id();
						}
					}
					Bundle bundle = new Bundle();
					bundle.putInt("goods_id",goodsVo.getGoods_id());
					bundle.putSerializable("data", goodsVo);
					bundle.putString("order_delivery_time", _goods_time_id + "");
					bundle.putString("goods_category_id",_goods_category_id + "");
					// isOrder is set only when the goods lie beyond their delivery range, e.g.
					// distance 5 against range 3 gives 2, which is greater than 0.
					if((goodsVo.getDistance() - goodsVo.getDelivery_range()) > 0){
						bundle.putInt("isOrder", 1);
					}
					startActivity(GoodsDetailActivity.class, bundle, 0);
				} catch (Exception e) {}
			}
		});
	}


	/**
	 * Listens for two actions; MyBroadcast updates lat and lng for the location action.
	 */
	private void registerReceiver() {

		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.hr.ufood.ACTION_REFRESH_dinner_list");
			filter.addAction("com.hr.ufood.ACTION_REFRESH_list_location");
			getActivity().registerReceiver(receiver, filter);

		} catch (Exception e) {
		}
	}

	private void unregisterRecevier() {

		try {
			getActivity().unregisterReceiver(receiver);	
		} catch (Exception e) {}
	}

	/**
	 * Fills the time, category and sort lists from cached conditions so the popups have entries
	 * before the network answers; nothing happens when no cache exists.
	 */
	private void initData() {
		String dataString = ConfigPrefereces.getFoods_CONDITION(getActivity());
		if (!TextUtils.isEmpty(dataString)) {
			setData(dataString);
		} 
	}
	
	/**
	 * Expects a JSON object with the keys goods_time, goods_category and sort_codition. timeList
	 * is refilled in place, while typeList and sortList are replaced by freshly parsed lists.
	 * Because sortList is parsed again on each call, initAllData's default entry is added only
	 * once per list. It runs both from the cache and after a network load, and each time it also
	 * reloads the banner from cache.
	 */
	private void setData(String data){
		JSONObject jsonObject = JSON.parseObject(data);
		String timeData = jsonObject.getString("goods_time");
		List<PopuTimeVo> popuTimeVos = JSON.parseArray(timeData, PopuTimeVo.class);
		timeList.clear();
		timeList.addAll(popuTimeVos);
		setTime();

		String typeData = jsonObject.getString("goods_category");
		typeList = JSON.parseArray(typeData, OpenTypeVo.class);
		
		String sortData = jsonObject.getString("sort_codition");
		sortList = JSON.parseArray(sortData, PopuSortVo.class);
		
		initAllData();
		initBanner();
	}
	
	/**
	 * Puts a sort entry with id -1 and value "-1" at index 0, so sort_index 0 sends "-1" to the
	 * search.
	 */
	private void initAllData(){
		PopuSortVo popuSortVo = new PopuSortVo();
		popuSortVo.setSort_codition_id(-1);
		popuSortVo.setSort_name("默认");
		popuSortVo.setSort_value("-1");
		sortList.add(0, popuSortVo);
	}
	
	/**
	 * Shows cached banners; with no cache the banner is left as it is.
	 */
	private void initBanner(){
		String bannerFoodData = ConfigPrefereces.getFoods_banner(getActivity());
		if (!TextUtils.isEmpty(bannerFoodData)) {
			bannerFoodList = JSON.parseArray(bannerFoodData,ReservationBannerVo.class);
			bv_banner.setBanners(bannerFoodList);
		}
	}

	/**
	 * Page 1 makes the response replace the list rather than append to it.
	 */
	private void getDefaultInfo() {
		currentFoodPage = 1;
		pullSearchGoodsFoodMethod();

	}

	private void setTime() {
	}

	/**
	 * Pulling down restarts at page 1 and pulling up asks for the next page;
	 * pullSearchGoodsFoodMethod uses the page number to decide between replacing and appending.
	 */
	private void setListener() {
		myScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						currentFoodPage = 1;
						pullSearchGoodsFoodMethod();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						currentFoodPage++;
						pullSearchGoodsFoodMethod();
					}
				});

	}

	/**
	 * Ends the pull indicator; called only by responses to the latest search.
	 */
	private void stopRefresh() {
		myScrollView.onRefreshComplete();
	}

	/**
	 * llCityChoice reaches the default branch and does nothing. The day buttons need at least two
	 * time entries; they label themselves from entries 0 and 1, set time_index to 0 or 1 and
	 * restart at page 1.
	 */
	@OnClick({ R.id.llTimeChoice, R.id.llTypeChoice, R.id.llSortChoice,
			R.id.llCityChoice, R.id.good_today, R.id.good_tomorrow })
	public void onMyClick(View view) {
		switch (view.getId()) {
		case R.id.llTimeChoice:
			showTimePopu();
			break;
		case R.id.good_today:
			if (timeList != null && timeList.size() > 1) {
				todayVo = timeList.get(0);
				tomorrowVo = timeList.get(1);
				time_index = 0;
				today.setText(todayVo.getGoods_time_name());
				tomorrow.setText(tomorrowVo.getGoods_time_name());
				currentFoodPage = 1;
				pullSearchGoodsFoodMethod();
			}
			break;
		case R.id.good_tomorrow:
			if (timeList != null && timeList.size() > 1) {
				todayVo = timeList.get(0);
				tomorrowVo = timeList.get(1);
				today.setText(todayVo.getGoods_time_name());
				tomorrow.setText(tomorrowVo.getGoods_time_name());
				time_index = 1;
				currentFoodPage = 1;
				pullSearchGoodsFoodMethod();
			}
			break;
		case R.id.llTypeChoice:
			showTypePopu();
			break;
		case R.id.llSortChoice:
			showSortPopu();
			break;
		default:
			break;
		}
	}

	/**
	 * The popup is built once and kept; the list and the selected row are refreshed on every
	 * opening. Tapping the popup's background view dismisses it.
	 */
	private void showTimePopu() {
		if (timePopuWindow == null) {
			timePopuWindow = new MyPopuWindow(getActivity(),
					R.layout.popu_reservationframgent_time, -1, -1,
					R.style.PopupAnimation, llTopChoice, Gravity.BOTTOM, 0, 1);
			llTimePopu = (LinearLayout) timePopuWindow.getPopuRootView()
					.findViewById(R.id.llTimePopu);
			lvTimePopuList = (ListView) timePopuWindow.getPopuRootView()
					.findViewById(R.id.lvPopuTime);
			lvTimePopuList.setAdapter(timeAdapter);
		}
		timeAdapter.setList(timeList);
		timeAdapter.setnSelect(time_index);
		timePopuWindow.showDropDown();

		llTimePopu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timePopuWindow != null) {
					timePopuWindow.dismiss();
				}
			}
		});

		lvTimePopuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PopuTimeVo popuTimeVo = timeAdapter.getItem(position);
				// The chosen time id is also written to the static HRConstants.tmpWeekDay, where
				// other code can read it.
				HRConstants.tmpWeekDay = popuTimeVo.getGoods_time_id();
				tvTime.setText(popuTimeVo.getGoods_time_name());
				time_index = position;
				timePopuWindow.dismiss();
				currentFoodPage = 1;
				pullSearchGoodsFoodMethod();
			}
		});
	}

	/**
	 * Unlike the time popup, the adapter is attached again on every opening, after its list is
	 * set.
	 */
	private void showTypePopu() {
		if (typePopuWindow == null) {
			typePopuWindow = new MyPopuWindow(getActivity(),
					R.layout.popu_reservationframgent_type, -1, -1,
					R.style.PopupAnimation, llTopChoice, Gravity.BOTTOM, 0, 1);
			llTypePopu = (LinearLayout) typePopuWindow.getPopuRootView()
					.findViewById(R.id.llTypePopu);
			lvTypePopuList = (ListView) typePopuWindow.getPopuRootView()
					.findViewById(R.id.lvPopuType);
		}
		typeAdapter.setList(typeList);
		lvTypePopuList.setAdapter(typeAdapter);
		typeAdapter.setnSelect(category_index);
		typePopuWindow.showDropDown();

		llTypePopu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (typePopuWindow != null) {
					typePopuWindow.dismiss();
				}
			}
		});

		lvTypePopuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OpenTypeVo openTypeVo = typeAdapter.getItem(position);
				tvType.setText(openTypeVo.getGoods_category_name());
				category_index = position;
				typePopuWindow.dismiss();

				currentFoodPage = 1;
				pullSearchGoodsFoodMethod();
			}
		});
	}

	/**
	 * Shows the sort choices with sort_index marked; picking one updates the label and restarts
	 * the search at page 1.
	 */
	private void showSortPopu() {
		if (sortPopuWindow == null) {
			sortPopuWindow = new MyPopuWindow(getActivity(),
					R.layout.popu_reservationframgent_sort, -1, -1,
					R.style.PopupAnimation, llTopChoice, Gravity.BOTTOM, 0, 1);
			llSortPopu = (LinearLayout) sortPopuWindow.getPopuRootView()
					.findViewById(R.id.llSortPopu);
			lvSortPopuList = (ListView) sortPopuWindow.getPopuRootView()
					.findViewById(R.id.lvPopuSort);
		}
		sortAdapter.setList(sortList);
		lvSortPopuList.setAdapter(sortAdapter);
		sortAdapter.setnSelect(sort_index);
		sortAdapter.notifyDataSetChanged();
		sortPopuWindow.showDropDown();

		llSortPopu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sortPopuWindow != null) {
					sortPopuWindow.dismiss();
				}
			}
		});

		lvSortPopuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PopuSortVo popuSortVo = sortAdapter.getItem(position);
				tvSort.setText(popuSortVo.getSort_name());
				sort_index = position;
				sortPopuWindow.dismiss();
				currentFoodPage = 1;
				pullSearchGoodsFoodMethod();
			}
		});
	}

	/**
	 * On a non-empty answer, caches the conditions and today's date, then rebuilds the lists
	 * through setData. On failure the cached conditions stay in use.
	 */
	private void getSearchConditionMethod() {
		new OrderApi().get_search_one_condition(new PanLvApi.ApiCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				String data = ErrorCode.getData(getActivity(), arg0.result);
				if (!TextUtils.isEmpty(data)) {
					ConfigPrefereces.setFoods_CONDITION(getActivity(), data);
					ConfigPrefereces.setCacheDate1(getActivity(),TextdescTool.getFormatTime(System.currentTimeMillis(),"yyyy-MM-dd"));
					setData(data);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
		});
	}

	
	/**
	 * Updates lat and lng from HRConstants.tmplatLng, falling back to "0" when it is null; no
	 * search is started from here.
	 */
	private class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if ("com.hr.ufood.ACTION_REFRESH_list_location".equals(action)) {
				
				if (HRConstants.tmplatLng == null) {
					lat = "0";
					lng = "0";
				 
				} else {
					lat = String.valueOf(HRConstants.tmplatLng.latitude);
					lng = String.valueOf(HRConstants.tmplatLng.longitude);
				}
			}
		}
	}
	
	

	/**
	 * Builds the request from the shared state. For example, with time_index 3 and two time
	 * entries, the first entry's id is sent; with empty lists the ids become -1 and 5 and the sort
	 * value "-1". vip is "0" when there is no user info.
	 */
	private void pullSearchGoodsFoodMethod() {
		
		if (HRConstants.tmplatLng == null) {
			lat = "0";
			lng = "0";
		 
		} else {
			lat = String.valueOf(HRConstants.tmplatLng.latitude);
			lng = String.valueOf(HRConstants.tmplatLng.longitude);
		}
		
		int _goods_time_id = -1;
		if (timeList.size() > 0) {
			if (timeList.size() > time_index) {
				_goods_time_id = timeList.get(time_index).getGoods_time_id();
			} else {
				_goods_time_id = timeList.get(0).getGoods_time_id();
			}
		}
		int _goods_category_id = 5;
		if (typeList.size() > 0) {
			if (typeList.size() > category_index) {
				_goods_category_id = typeList.get(category_index)
						.getGoods_category_id();
			} else {
				_goods_category_id = typeList.get(0).getGoods_category_id();
			}

		}
		String _sort_value = "-1";
		if (sortList.size() > 0) {
			if (sortList.size() > sort_index) {
				_sort_value = sortList.get(sort_index).getSort_value();
			} else {
				_sort_value = sortList.get(0).getSort_value();
			}
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("lat", lat);
		map.put("lng", lng);
		map.put("goods_time_id", _goods_time_id + "");
		map.put("goods_category_id", _goods_category_id + "");
		map.put("sort_value", _sort_value);
		map.put("page", currentFoodPage + "");
		map.put("vip", getUserInfoVo() == null ? "0" : (getUserInfoVo().getVip() + ""));
		// Example: a search numbered 4 is followed by a sort change numbered 5; when 4's answer
		// arrives later it is dropped without touching the list or the indicator.
		final int seq = ++searchSeq;
		new OrderApi().search_one_good(map, new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				if (seq != searchSeq) {
					return;
				}
				stopRefresh();
				String data = ErrorCode
						.getData(getActivity(), arg0.result);
				// An empty result on a later page means no more goods, so the page counter is
				// rolled back. On page 1 the list is emptied.
				if (TextUtils.isEmpty(data)) {
					if(currentFoodPage > 1){
						currentFoodPage--;
					} else {
						goodsList.clear();
						owDetailGoodsAdapter.notifyDataSetChanged();
					}
				} else {
					// Only page 1 is cached, and it becomes the starting list that initView shows
					// next time.
					if(currentFoodPage == 1){
						ConfigPrefereces.setFoods(getActivity(), data);
						goodsList.clear();
					}
					List<GoodsVo> goodsVos = JSON.parseArray(data, GoodsVo.class);
					goodsList.addAll(goodsVos);
					owDetailGoodsAdapter.notifyDataSetChanged();
					// After 500 ms the list selects a row past the headers and then row 0, so the
					// list ends up showing its top after each load, including appended pages.
					slvFood.postDelayed(new Runnable() {
						@Override
						public void run() {
							slvFood.requestFocusFromTouch();
							slvFood.setSelection(slvFood.getHeaderViewsCount() + 10);
							slvFood.setSelection(0);
						}
					}, 500);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
				if (seq != searchSeq) {
					return;
				}
				// Rolling the page back lets the next pull-up ask for the same page again; on page
				// 1 the list is kept as it was.
				if(currentFoodPage > 1){
					currentFoodPage--;
				}
				stopRefresh();
			}
			
			
		});
	}
	
	/**
	 * Requests banners with the argument "2"; a non-empty answer is shown and cached for
	 * initBanner, while a failure leaves the current banners.
	 */
	private void getBannerListMethod() {
		new OrderApi().getBannerList("2", new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				String data = ErrorCode.getData(getActivity(), arg0.result);
				if (!TextUtils.isEmpty(data)) {
					bannerFoodList= JSON.parseArray(data,ReservationBannerVo.class);
					ConfigPrefereces.setFoods_banner(getActivity(),data);
					bv_banner.setBanners(bannerFoodList);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
		});
	}
	
	/**
	 * Handles the row action: a logged-in user goes to the detail screen with the same bundle as a
	 * row tap, otherwise the login screen opens with hasAnimiation set. Any exception is
	 * swallowed.
	 */
	private class goodsCallBack implements Interface.GoodsCallBack {
		
		@Override
		public void ActionItemClink(int position) {
			try {
				if (MyApplication.getInstance().isLogin()) {
					tmpgoodsVo = owDetailGoodsAdapter.getItem(position);
					int _goods_time_id = -1;
					if (timeList.size() > 0) {
						if (timeList.size() > time_index) {
							_goods_time_id = timeList.get(time_index).getGoods_time_id();
						} else {
							_goods_time_id = timeList.get(0).getGoods_time_id();
						}
					}
					int _goods_category_id = 5;
					if (typeList.size() > 0) {
						if (typeList.size() > category_index) {
							_goods_category_id = typeList.get(category_index).getGoods_category_id();
						} else {
							_goods_category_id = typeList.get(0).getGoods_category_id();
						}
					}
					Bundle bundle = new Bundle();
					bundle.putInt("goods_id", tmpgoodsVo.getGoods_id());
					bundle.putSerializable("data", tmpgoodsVo);
					bundle.putString("order_delivery_time", _goods_time_id + "");
					bundle.putString("goods_category_id", _goods_category_id + "");
					if((tmpgoodsVo.getDistance() - tmpgoodsVo.getDelivery_range()) > 0){
						bundle.putInt("isOrder", 1);
					}
					startActivity(GoodsDetailActivity.class, bundle, 0);
				} else {
					hasAnimiation = true;
					startActivity(LoginActivity.class, null, 1);
				}
			} catch (Exception e) {}
		}
	}

}
