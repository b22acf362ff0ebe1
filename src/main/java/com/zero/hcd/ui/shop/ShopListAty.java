/*
 * Hosts two tabs in one radio group: checking the left tab adds MenuFgt to layout_content, and
 * checking the right one adds CookFgt. Back closes the activity and the cart opens MyOrderAty.
 */
package com.zero.hcd.ui.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.order.MyOrderAty;

public class ShopListAty extends BaseAty implements RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.aty_shoplist_radgrp)
	private RadioGroup radgrp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.hide();
		
		radgrp.setOnCheckedChangeListener(this);
		// The listener is set before the check, so the initial check fires it and MenuFgt appears
		// on start.
		radgrp.check(R.id.aty_shoplist_radbtnLeft);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_shoplist;
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.layout_content;
	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.aty_shoplist_radbtnLeft://点单
			addFragment(MenuFgt.class, null);
			break;
		case R.id.aty_shoplist_radbtnRight://找厨
			addFragment(CookFgt.class, null);
			break;
		}
	}
	
	/**
	 * xUtils binds this handler to both ids, and the switch picks the action.
	 */
	@OnClick({ R.id.imgvBack, R.id.imgvCart })
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.imgvBack:
			finish();
			break;
		case R.id.imgvCart:
			startActivity(MyOrderAty.class, null);
			break;
		}
	}
}
