/*
 * Lets the user choose a party size between 2 and 50, by typing or with add and subtract buttons,
 * and returns it to the caller as the "data" extra with RESULT_OK. The field count holds the
 * clamped value and is kept in step by the text watcher and the buttons, while the confirm handler
 * checks the raw text again before returning count.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

public class GoodsMemberActivity extends HRTitleActivity {

	private int count = 2;
	@ViewInject(R.id._num)
	private EditText edNum;

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("适合人数");
		setTitleTxtRight("确定");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.goodsmember_activity;
	}

	@Override
	protected void initialized() {
		try {
			// A missing extra gives 2, and values outside 2..50 are clamped, so an incoming 80
			// shows as 50.
			count = getIntent().getIntExtra("data", 2);
			if (count < 2) {
				count = 2;
			}
			if (count > 50) {
				count = 50;
			}
		} catch (Exception e) {
		}
		baseInit();
		edNum.setText(count + "");
		edNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Each edit re-clamps count from the text: empty gives 2, "60" gives 50 and
					// "1" gives 2, while non-numeric text throws and leaves count unchanged.
					String text = edNum.getText().toString().trim();
					if (TextUtils.isEmpty(text)) {
						count = 2;
					} else {
						int num = Integer.valueOf(text);
						if (num < 2) {
							count = 2;
						} else if (num > 50) {
							count = 50;
						} else {
							count = num;
						}
					}

				} catch (Exception e) {
				}

			}
		});
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		if (count < 2 || count > 50) {
			new SweetAlertDialog(GoodsMemberActivity.this)
					.setTitleText("温馨提示").setContentText("请输入正确的饭局人数！(2-50人)")
					.show();
			return;
		}
		// The text is checked again because count was clamped: with "60" typed, count is 50 but
		// num is 60, so the dialog appears instead of 50 being returned.
		String text = edNum.getText().toString().trim();
		int num = 0;
		if (TextUtils.isEmpty(text)) {
			num = 0;
		} else {
			try {
				num = Integer.valueOf(text);
			} catch (NumberFormatException e) {
				num = 0;
			}
		}
		if (num < 2 || num > 50) {
			new SweetAlertDialog(GoodsMemberActivity.this)
					.setTitleText("温馨提示").setContentText("请输入正确的饭局人数！(2-50人)")
					.show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("data", count);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void addAction() {
		// Incremented first and undone if it passes 50, so the button stops at 50.
		count++;
		if (count > 50) {
			count--;
			return;
		}
		edNum.setText(count + "");
	}

	private void subAction() {
		// Only values of 3 or more are lowered, which keeps the floor at 2.
		if (count >= 3) {
			count--;
			edNum.setText(count + "");
		}
	}

	@OnClick({ R.id._add, R.id._sub })
	public void myclink(View v) {
		switch (v.getId()) {
		case R.id._add:
			addAction();
			break;
		case R.id._sub:
			subAction();
			break;
		default:
			break;
		}
	}

}
