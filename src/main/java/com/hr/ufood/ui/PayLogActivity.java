/*
 * Shows the account-record screen with a back button and its layout, and loads no data.
 */
package com.hr.ufood.ui;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.zero.hcd.ui.R;

public class PayLogActivity extends HRTitleActivity {

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("账户记录");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.paylog_activity;
	}

	@Override
	protected void initialized() {
		baseInit();

	}

	@Override
	protected void requestData() {

	}

}
