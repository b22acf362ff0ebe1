/*
 * Lets the user pick a small goods category under HRConstants.nAddGoodsParentCategorId and returns
 * it. The list is filled first from a JSON string cached in ConfigPrefereces for that parent id,
 * then refreshed from ShopApi. Each successful fetch rewrites the cache and replaces the list
 * contents. The adapter and the list are shared by both steps, so initList must run before pull.
 * The chosen item goes back to the caller as the "data" extra with RESULT_OK.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.OpenTypeVo;
import com.hr.ufood.adapter.GoodsSmallCategoryAdapter;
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

/**
 * 选择商品小类目
 */
public class GoodsSmallCategoryActivity extends HRTitleActivity {

	@ViewInject(R.id._list)
	private MyScrollList lv;
	
	private GoodsSmallCategoryAdapter adapter;
	private List<OpenTypeVo> list = new ArrayList<OpenTypeVo>();
	private OpenTypeVo goodstype;
	
	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("商品类别");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.goodsbigcategor_activity;
	}

	@Override
	protected void initialized() {
		baseInit();
		try {
			// The current selection is optional; when it is absent, initList passes -1 to the
			// adapter as the selected id.
			goodstype=(OpenTypeVo) getIntent().getSerializableExtra("data");
		} catch (Exception e) {
		}
		initList();
		pull();
	}

	@Override
	protected void requestData() {
	}
	
	// 获取类别
	private void pull() {
		new ShopApi().getGoodsSmallCategory(HRConstants.nAddGoodsParentCategorId+"", new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog appears only when nothing was loaded from the cache, so a cached list
				// stays usable while it refreshes.
				if(list.size()==0)
					showProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				removeProgressDialog();
				String datas = ErrorCode.getData(
						getBaseContext(),
						arg0.result);
				if (!TextUtils.isEmpty(datas)) {
					try {
						// The raw text is cached before it is parsed, so a response that then
						// fails to parse is still what the next initList reads.
						ConfigPrefereces.setSmallType(getBaseContext(), HRConstants.nAddGoodsParentCategorId, datas);//存入缓存
						
						List<OpenTypeVo> tmplist=(List<OpenTypeVo>)JSON
								.parseArray(datas, OpenTypeVo.class);
						// Cleared and refilled in place, keeping the same list object that
						// initList handed to the adapter.
						list.clear();
						list.addAll(tmplist);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
				removeProgressDialog();
				// On failure, any list loaded from the cache stays on screen.
				showToast_HR(getResources().getString(R.string.toast_network));
			}
		});
	}

	// 显示类别
	private void initList() {
		String datas=ConfigPrefereces.getSmallType(getBaseContext(), HRConstants.nAddGoodsParentCategorId);
		if(!TextUtils.isEmpty(datas)){
			try {
				List<OpenTypeVo> tmplist=(List<OpenTypeVo>) JSON.parseArray(datas, OpenTypeVo.class);
				list.addAll(tmplist);
			} catch (Exception e) {
			}
		}
		// When a selection was passed in, its goods_category_id tells the adapter which row is
		// current.
		int id=goodstype==null?-1:goodstype.getGoods_category_id();
		adapter=new GoodsSmallCategoryAdapter(getBaseContext(), id, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new onItemClickListener());
	}
	
	// 小类别点击事件
	private class onItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				Intent intent=new Intent();
				// position indexes the adapter's items directly; any exception here is swallowed
				// and the screen stays open.
				intent.putExtra("data", adapter.getItem(position));
				setResult(RESULT_OK, intent);
				finish();
			} catch (Exception e) {
			}
		}
	}
	
}
