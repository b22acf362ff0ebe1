/*
 * Shows a titled cash withdrawal screen with a back button and its layout. initialized only calls
 * baseInit, and requestData is empty.
 */
package com.hr.ufood.ui;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.zero.hcd.ui.R;

/**
 * 申请提现
 */
public class CashActivity extends HRTitleActivity {

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("提现");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.cash_activity;
	}

	@Override
	protected void initialized() {
		baseInit();
	}

	@Override
	protected void requestData() {

	}

}
