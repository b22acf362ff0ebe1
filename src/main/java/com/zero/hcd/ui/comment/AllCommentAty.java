/*
 * Shows the comments for the shop_id passed in the intent as a paged pull-to-refresh list. Pulling
 * down clears the list and reloads page 1, and pulling up asks for the next page. onComplete
 * replaces the list for page 1 and appends to it for later pages. onError steps the page back so
 * that the failed page is asked for again on the next pull-up. The title shows the total taken
 * from the first comment's "num" field.
 */
package com.zero.hcd.ui.comment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.RoundedImageView;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.image.ImageLoader;
import com.zero.hcd.http.Comment;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @des 评论列表
 */
public class AllCommentAty extends BaseAty {

	@ViewInject(android.R.id.empty)
	private TextView empty;
	@ViewInject(android.R.id.list)
	private PullToRefreshListView listView;

	private Comment comment;
	/**
	 * The 1-based page that requestData asks for; it is changed before each request.
	 */
	private int page = 1;
	private MyAdapter adapter;
	private List<Map<String, String>> list;
	private ImageLoader imageLoader;
	private String shop_id;
	private ArrayList<Map<String, String>> more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("全部评论");
		listView.setEmptyView(empty);

		showProgressContent();

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The rows are cleared right away, so old comments vanish while page 1 reloads.
				if (!ListUtils.isEmpty(list)) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				page = 1;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, if page 3 fails, onError sets page back to 2, and the next pull-up
				// asks for page 3 again.
				page++;
				requestData();
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.layout_list;
	}

	@Override
	protected void initialized() {
		comment = new Comment();
		imageLoader = new ImageLoader(this);
		// The calling screen must pass "shop_id" in the intent extras.
		shop_id = getIntent().getExtras().getString("shop_id");
	}

	@Override
	protected void requestData() {
		comment.commentList(shop_id, String.valueOf(page), this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Page 1 replaces the list field. The adapter reads that field, so notifying it is enough
		// once it exists.
		if (page == 1) {
			list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			if (!ListUtils.isEmpty(list)) {
				// Each comment item carries the total count in "num", so the first one is read for
				// the title.
				mActionBar.setTitle("全部评论(" + list.get(0).get("num") + ")");
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
			}
		} else {
			more= JSONUtils.parseKeyAndValueToMapList(jsonStr);
			// Later pages are appended after the rows already loaded, which assumes page 1 has
			// already set list.
			list.addAll(more);
			adapter.notifyDataSetChanged();
		}
		// Stops the refresh indicator after a successful load, just as onError does after a failed
		// one.
		listView.onRefreshComplete();
		super.onComplete(requestUrl, jsonStr);
	}

	@Override
	public void onError(Map<String, String> error) {
		super.onError(error);
		if (page > 1) {
			page--;
		}
		listView.onRefreshComplete();
	}

	private class MyAdapter extends BaseAdapter {
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return ListUtils.getSize(list);
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> comment = getItem(position);

			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Row layout for one comment: avatar, nickname, reward amount, text and time.
				convertView = View.inflate(AllCommentAty.this,
						R.layout.listitem_allcomment, null);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			imageLoader.disPlay(viewHolder.imageView, comment.get("m_head"));
			viewHolder.tvPhone.setText(comment.get("m_nickname"));
			viewHolder.tvMoney.setText("任性的送了" + comment.get("reward")
					+ "赏金");
			viewHolder.tvComment.setText(comment.get("content"));
			viewHolder.tvTime.setText(comment.get("ctime"));
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.aty_allcomment_imageView)
			public RoundedImageView imageView;
			@ViewInject(R.id.aty_allcomment_tvMoney)
			public TextView tvMoney;
			@ViewInject(R.id.aty_allcomment_tvTime)
			public TextView tvTime;
			@ViewInject(R.id.aty_allcomment_tvComment)
			public TextView tvComment;
			@ViewInject(R.id.aty_allcomment_tvPhone)
			public TextView tvPhone;
		}
	}
}
