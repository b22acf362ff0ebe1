/*
 * Lists cooks' shops near the user in a pull-to-refresh list with paging, category and cuisine
 * filters and sort buttons. requestData sends the current filter fields, the stored longitude and
 * latitude and the page number through Shop. onComplete either replaces or extends shopLists
 * depending on the page. The same reply supplies the category and cuisine lists shown in one
 * shared popup, whose item clicks set cate_id or cui_id, reset the page to 1 and request again.
 * Rows open a cook or shop detail screen and can send a praise whose reply updates that row in
 * place.
 */
package com.zero.hcd.ui.shop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.zero.hcd.http.Praise;
import com.zero.hcd.http.Shop;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.view.PopupMenu;

import java.util.ArrayList;
import java.util.Map;

/**
 *	美食列表
 */
public class CookFgt extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	@ViewInject(android.R.id.list)
	private PullToRefreshListView listView;
	@ViewInject(android.R.id.empty)
	private TextView empty;
	@ViewInject(R.id.layout_radgrp)
	private RadioGroup radgrp;
	@ViewInject(R.id.layout_shoplist_top_radbtnClass)
	private RadioButton radbtnClass;
	@ViewInject(R.id.layout_shoplist_top_radbtnStyle)
	private RadioButton radbtnStyle;

	/**
	 * Page sent with the request; 1 means replace the list, higher values append to it.
	 */
	private int page = 1;
	private ArrayList<Map<String, String>> shopLists;
	/**
	 * Holds only the last extra page before it is appended to shopLists.
	 */
	private ArrayList<Map<String, String>> shopListsMore;

	private MyAdapter adapter;

	/**
	 * List inside the popup; its adapter is swapped between the category and cuisine adapters
	 * depending on which button opened it.
	 */
	private ListView classList;
	private ArrayList<Map<String, String>> categoryLists;
	private ArrayList<Map<String, String>> cuisineLists;

	private PopupMenu popupMenu;
	private Shop shop;
	/**
	 * Filter values sent with every request; null until a popup item or sort button sets them, and
	 * nothing shown clears them again.
	 */
	private String cate_id;
	private String cui_id;
	private String reward;
	private String price;

	private ClassOneAdapter classOneAdapter;
	private ClassTwoAdapter classTwoAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// dpToPxInt(0) gives 0, so rows are drawn without dividers.
		listView.getRefreshableView().setDividerHeight(ScreenUtils.dpToPxInt(0));
		popupMenu = new PopupMenu(getActivity(), R.layout.lay_popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		classList = (ListView) popupMenu.getView().findViewById(android.R.id.list);
		// The popup list is a quarter of the screen width after a 10 dp margin, e.g. (1080 - 30) /
		// 4 = 262 px on a 1080 px display where 10 dp is 30 px, truncated by the int cast.
		classList.setLayoutParams(new LinearLayout.LayoutParams((int)((Settings.displayWidth - ScreenUtils.dpToPx(10))/4), ViewGroup.LayoutParams.WRAP_CONTENT));
		radgrp.setOnCheckedChangeListener(this);
		showProgressContent();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down empties the list at once and restarts from page 1; the reply then
				// rebuilds shopLists.
				if (!ListUtils.isEmpty(shopLists)) {
					shopLists.clear();
					adapter.notifyDataSetChanged();
				}
				page = 1;
				requestData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request so onComplete appends the reply.
				page++;
				requestData();
			}
		});
		listView.setEmptyView(empty);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_menu;
	}

	@Override
	protected void initialized() {
		shop = new Shop();
	}

	@Override
	protected void requestData() {
		shop.shopList(cate_id, cui_id, reward, price, (String) application.getLocationInfo().get("LONGITUDE"), (String) application.getLocationInfo().get("LATITUDE"), String.valueOf(page), this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Only shopList replies are handled here; other URLs go straight to the base handler.
		if (requestUrl.contains("shopList")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if (page == 1) {
				shopLists = JSONUtils.parseKeyAndValueToMapList(map.get("shop"));
				// The adapter is created once and reads shopLists directly, so later page-1
				// replies only need a notify.
				if (adapter == null) {
					adapter = new MyAdapter();
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				shopListsMore = JSONUtils.parseKeyAndValueToMapList(map.get("shop"));
				// Appending relies on shopLists from an earlier page-1 reply.
				shopLists.addAll(shopListsMore);
				adapter.notifyDataSetChanged();
			}

			// Each reply re-reads categories and cuisines. A new popup adapter is made only when
			// its list is non-empty, and the adapters read the fields, so they show the latest
			// lists.
			categoryLists = JSONUtils.parseKeyAndValueToMapList(map.get("category"));
			if (!ListUtils.isEmpty(categoryLists)) {
				classOneAdapter = new ClassOneAdapter();
			}
			cuisineLists = JSONUtils.parseKeyAndValueToMapList(map.get("cuisine"));
			if (!ListUtils.isEmpty(cuisineLists)) {
				classTwoAdapter = new ClassTwoAdapter();
			}
			// Ends the pull indicator whether the request came from a pull or a filter.
			listView.onRefreshComplete();
		}
		super.onComplete(requestUrl, jsonStr);
	}
	
	@Override
	public void onError(Map<String, String> error) {
		super.onError(error);
		// Ending the refresh on error keeps the list from staying in its loading state.
		listView.onRefreshComplete();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.layout_shoplist_top_radbtnClass:
					// The popup list takes the category adapter if one exists. isChecked then
					// decides between showing the popup under the button and, once the button has
					// been unchecked as the popup items do, dismissing it and clearing the group.
					if (classOneAdapter != null) {
						classList.setAdapter(classOneAdapter);
					}
					if (!radbtnClass.isChecked()) {
						popupMenu.dimiss();
						radgrp.clearCheck();
					}else {
						radbtnClass.setChecked(true);
						popupMenu.show(radbtnClass);
					}
				break;
			case R.id.layout_shoplist_top_radbtnStyle:
					if (classTwoAdapter != null) {
						classList.setAdapter(classTwoAdapter);
					}
					if (!radbtnStyle.isChecked()) {
						popupMenu.dimiss();
						radgrp.clearCheck();
					}else {
						radbtnStyle.setChecked(true);
						popupMenu.show(radbtnStyle);
					}
				break;
			case R.id.layout_shoplist_top_radbtnMoney:
						// Sort buttons set their flag to "1" and reload from page 1 without
						// opening the popup.
						price = "1";
						page = 1;
						requestData();
				break;
			case R.id.layout_shoplist_top_radbtnPrice:
						reward = "1";
						page = 1;
						requestData();
				break;
			default:
				break;
		}
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * RGB_565 uses two bytes per pixel instead of four, halving bitmap memory; the loader is
		 * also given a default drawable resource.
		 */
		private ImageLoader imageLoader = new ImageLoader(getActivity(), Bitmap.Config.RGB_565, R.drawable.ic_default_big);
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return ListUtils.getSize(shopLists);
		}

		@Override
		public Map<String, String> getItem(int position) {
			return shopLists.get(position);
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
				convertView = View.inflate(getActivity(), R.layout.listitem_cook, null);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			imageLoader.disPlay(viewHolder.imageView, map.get("shop_logo"));
			imageLoader.disPlay(viewHolder.imavHead, map.get("cook_pic"));
			viewHolder.tvName.setText(map.get("cook_name"));
			viewHolder.tvContent.setText("贯籍：" + map.get("hometown") + "\n特色：" + map.get("characteristic"));
			viewHolder.tvPrice.setText(map.get("num"));
			viewHolder.tvPraise.setText(map.get("praise"));
			viewHolder.btnDistance.setText(map.get("distance"));
			// Listeners are set on every bind, replacing those of a reused row, so each click uses
			// the map of the row now shown.
			convertView.setOnClickListener(new View.OnClickListener() {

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
					Bundle bundle = new Bundle();
					// The detail screen receives the distance as shown in the row, together with
					// the shop id.
					bundle.putString("distance", map.get("distance"));
					bundle.putString("shop_id", map.get("shop_id"));
					startActivity(ShopDetailsAty.class, bundle);
				}
			});
			viewHolder.tvPraise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgressDialog();
					Praise praise = new Praise();
					// Sends the user id, type "1" and the shop id; every callback except the empty
					// onStarted and onLoading removes the progress dialog.
					praise.addPraise((String) application.getUserInfo().get("m_id"), "1", map.get("shop_id"), new ApiListener() {
						
						@Override
						public void onStarted() {
							
						}
						
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							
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
						public void onComplete(String requestUrl, String jsonStr) {
							removeProgressDialog();
							Map<String, String> map2 = JSONUtils.parseKeyAndValueToMap(jsonStr);
							showToast(map2.get("success"));
							// The row map is the same object held in shopLists, so storing the
							// returned praise count and notifying redraws this row with it.
							map.put("praise", map2.get("praise"));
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
			@ViewInject(R.id.listitem_cook_imageView)
			public ImageView imageView;
			@ViewInject(R.id.listitem_cook_imavHead)
			public ImageView imavHead;
			@ViewInject(R.id.listitem_cook_fbtnOk)
			private FButton fbtnOk;
			@ViewInject(R.id.listitem_cook_tvName)
			public TextView tvName;
			@ViewInject(R.id.listitem_cook_tvContent)
			public TextView tvContent;
			@ViewInject(R.id.listitem_cook_tvPrice)
			public TextView tvPrice;
			@ViewInject(R.id.listitem_cook_btnDistance)
			private FButton btnDistance;
			@ViewInject(R.id.listitem_cook_tvPraise)
			public TextView tvPraise;
		}
	}

	private class ClassOneAdapter extends BaseAdapter {
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			// Reads categoryLists each time, so it follows the field rather than a copy made when
			// the adapter was built.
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
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvName.setText(map.get("cate_name"));
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Picking a category resets paging, sends the new cate_id, shows its name on
					// the button and unchecks the button so the popup can close.
					showProgressDialog();
					page = 1;
					cate_id = map.get("cate_id");
					requestData();
					radbtnClass.setText(map.get("cate_name"));
					radbtnClass.setChecked(false);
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
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvName.setText(map.get("name"));
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same as the category pick but for cui_id, keyed by "id" and "name", and
					// without a progress dialog.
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
}
