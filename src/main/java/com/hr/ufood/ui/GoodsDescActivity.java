/*
 * Edits a block of text and returns it to the caller. The text is a package's contents, or a
 * dinner's description when nInType is 1. The starting text comes from the "data" extra. The right
 * title button sends non-empty text back under the same key with setResult(-1), which is
 * Activity.RESULT_OK. The left button closes the screen without setting a result.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

public class GoodsDescActivity extends HRTitleActivity {
	@ViewInject(R.id.goodsdesc_tag)
	private TextView tvTag;
	@ViewInject(R.id.goodsdesc)
	private EditText edGoodsDesc;
	/**
	 * 1 switches the title, label and hint to dinner wording, and also changes the empty-input
	 * message.
	 */
	private int nInType = 0;

	@Override
	protected void initTitle() {
		setTitleTxtLeft("取消");
		if (nInType == 1) {
			setTitleContent("饭局内容");
			tvTag.setText("饭局内容");
			edGoodsDesc.setHint("请输入饭局内容");
		} else {
			setTitleContent("内容");
		}
		setTitleTxtRight("确定");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.goodsdesc_activity;
	}

	@Override
	protected void initialized() {
		try {
			nInType = getIntent().getIntExtra("nInType", 0);
			String desc = getIntent().getStringExtra("data");
			edGoodsDesc.setText(desc);
			edGoodsDesc.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Returning false leaves the touch unconsumed, so the EditText still handles
					// it normally.
					return false;
				}
			});
		} catch (Exception e) {

		}
		// Runs after the extras are read, even when reading them throws.
		baseInit();
	}

	@Override
	protected void requestData() {

	}


	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		String name = edGoodsDesc.getText().toString();
		// Only an empty string is rejected. Text made of spaces passes and is returned as typed,
		// without trimming.
		if (TextUtils.isEmpty(name)) {
			new SweetAlertDialog(this).setTitleText(
					nInType == 0 ? "请输入套餐内容！" : "请输入饭局内容！").show();
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("data", name);
		setResult(-1, intent);
		finish();
	}

	@Override
	protected void titleTxtLeft() {
		super.titleTxtLeft();
		finish();
	}
}
