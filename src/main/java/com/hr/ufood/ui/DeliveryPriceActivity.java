/*
 * Edits the minimum delivery price. It shows the int passed in the "data" extra and, on confirm,
 * returns the entered number as an int "data" extra with RESULT_OK. DeliveryManagerActivity reads
 * that extra as the new price; empty input shows an alert and keeps the screen open.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

/** 
 * 起送价格
 */
public class DeliveryPriceActivity extends HRTitleActivity {
	
	@ViewInject(R.id.deliveryrange_txt)
	private EditText edText;
	
	private int text;
	
	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("起送价格");
		setTitleTxtRight("确定");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.deliveryprice_activity;
	}

	@Override
	protected void initialized() {
		super.baseInit();

		// Defaults to 0 when the caller passes no value.
		text = getIntent().getIntExtra("data", 0); 
		
		edText.setText(text+"");
	}

	@Override
	protected void requestData() {

	}
	
	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		String str = edText.getText().toString().trim();
		if (TextUtils.isEmpty(str)) {
			new SweetAlertDialog(this).setTitleText("请输入起送价格!").show();
		} else {  
			Intent intent = new Intent();
			// Sent under the same "data" key the caller reads in onActivityResult.
			intent.putExtra("data", Integer.valueOf(str));
			this.setResult(RESULT_OK, intent);
			finish();
		}
	}

}
