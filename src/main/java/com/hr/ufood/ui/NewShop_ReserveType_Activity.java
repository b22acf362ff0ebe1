/*
 * Builds a fixed two-row list in initialized and marks the row that matches the incoming id. It
 * keeps a single selection by clearing the adapter's _select and _select_str before each check.
 * The right title text returns the first listed type whose id is in _select.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.hr.ufood.Vo.OpenTypeVo;
import com.hr.ufood.adapter.OpenTypeAdapter;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.MyScrollList;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预定方式: one choice of the booking types (0 当天预定, 1 隔天预定, the goods' order_type), shown
 * like OpenTypeActivity. Takes the current type as extra "id" (optional) and returns RESULT_OK with
 * "id" (the type) and "str" (its name).
 */
public class NewShop_ReserveType_Activity extends HRTitleActivity {

	/**
	 * The array index is the type id stored in each row, so list position and id coincide.
	 */
	private static final String[] TYPES = { "当天预定", "隔天预定" };

	@ViewInject(R.id.openday_list)
	private MyScrollList lv;

	private OpenTypeAdapter adapter;
	private List<OpenTypeVo> list = new ArrayList<OpenTypeVo>();

	@Override
	protected void initTitle() {
		setTitleTxtLeft("取消");
		setTitleContent("预定方式");
		setTitleTxtRight("确定");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.openday_activity;
	}

	@Override
	protected void initialized() {
		baseInit();
		for (int i = 0; i < TYPES.length; i++) {
			OpenTypeVo vo = new OpenTypeVo();
			vo.setGoods_category_id(i);
			vo.setGoods_category_name(TYPES[i]);
			list.add(vo);
		}
		adapter = new OpenTypeAdapter(getBaseContext(), list);
		// The id arrives as text and is compared with the row id turned into a string; for
		// example, "1" marks 隔天预定.
		String id = getIntent().getStringExtra("id");
		if (!TextUtils.isEmpty(id)) {
			for (int i = 0; i < list.size(); i++) {
				if (id.equals(String.valueOf(list.get(i).getGoods_category_id()))) {
					adapter.checked(i);
				}
			}
		}
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 单选: 先清掉原来的选择
				adapter._select.clear();
				adapter._select_str.clear();
				adapter.checked(position);
			}
		});
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void titleTxtLeft() {
		super.titleTxtLeft();
		finish();
	}

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		// Only the first selected type is returned, with its id as a string to match the incoming
		// extra.
		for (OpenTypeVo vo : list) {
			if (adapter._select.contains(vo.getGoods_category_id())) {
				Intent intent = new Intent();
				intent.putExtra("id", String.valueOf(vo.getGoods_category_id()));
				intent.putExtra("str", vo.getGoods_category_name());
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
		}
		// With nothing selected, the page stays open.
		showToast_HR("请设置预定方式！");
	}
}
