/*
 * Shows a paged, pull-to-refresh list of goods loaded through Goods.goodsList, filtered by
 * category, cuisine, praise and price. Each goodsList response also carries the category and
 * cuisine lists, which feed two adapters shown in one shared popup under the top radio buttons.
 * Picking a popup entry stores its id, resets page to 1 and requests again. onComplete either
 * replaces goodsLists (page 1) or appends to it, and MyAdapter reads that field directly. Row taps
 * open detail screens with bundles built from the row map, and the praise text posts a praise and
 * updates that row in place.
 */
package com.zero.hcd.ui.shop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.ScreenUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.ui.BaseFragment;
import com.milatec.frame.web.ApiListener;
import com.zero.hcd.http.Goods;
import com.zero.hcd.http.Praise;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.view.PopupMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class MenuFgt extends BaseFragment implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.layout_shoplist_top_radbtnClass)
	private RadioButton radbtnClass;
	@ViewInject(R.id.layout_shoplist_top_radbtnStyle)
	private RadioButton radbtnStyle;
	@ViewInject(R.id.layout_radgrp)
	private RadioGroup radgrp;
	@ViewInject(android.R.id.empty)
	private TextView empty;

	@ViewInject(android.R.id.list)
	private PullToRefreshListView listView;

	private Goods goods;
	/**
	 * 1-based page sent with each request. onComplete replaces the rows when it is 1 and appends
	 * otherwise, so every filter change must reset it before requestData.
	 */
	private int page = 1;
	private MyAdapter adapter;

	/**
	 * Filters sent to goodsList. They stay null until chosen and then persist for every later
	 * request, including pull-to-refresh.
	 */
	private String cate_id;
	private String cui_id;
	private String praise;
	private String g_price;

	private PopupMenu popupMenu;

	private ArrayList<Map<String, String>> categoryLists;
	private ClassOneAdapter classOneAdapter;

	private ArrayList<Map<String, String>> cuisineLists;
	private ClassTwoAdapter classTwoAdapter;

	/**
	 * Rows backing MyAdapter; null until the first goodsList response arrives.
	 */
	private ArrayList<Map<String, String>> goodsLists;
	private ArrayList<Map<String, String>> goodsListsMore;
	private ListView classList;
	private Calendar cal;
	private String cate_name;
	/**
	 * Passed to MealDetailAty. It is set from the category chosen in the popup and stays "1" until
	 * a category changes it.
	 */
	private String OrderType= "1"; 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.getRefreshableView().setDividerHeight(ScreenUtils.dpToPxInt(0));
		// One popup serves both filter buttons; the adapter set on classList decides what it
		// lists.
		popupMenu = new PopupMenu(getActivity(), R.layout.lay_popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		classList = (ListView) popupMenu.getView().findViewById(android.R.id.list);
		// The popup list is a quarter of the display width less 10dp; for example, a 1080px
		// display at density 3 gives (1080 - 30) / 4 = 262px.
		classList.setLayoutParams(new LinearLayout.LayoutParams((int) ((Settings.displayWidth - ScreenUtils.dpToPx(10)) / 4.0f), ViewGroup.LayoutParams.WRAP_CONTENT));

		radgrp.setOnCheckedChangeListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Old rows are dropped before the reload, so they are not shown while page 1 is
				// being fetched.
				if (!ListUtils.isEmpty(goodsLists)) {
					goodsLists.clear();
					adapter.notifyDataSetChanged();
				}
				page = 1;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Advances the page before the request, so onComplete takes the else branch and
				// appends. With no rows loaded yet, page 1 is requested again.
				page = goodsLists == null ? 1 : page + 1;
				requestData();
			}
		});
		listView.setEmptyView(empty);
		showProgressContent();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_menu;
	}

	@Override
	protected void initialized() {
		goods = new Goods();
		cal = Calendar.getInstance();
	}

	@Override
	protected void requestData() {
		// Sends the current page, the filters and the longitude and latitude from the
		// application's location info. This fragment is the listener, so results come back to
		// onComplete or onError.
		goods.goodsList(String.valueOf(page), cate_id, cui_id, praise, g_price,
				(String) application.getLocationInfo().get("LONGITUDE"),
				(String) application.getLocationInfo().get("LATITUDE"), this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Only goodsList responses are handled here; every response still reaches super.onComplete
		// below.
		if(requestUrl.contains("goodsList")){
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// The category and cuisine lists are parsed again on every page, and new adapters are
			// built. These take effect only when a filter button next sets them on classList.
			categoryLists = JSONUtils.parseKeyAndValueToMapList(map.get("category"));
			classOneAdapter = new ClassOneAdapter();
			cuisineLists = JSONUtils.parseKeyAndValueToMapList(map.get("cuisine"));
			classTwoAdapter = new ClassTwoAdapter();
			// The adapter is created once. After that only the list reference changes, and
			// notifying is enough because MyAdapter reads goodsLists on each call.
			if (page == 1) {
				goodsLists = JSONUtils.parseKeyAndValueToMapList(map.get("goods"));
				if (adapter == null) {
					adapter = new MyAdapter();
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				// Appending needs goodsLists from an earlier page-1 response.
				goodsListsMore = JSONUtils.parseKeyAndValueToMapList(map.get("goods"));
				goodsLists.addAll(goodsListsMore);
				adapter.notifyDataSetChanged();
			}
			// Ends the pull indicator whichever branch ran.
			listView.onRefreshComplete();
		}
		super.onComplete(requestUrl, jsonStr);
	}
	
	@Override
	public void onError(Map<String, String> error) {
		super.onError(error);
		// Clearing the rows on error lets the empty view show instead of stale data.
		if (goodsLists != null) {
			goodsLists.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		listView.onRefreshComplete();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// For the Class and Style buttons, a checked state shows the popup at that button. An
		// unchecked state dismisses it and clears the group, so the same button can be checked
		// again later.
		case R.id.layout_shoplist_top_radbtnClass:
			if (classOneAdapter != null) {
				classList.setAdapter(classOneAdapter);
			}
			if (radbtnClass.isChecked()) {
				radbtnClass.setChecked(true);
				popupMenu.show(radbtnClass);
			} else {
				popupMenu.dimiss();
				radgrp.clearCheck();
			}
			break;
		case R.id.layout_shoplist_top_radbtnStyle:
			if (classOneAdapter != null) {
				classList.setAdapter(classTwoAdapter);
			}

			if (radbtnStyle.isChecked()) {
				radbtnStyle.setChecked(true);
				popupMenu.show(radbtnStyle);
			} else {
				popupMenu.dimiss();
				radgrp.clearCheck();
			}

			break;
		// These set praise or g_price to "1" and reload from page 1. Nothing here sets them back,
		// so the filter stays on for later requests.
		case R.id.layout_shoplist_top_radbtnMoney:
			praise = "1";
			page = 1;
			requestData();
			break;
		case R.id.layout_shoplist_top_radbtnPrice:
			g_price = "1";
			page = 1;
			requestData();
			break;

		default:
			break;
		}

	}

	/**
	 * Lists the fragment's categoryLists field rather than a copy, so it always shows the most
	 * recently parsed categories.
	 */
	private class ClassOneAdapter extends BaseAdapter {
		private ArrayList<Map<String, String>> list;
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return categoryLists.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return categoryLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, String> map = getItem(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.listitem_popup, null);
				ViewUtils.inject(viewHolder,convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvName.setText(map.get("cate_name"));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a category resets to page 1, stores the filter and reloads.
					// setChecked(false) makes the RadioGroup fire onCheckedChanged with this
					// button's id, which takes the branch that dismisses the popup.
					page = 1;
					showProgressDialog();
					cate_id = map.get("cate_id");
					cate_name = map.get("cate_name");
					requestData();
					radbtnClass.setText(map.get("cate_name"));
					radbtnClass.setChecked(false);
					// Category ids map to OrderType as follows: "5" and "7" give "1", "6" gives
					// "2", and "8" gives "3". Any other id keeps the previous value.
					if(map.get("cate_id").equals("7") || map.get("cate_id").equals("5")){
						OrderType = "1";
					}
					if(map.get("cate_id").equals("6")){
						OrderType = "2";
					}
					if(map.get("cate_id").equals("8")){
						OrderType = "3";
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.listitem_popup_tvName)
			public TextView tvName;
		}
	}

	private class ClassTwoAdapter extends BaseAdapter {
		private ArrayList<Map<String, String>> list;
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return cuisineLists.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return cuisineLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, String> map = getItem(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.listitem_popup, null);
				ViewUtils.inject(viewHolder,convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvName.setText(map.get("name"));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Works like the category tap but sets cui_id and shows no progress dialog.
					page = 1;
					cui_id = map.get("id");
					requestData();
					radbtnStyle.setText(map.get("name"));
					radbtnStyle.setChecked(false);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.listitem_popup_tvName)
			public TextView tvName;
		}
	}

	private class MyAdapter extends BaseAdapter {
		private ViewHolder viewHolder;
		/**
		 * One loader serves all rows of this adapter, using RGB_565 bitmaps and ic_default_big.
		 */
		private ImageLoader imageLoader = new ImageLoader(getActivity(), Bitmap.Config.RGB_565, R.drawable.ic_default_big);

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return ListUtils.getSize(goodsLists);
		}

		@Override
		public Map<String, String> getItem(int position) {
			return goodsLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Listeners are bound again on every call because rows are recycled. Each listener closes
		 * over this row's map and position.
		 */
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			final Map<String, String> map = getItem(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(),R.layout.listitem_menu, null);
				ViewUtils.inject(viewHolder,convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			imageLoader.disPlay(viewHolder.imageView, map.get("g_pic"));
			imageLoader.disPlay(viewHolder.imavHead, map.get("cook_pic"));
			viewHolder.tvName.setText(map.get("shop_name") + "+");
			// Rows in category "8" show an address line. All other rows show the description and
			// g_old_price.
			if(map.get("cate_id").equals("8")){
				viewHolder.tvContent.setText("产地：" + map.get("address"));
			}else{
				viewHolder.tvContent.setText("套餐内容：" + map.get("desc") + "\n隔天预订：" + map.get("g_old_price") + "元");
			}
			viewHolder.tvMenuName.setText(map.get("g_name"));
			viewHolder.tvPrice.setText(map.get("g_price"));
			viewHolder.tvPraise.setText(map.get("praise"));
			viewHolder.btnNum.setText("剩余："+map.get("surplus") + "份");
			viewHolder.btnDistance.setText(map.get("distance"));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", map.get("goods_id"));
					bundle.putString("shop_id", map.get("shop_id"));
					bundle.putString("cate_id", map.get("cate_id"));
					bundle.putString("OrderType", OrderType);
					bundle.putString("distance", map.get("distance"));
					// The address key is always put, as an empty string for categories other than
					// "8".
					if(map.get("cate_id").equals("8")){
						bundle.putString("address", map.get("address"));
					}else{
						bundle.putString("address", "");
					}
					startActivity(MealDetailAty.class, bundle);
				}
			});
			// The cook's avatar opens the cook details for this row's shop_id.
			viewHolder.imavHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("shop_id", map.get("shop_id"));
					startActivity(CookdetalisAty.class, bundle);
				}
			});
			viewHolder.fbtnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// num becomes "0" when surplus is "0" or the distance text contains "超出", and
					// "1" otherwise. The put writes into the shared row map, so the value stays in
					// goodsLists.
					if (map.get("surplus").equals("0")) {
						goodsLists.get(position).put("num", "0");
					}else{
						if(map.get("distance").contains("超出")){
							goodsLists.get(position).put("num", "0");
						}else{
							goodsLists.get(position).put("num", "1");
						}
					}
					// ShopDetailsAty receives a one-row list holding this row, with orderTime set
					// to an empty string.
					ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
					goodsLists.get(position).put("orderTime", "");
					list.add(goodsLists.get(position));
					Bundle bundle = new Bundle();
					bundle.putString("shop_id", map.get("shop_id"));
					bundle.putString("cate_id", map.get("cate_id"));
					bundle.putString("distance", map.get("distance"));
					bundle.putSerializable("list", list);
					startActivity(ShopDetailsAty.class, bundle);
				}
			});
			viewHolder.tvPraise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Posts a praise with the user's m_id, type "2" and this goods_id. Every
					// terminal callback removes the progress dialog.
					showProgressDialog();
					Praise praise = new Praise();
					praise.addPraise((String) application.getUserInfo().get("m_id"),
							"2", map.get("goods_id"), new ApiListener() {
								@Override
								public void onStarted() {
								}

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
								}

								@Override
								public void onException(Exception exception) {
									removeProgressDialog();
								}

								@Override
								public void onError(Map<String, String> error) {
									removeProgressDialog();
								}

								@Override
								public void onComplete(String requestUrl,
										String jsonStr) {
									removeProgressDialog();
									Map<String, String> toMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
									showToast(toMap.get("success"));
									// Writes the returned praise count into the row map and
									// refreshes, so the new count shows without reloading the
									// page.
									map.put("praise", toMap.get("praise"));
									MyAdapter.this.notifyDataSetChanged();
								}

								@Override
								public void onCancelled() {
									removeProgressDialog();
								}
							});
				}
			});
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.listitem_menu_tvName)
			public TextView tvName;
			@ViewInject(R.id.listitem_menu_tvContent)
			public TextView tvContent;
			@ViewInject(R.id.listitem_menu_tvMenuName)
			public TextView tvMenuName;
			@ViewInject(R.id.listitem_menu_imageView)
			public ImageView imageView;
			@ViewInject(R.id.listitem_menu_tvPrice)
			public TextView tvPrice;
			@ViewInject(R.id.listitem_menu_imavHead)
			public ImageView imavHead;
			@ViewInject(R.id.listitem_menu_tvPraise)
			public TextView tvPraise;

			@ViewInject(R.id.listitem_cook_btnDistance)
			private Button btnDistance;
			@ViewInject(R.id.listitem_menu_fbtnNum)
			private FButton btnNum;
			@ViewInject(R.id.listitem_menu_fbtnOk)
			private FButton fbtnOk;
		}
	}
}
