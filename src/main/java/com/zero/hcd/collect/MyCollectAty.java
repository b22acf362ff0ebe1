/*
 * Shows the user's favourites as a paged pull-to-refresh list. requestData asks Collect for the
 * current page with the user's m_id, and this activity receives the result. onComplete replaces
 * the list for page 1 and appends for later pages, creating the adapter once there is data.
 * Pull-down resets to page 1 and pull-up advances the page, which onError rolls back. Tapping a
 * row opens ShopDetailsAty with that row's shop_id.
 */
package com.zero.hcd.collect;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.ScreenUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.zero.hcd.http.Collect;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.shop.ShopDetailsAty;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的收藏
 * 
 */
public class MyCollectAty extends BaseAty
{
	
	private Collect collect;
	
	/**
	 * Page number, starting at 1, sent as a string. Only the refresh listener and onError change
	 * it.
	 */
	private int page = 1;
	@ViewInject(android.R.id.list)
	private PullToRefreshListView listView;
	@ViewInject(android.R.id.empty)
	private TextView empty;
	private ArrayList<Map<String, String>> list;
	private ArrayList<Map<String, String>> more;
	private MyAdapter adapter;
	
	@Override
	protected int getLayoutResId()
	{
		return R.layout.aty_collect;
	}
	
	@Override
	protected void initialized()
	{
		collect = new Collect();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		listView.getRefreshableView().setDividerHeight(ScreenUtils.dpToPxInt(10));
		mActionBar.setTitle("收藏");
		listView.setEmptyView(empty);
		showProgressContent();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Clearing and notifying first empties the visible list at once, so old rows are
				// not shown while page 1 reloads.
				if (!ListUtils.isEmpty(list))
				{
					list.clear();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				page = 1;
				requestData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Incremented before the request. If page 3 fails, onError returns page to 2, so
				// the next pull-up asks for 3 again.
				page++;
				requestData();
			}
			
		});
	}
	
	@Override
	protected void requestData()
	{
		collect.collectList(String.valueOf(page), (String) application.getUserInfo().get("m_id"), this);
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr)
	{
		if (page == 1)
		{
			// The adapter reads the outer list field on each call, so notifying after reassignment
			// is enough. If page 1 is empty and no adapter exists yet, none is created and the
			// empty view stays visible.
			list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
			else if (!ListUtils.isEmpty(list))
			{
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
			}
		}
		else
		{
			// Page 1 may have left list or adapter unset, so both are created here if needed.
			more = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			// An empty later page changes nothing shown, but page stays incremented.
			if (!ListUtils.isEmpty(more))
			{
				if (list == null)
				{
					list = new ArrayList<Map<String, String>>();
				}
				list.addAll(more);
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				else
				{
					adapter = new MyAdapter();
					listView.setAdapter(adapter);
				}
			}
		}
		// Runs on every success so the pull indicator always stops.
		listView.onRefreshComplete();
		super.onComplete(requestUrl, jsonStr);
	}
	
	@Override
	public void onError(Map<String, String> error)
	{
		super.onError(error);
		// Page 1 is never decremented, so page stays at least 1.
		if (page > 1)
		{
			page--;
		}
		listView.onRefreshComplete();
	}
	
	private class MyAdapter extends BaseAdapter
	{
		
		/**
		 * Reassigned on each inflation, so every row, recycled or not, draws with the most
		 * recently created loader.
		 */
		private ImageLoader imageLoader;
		
		private ViewHolder viewHolder;
		
		private LinearLayout.LayoutParams params;
		
		private class ViewHolder
		{
			
			@ViewInject(R.id.listitem_collect_image)
			public ImageView imageView;
			
			@ViewInject(R.id.listitem_collect_tvName)
			public TextView tvName;
			
			@ViewInject(R.id.listitem_collect_tvOldPrice)
			public TextView tvOldPrice;
			
			@ViewInject(R.id.listitem_collect_tvShangjin)
			public TextView tvShangjin;
			
		}
		
		@Override
		public int getCount()
		{
			return ListUtils.getSize(list);
		}
		
		@Override
		public Map<String, String> getItem(int position)
		{
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final Map<String, String> map = getItem(position);
			if (convertView == null)
			{
				imageLoader = new ImageLoader(MyCollectAty.this);
				viewHolder = new ViewHolder();
				convertView = View.inflate(MyCollectAty.this, R.layout.listitem_mysave, null);
				ViewUtils.inject(viewHolder, convertView);
				// Resized only when a row is inflated. Recycled rows keep the half-display width.
				params = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
				params.width = Settings.displayWidth / 2;
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			imageLoader.disPlay(viewHolder.imageView, map.get("shop_logo"));
			viewHolder.tvName.setText(map.get("shop_name"));
			viewHolder.tvOldPrice.setText("籍贯：" + map.get("hometown") + "\n特色：" + map.get("characteristic"));
			viewHolder.tvShangjin.setText(map.get("reward") + "周赏金");
			
			// A new listener per bind captures this row's map, so a recycled view opens the shop
			// it now shows.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					bundle.putString("shop_id", map.get("shop_id"));
					startActivity(ShopDetailsAty.class, bundle);
				}
			});
			return convertView;
		}
		
	}
	
}
