/*
 * Shows a shop notice received as the "data" string extra in an editable field. The right title
 * button returns the trimmed text to the caller with RESULT_OK and closes the screen.
 */
package com.hr.ufood.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

/**
 * 店铺公告界面
 */
public class BulletinActivity extends HRTitleActivity {

	// -------views
	@ViewInject(R.id.bulletin_txt)
	private EditText edText;

	// -------datas
	private String text;

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("店铺公告");
		setTitleTxtRight("确定");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.bulletin_activity;
	}

	@Override
	protected void initialized() {
		baseInit();
		try {
			text = getIntent().getStringExtra("data");
		} catch (Exception e) {
			text = "";
		}
		edText.setText(text);
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		Intent intent = new Intent();
		// The edited text goes back under the same "data" key it arrived with. Trimming removes
		// leading and trailing spaces, so an all-space notice returns as empty.
		intent.putExtra("data", edText.getText().toString().trim());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
