/*
 * Edits the delivery range in kilometres and returns it in metres. Confirm parses the input as a
 * float and rejects empty or non-positive values with an alert. Otherwise it returns RESULT_OK
 * with the int metres under "data", the key read by the range branch in DeliveryManagerActivity.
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
 * 配送范围
 */
public class DeliveryRangeActivity extends HRTitleActivity {
	
	@ViewInject(R.id.deliveryrange_txt)
	private EditText edText;
	
	private int text;
	
	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("配送范围");
		setTitleTxtRight("确定");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.deliveryrange_activity;
	}

	@Override
	protected void initialized() {
		super.baseInit();

		// The incoming value is shown as given, with no conversion from metres to kilometres.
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
			new SweetAlertDialog(this).setTitleText("请输入配送范围!").show();
		} else {  
			float f = Float.valueOf(str);
			// Zero and negative entries are rejected here, before any conversion to metres.
			if (f <= 0) {
				new SweetAlertDialog(this).setTitleText("请输入大于0km的配送范围").show();
			} else {
				// 公里换算为米
				int range = (int)(f * 1000);
				Intent intent = new Intent();
				intent.putExtra("data", range);
				this.setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

}
