/*
 * Edits a single name and returns it to the caller: the starting text arrives in the "data" extra,
 * and on confirm the non-empty text goes back under the same key with RESULT_OK. nInType switches
 * the wording between a goods name (0, the default) and a dinner-party name (1).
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

public class GoodsNameActivity extends HRTitleActivity {
	
	@ViewInject(R.id.goodsname)
	private ClearEditText edGoodsName;
	@ViewInject(R.id.goodsname_tag)
	private TextView tvTag;
	
	private int nInType=0;//0:商品名称   1：饭局名称
	
	@Override
	protected void initTitle() {
		setTitleTxtLeft("取消");
		// Reads nInType, which initialized sets from the intent before it calls baseInit.
		if(nInType==1){
			setTitleContent("饭局名称");
			tvTag.setText("饭局名称");
			edGoodsName.setHint("请输入饭局名称");
		}else{
			setTitleContent("商品名称");
		}
		setTitleTxtRight("确定");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.goodsname_activity;
	}

	@Override
	protected void initialized() {
		try {
			nInType=getIntent().getIntExtra("nInType", 0);
			String name=getIntent().getStringExtra("data");
			edGoodsName.setText(name);
		} catch (Exception e) {}
		baseInit();
	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		// The text is not trimmed, so a name made only of spaces passes the check and is returned
		// as is.
		String name=edGoodsName.getText().toString();
		if(TextUtils.isEmpty(name)){
			new SweetAlertDialog(this)
			.setTitleText(nInType==0?"请输入商品名称！":"请输入饭局名称！")
			.show();
		}else{
			Intent intent=new Intent();
			intent.putExtra("data", name);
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
