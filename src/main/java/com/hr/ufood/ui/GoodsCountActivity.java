/*
 * Edits one whole number and returns it to the caller. The number is an item's available quantity,
 * or a dinner's headcount when nInType is 1. The starting value comes from the "data" extra. The
 * right title button sends the number back under the same key with setResult(-1), which is
 * Activity.RESULT_OK. The left button closes the screen without setting a result.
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

public class GoodsCountActivity extends HRTitleActivity{
	@ViewInject(R.id.goodsCount_tag)
	private TextView tvTag;
	@ViewInject(R.id.goodsCount)
	private ClearEditText edGoodsCount;
	/**
	 * 1 selects the dinner-headcount wording, and any other value uses the item-quantity wording.
	 */
	private int nInType = 0;
	private int count;
	@Override
	protected void initTitle() {
		setTitleTxtLeft("取消");
		setTitleTxtRight("确定");
		if(nInType == 1){
			setTitleContent("参加人数");
			tvTag.setText("参加人数  (单位：人)");
			edGoodsCount.setHint("请输入饭局人数");
		}else{
			setTitleContent("可用数量");
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.goodscount_activity;
	}

	@Override
	protected void initialized() {
		try {
			nInType = getIntent().getIntExtra("nInType", 0);
			count = getIntent().getIntExtra("data", 0);
			edGoodsCount.setText(count + "");
			// Places the cursor after the prefilled number, so typing continues it.
			edGoodsCount.setSelection(edGoodsCount.getText().length());
			edGoodsCount.getSelectionStart();
			
		} catch (Exception e) {

		}
		baseInit();
	}

	@Override
	protected void requestData() {

	}
	

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		String _count = edGoodsCount.getText().toString();
		if(TextUtils.isEmpty(_count)){
			new SweetAlertDialog(this).setTitleText(nInType == 0 ? "请输入商品份数！" : "请输入参加饭局人数！").show();
			return;
		}
		try {
			// If the text does not parse, count keeps its previous value. For example, a starting
			// value of 5 and input too large for an int returns 5.
			count = Integer.valueOf(_count);
		} catch (Exception e) {

		}
		Intent intent = new Intent();
		intent.putExtra("data", count);
		setResult(-1, intent);
		finish();
	}
	
	@Override
	protected void titleTxtLeft() {
		super.titleTxtLeft();
		finish();
	}
}
