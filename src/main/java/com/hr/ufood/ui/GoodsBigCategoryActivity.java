/*
 * Shows the top-level goods categories to choose from before creating a new item. The list is
 * first filled from a locally cached JSON string, then refreshed from the server. When the server
 * reply parses, it replaces both the cache and the list. Picking a row stores its id and name in
 * static HRConstants fields, opens either the dinner form or the goods form, and closes this
 * screen.
 */
package com.hr.ufood.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.OpenTypeVo;
import com.hr.ufood.adapter.GoodsBigCategoryAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.preferences.ConfigPrefereces;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.MyScrollList;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsBigCategoryActivity extends HRTitleActivity{
	@ViewInject(R.id._list)
	private MyScrollList lv;
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter
	 * keeps the same instance.
	 */
	private List<OpenTypeVo> list = new ArrayList<OpenTypeVo>();
	private GoodsBigCategoryAdapter adapter;
	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("新建商品");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.goodsbigcategor_activity;
	}

	@Override
	protected void initialized() {
		baseInit();
		// initList must run before pull. It creates the adapter that pull's success callback
		// notifies, and its cached rows decide whether pull shows a progress dialog.
		initList();
		pull();
	}

	@Override
	protected void requestData() {

	}

	private void pull() {
		new ShopApi().getGoodsBigCategory(new PanLvApi.ApiCallBack() {
			public void onStart() {
				super.onStart();
				// The dialog appears only when no cached categories were loaded. Otherwise the
				// cached list stays visible while the refresh runs.
				if (list.size() == 0)
					showProgressDialog();
			};

			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				removeProgressDialog();

				String data = ErrorCode.getData(getBaseContext(),
						responseInfo.result);
				// Empty data leaves the cached list as it is. A parse failure is swallowed,
				// leaving both the list and the cache unchanged.
				if (!TextUtils.isEmpty(data)) {
					try {
						List<OpenTypeVo> openTimeVos = JSON.parseArray(data,
								OpenTypeVo.class);
						// Cached only once it parses, as initList() reads it back unguarded.
						ConfigPrefereces.setBigType(getBaseContext(), data);
						list.clear();
						list.addAll(openTimeVos);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			}

			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				removeProgressDialog();
				showToast_HR(getResources()
						.getString(R.string.toast_network));
			};
		});
	}

	/**
	 * 载入本地缓存的分类，并设置列表
	 */
	private void initList() {
		String data = ConfigPrefereces.getBigType(getBaseContext());
		if (!TextUtils.isEmpty(data)) {
			List<OpenTypeVo> openTypeVos = JSON.parseArray(data,
					OpenTypeVo.class);
			list.addAll(openTypeVos);
		}
		adapter = new GoodsBigCategoryAdapter(getBaseContext(), list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new onItemClickListener());
	}

	private class onItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Any exception in this block is swallowed, so a failed lookup or start leaves this
			// screen open.
			try {
				// The category is stored in these statics before the next screen starts, because
				// the start call itself passes only the class and null.
				HRConstants.nAddGoodsParentCategorId = adapter.getItem(
						position).getGoods_category_id();
				HRConstants.nAddGoodsParentCategorName = adapter.getItem(
						position).getGoods_category_name();
				// 分类 2 进入饭局添加页面
				if(HRConstants.nAddGoodsParentCategorId == 2){
					startActivity(AddDinner2Activity.class, null);
				}else{
					startActivity(AddGoodsActivity.class, null);	
				}
				finish();
			} catch (Exception e) {
			}
		}
	}
}
