/*
 * Collects the receipt type and title for a recharge and returns them as the activity result. It
 * sends no requests, so initialized and requestData are empty.
 */
package com.zero.hcd.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import cn.zero.android.common.view.ClearEditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.tool.Commonly;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;

/**
 * @des 发票
 *
 * Asks for the receipt of a recharge: its type (个人/单位) and title. The choice goes back to the
 * caller (RechargeAty, request 1) as extras "receipt_type" ("1" 个人, "2" 单位) and
 * "receipt_title".
 */
public class ReceiptAty extends BaseAty {

	@ViewInject(R.id.aty_receipt_radgrp)
	private RadioGroup radgrp;
	@ViewInject(R.id.aty_receipt_textTitle)
	private ClearEditText textTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("发票");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_receipt;
	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {
	}

	@Override
	@OnClick(R.id.aty_receipt_fbtnOk)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.aty_receipt_fbtnOk:
			String title = Commonly.getViewText(textTitle);
			// An empty title keeps the screen open and returns nothing.
			if (TextUtils.isEmpty(title)) {
				showToast("请输入发票抬头");
				return;
			}
			// Reusing the starting intent sends its extras back together with the two new ones.
			Intent intent = getIntent();
			// Only the company button gives "2"; the personal button, or no selection (-1), gives
			// "1".
			intent.putExtra("receipt_type",
					radgrp.getCheckedRadioButtonId() == R.id.aty_receipt_radbtnCompany ? "2" : "1");
			intent.putExtra("receipt_title", title);
			// RESULT_OK is set only here; leaving through the back arrow returns the default
			// result.
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
