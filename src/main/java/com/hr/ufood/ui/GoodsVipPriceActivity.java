/*
 * Edits a member price passed in as an int extra "data" and returns the entered whole number under
 * that key. The confirm button rejects empty or unparsable text with an alert and otherwise
 * finishes with RESULT_OK. The cancel button just closes the screen.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.ClearEditText;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

/**
 * 商品会员价格修改
 */
public class GoodsVipPriceActivity extends HRTitleActivity {

	private int price;
	@ViewInject(R.id.goodsprice)
	private ClearEditText edGoodsPrice;

	@Override
	protected void initTitle() {
		setTitleTxtLeft("取消");
		setTitleContent("会员价格");
		setTitleTxtRight("确定");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.goodsvipprice_activity;
	}

	@Override
	protected void initialized() {
		baseInit();
		try {
			// Defaults to 0 when the caller sent no price.
			price = getIntent().getIntExtra("data", 0);
			edGoodsPrice.setText(price + "");
			// Places the cursor at the end of the shown digits, e.g. at index 2 for "35", so the
			// user edits from the right.
			edGoodsPrice.setSelection(edGoodsPrice.getText().length());
			edGoodsPrice.getSelectionStart();
		} catch (Exception e) {

		}
	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		String _price = edGoodsPrice.getText().toString();
		// Blank input shows an alert and returns before any result is set.
		if (TextUtils.isEmpty(_price)) {
			new SweetAlertDialog(this).setTitleText("请输入商品会员价格！").show();
			return;
		} else {
			try {
				// If parsing fails, for example on non-digits or a value beyond int range, the
				// user is asked again and the screen stays open.
				price = Integer.valueOf(_price);
			} catch (Exception e) {
				new SweetAlertDialog(this).setTitleText("请输入商品会员价格！").show();
				return;
			}
		}
		Intent intent = new Intent();
		intent.putExtra("data", price);
		// -1 equals Activity.RESULT_OK, the code the caller checks before reading "data".
		setResult(-1, intent);
		finish();
	}

	@Override
	protected void titleTxtLeft() {
		super.titleTxtLeft();
		// Finishing without setResult() reports RESULT_CANCELED to the caller.
		finish();
	}

}
