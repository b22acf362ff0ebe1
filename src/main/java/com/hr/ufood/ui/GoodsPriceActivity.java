/*
 * Edits a whole-number price and returns it: the starting value comes from the int "data" extra (0
 * when absent), and on confirm the parsed int goes back under the same key with RESULT_OK. nInType
 * 1 switches the wording to a dinner-party price in yuan, and 0 keeps the goods-price wording.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.ClearEditText;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

public class GoodsPriceActivity extends HRTitleActivity {
	
	@ViewInject(R.id.goodsprice)
	private ClearEditText edGoodsPrice;
	@ViewInject(R.id.goodsprice_tag)
	private TextView tvTag;
	
	private int nInType=0;//0：商品价格 1：饭局价格
	private int price;
	
	@Override
	protected void initTitle() {
		setTitleTxtLeft("取消");
		if(nInType==1){
			setTitleContent("饭局价格");
			tvTag.setText("饭局价格  (单位：元)");
			edGoodsPrice.setHint("请输入饭局价格");
		}else{
			setTitleContent("商品价格");
		}
		setTitleTxtRight("确定");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.goodsprice_activity;
	}

	@Override
	protected void initialized() {
		try {
			nInType=getIntent().getIntExtra("nInType", 0);
			price=getIntent().getIntExtra("data", 0);
			// The int is shown as text, so 25 becomes "25", and the next line moves the cursor to
			// the end of it.
			edGoodsPrice.setText(price+"");
			
			edGoodsPrice.setSelection(edGoodsPrice.getText().length());//设置光标位置
			edGoodsPrice.getSelectionStart();
		} catch (Exception e) {}
		baseInit();
	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		String text=edGoodsPrice.getText().toString();
		// Empty text gets the same prompt as unparsable text below, and in both cases the screen
		// stays open without setting a result.
		if(TextUtils.isEmpty(text)){
			new SweetAlertDialog(this)
			.setTitleText(nInType==0?"请输入商品价格！":"请输入饭局价格！")
			.show();
		}else{
			
			// Text that is not an integer, such as "12.5" or a value beyond int range, is
			// rejected with a prompt and no price is returned.
			try {
				price=Integer.valueOf(text);
			} catch (Exception e) {
				new SweetAlertDialog(this)
				.setTitleText(nInType==0?"请输入商品价格！":"请输入饭局价格！")
				.show();
				return;
			}
			
			Intent intent=new Intent();
			intent.putExtra("data", price);
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}
	
	@Override
	protected void titleTxtLeft() {
		super.titleTxtLeft();
		finish();
	}

}
