/*
 * Lists all comments on one product in a pull-to-refresh list, fetched page by page from the
 * server. The product id comes from the launching intent, and without it the screen closes.
 * Pulling down reloads from page 1 and replaces the list. Pulling up advances the page counter and
 * appends to the list. Each response either fills the shared list or rolls the counter back, so
 * that the next pull retries the same page.
 */
package com.hr.ufood.ui;

import android.text.TextUtils;
import android.widget.ListView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.GoodsCommentVo;
import com.hr.ufood.adapter.GoodsCommentsAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.GoodsApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentsActivity extends HRTitleActivity {
	/** 产品 ID */
	private int goods_id;
	@ViewInject(R.id.comments_list)
	private PullToRefreshListView lvList;
	/**
	 * 评价集合
	 */
	private List<GoodsCommentVo> list_comments = new ArrayList<GoodsCommentVo>();
	/**
	 * 评价适配器
	 */
	private GoodsCommentsAdapter adapter_comments;

	/**
	 * 1-based number of the page the next request asks for. It is changed before a pull and undone
	 * when that page yields nothing.
	 */
	private int page = 1;

	/**
	 * 商品接口
	 */
	private GoodsApi goodsApi;

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("全部评价");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.goodscomments_activity;
	}

	@Override
	protected void initialized() {
		baseInit();
		try {
			// getExtras() returns null when the intent carries no extras, and the catch turns that
			// case into -1.
			goods_id = getIntent().getExtras().getInt("goods_id", -1);
		} catch (Exception e) {
			goods_id = -1;
		}

		if (goods_id == -1) {
			finish();
		} else {
			goodsApi = new GoodsApi();

			// initList must come before pull, since pull's callbacks notify the adapter that
			// initList creates.
			initList();
			pull();
		}
	}

	@Override
	protected void requestData() {
	}

	/**
	 * 商品评论列表
	 */
	private void initList() {
		adapter_comments = new GoodsCommentsAdapter(getBaseContext(),
				list_comments);
		lvList.setAdapter(adapter_comments);

		lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				pull();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request is sent, so an empty or failed page has to
				// decrement it again in the callback.
				page += 1;
				pull();
			}
		});
	}

	private void stopRefresh() {
		// Called from both onSuccess and onFailure, so the pull indicator is released whichever
		// way the request ends.
		lvList.onRefreshComplete();
	}

	/**
	 * 请求评价信息
	 */
	private void pull() {
		goodsApi.getGoodsCommentsInfo(goods_id + "", page + "",
				new PanLvApi.ApiCallBack() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog is shown only for a first load with nothing on screen.
						// Refreshes rely on the list's own indicator.
						if (list_comments.size() == 0)
							showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> MsgParams) {
						super.onSuccess(MsgParams);
						removeProgressDialog();
						stopRefresh();
						String data = ErrorCode.getData(getBaseContext(),
								MsgParams.result);
						if (TextUtils.isEmpty(data)) {
							// An empty later page rolls the counter back, so the next pull-up asks
							// for the same page again. For example, an empty page 3 sets page back
							// to 2. An empty page 1 empties the list.
							if (page == 1) {
								list_comments.clear();
								adapter_comments.notifyDataSetChanged();
							} else {
								page--;
							}
						} else {
							try {
								List<GoodsCommentVo> comments = JSON
										.parseArray(data, GoodsCommentVo.class);
								// Page 1 replaces the list and later pages append to it. For
								// example, a pull-up from page 2 requests page 3 and adds its rows
								// after the existing ones.
								if (page == 1) {
									list_comments.clear();
								}
								list_comments.addAll(comments);
								adapter_comments.notifyDataSetChanged();
							} catch (Exception e) {
								page--;
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						removeProgressDialog();
						stopRefresh();
						// A failed first page keeps page at 1, while a failed later page returns
						// to the previous number.
						if (page > 1) {
							page--;
						}
						showToast_HR("抱歉,获取错误！");
					}
				});
	}

}
