/*
 * Shows the extra-description types for the goods type passed in as nInType, and opens a detail
 * screen for the tapped entry. initList() first fills the shared list from the cache stored under
 * that type. pull() then fetches the server copy, stores it and replaces the list contents before
 * notifying the adapter. Tapping a row passes that entry's config_id, config_name and sort_order
 * to GoodsMoreDetailActivity.
 */
package com.hr.ufood.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.GoodsMoreTypeVo;
import com.hr.ufood.adapter.GoodsMoreTypeAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.preferences.ConfigPrefereces;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.MyScrollList;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsMoreActivity extends HRTitleActivity {

	/**
	 * Type sent to the server and also used as the cache key; it is 1 when the intent supplies
	 * none.
	 */
	private int nInType = 1;
	private List<GoodsMoreTypeVo> list = new ArrayList<GoodsMoreTypeVo>();

	@ViewInject(R.id._list)
	private MyScrollList lv;
	private GoodsMoreTypeAdapter adapter;

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("更多介绍");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.goodsmore_activity;
	}

	@Override
	protected void initialized() {
		try {
			// getExtras() returns null when the intent has no extras; the resulting exception is
			// caught and nInType keeps 1.
			nInType = getIntent().getExtras().getInt("nInType", 1);
		} catch (Exception e) {
		}
		baseInit();
		// initList() runs before pull(), so the adapter exists when the reply arrives and onStart
		// can see whether the cache supplied any items.
		initList();
		pull();
	}

	@Override
	protected void requestData() {

	}

	private void pull() {
		new ShopApi().getGoodsConfig(nInType, new PanLvApi.ApiCallBack() {

			@Override
			public void onStart() {
				super.onStart();
				// The spinner appears only when no cached entries are on screen.
				if (list.size() == 0) {
					showProgressDialog();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				removeProgressDialog();
				String data = ErrorCode.getData(getBaseContext(), arg0.result);
				if (!TextUtils.isEmpty(data)) {
					try {
						List<GoodsMoreTypeVo> openTypeVos = JSON.parseArray(
								data, GoodsMoreTypeVo.class);
						// Stored under nInType only once it parses, as initList() reads it back
						// unguarded.
						ConfigPrefereces.setGoodsMoreType(getBaseContext(),
								nInType, data);
						// Cleared before adding, so the server list replaces the cached entries
						// rather than being appended to them.
						list.clear();
						list.addAll(openTypeVos);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
				// On failure only the spinner is removed; the cached entries stay in the list.
				removeProgressDialog();
			}
		});
	}

	private void initList() {
		String data = ConfigPrefereces.getGoodsMoreType(getBaseContext(),
				nInType);
		if (!TextUtils.isEmpty(data)) {
			List<GoodsMoreTypeVo> openTypeVos = JSON.parseArray(data,
					GoodsMoreTypeVo.class);
			list.addAll(openTypeVos);
		}
		adapter = new GoodsMoreTypeAdapter(getBaseContext(), list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new onItemClickListener());
	}

	private class onItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			try {
				// The tapped entry is read from the adapter, which is backed by the same list that
				// pull() refreshes.
				GoodsMoreTypeVo goodsMoreTypeVo = adapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putInt("config_id", goodsMoreTypeVo.getConfig_id());
				bundle.putString("config_name", goodsMoreTypeVo.getConfig_name());
				bundle.putInt("sort_order", goodsMoreTypeVo.getSort_order());
				startActivity(GoodsMoreDetailActivity.class, bundle);
			} catch (Exception e) {
			}
		}

	}

}
