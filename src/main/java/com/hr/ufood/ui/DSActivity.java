/*
 * Rating screen for an order. It reads shop_id and goods_order_id from the launching intent and
 * closes at once if either is missing. Submitting requires at least one whole star and fills in a
 * default comment when the text box is blank. It sends the review to OrderApi with the user's
 * nickname and avatar. On success it broadcasts two refresh actions and closes.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

public class DSActivity extends HRTitleActivity {
	@ViewInject(R.id.Comments)
	private EditText edComments;
	@ViewInject(R.id.ratingBar1)
	private RatingBar ratingBar;

	private String shop_id;
	private String goods_order_id;

	@Override
	protected void initTitle() {
		this.setTitleLeft("取消");
		this.setTitleContent("评价");
	}

	@Override
	protected int getLayoutResId() {

		return R.layout.ds_activity;
	}

	@Override
	protected void initialized() {
		this.baseInit();
		// If the intent has no extras, getString throws on the null bundle. The catch leaves both
		// ids null, and the check below then closes the screen.
		try {
			Bundle b = getIntent().getExtras();
			this.shop_id = b.getString("shop_id");
			this.goods_order_id = b.getString("goods_order_id");

		} catch (Exception e) {

		}
		if (TextUtils.isEmpty(shop_id) || TextUtils.isEmpty(goods_order_id)) {
			this.finish();
		}
	}

	@Override
	protected void requestData() {

	}

	@OnClick({ R.id.ds_enter })
	public void myclink(View v) {
		switch (v.getId()) {
		case R.id.ds_enter:
			enterActin();
			break;

		default:
			break;
		}
	}

	@Override
	protected void titleBtnLeft() {
		super.titleBtnLeft();
		this.finish();
	}

	private void enterActin() {
		// The float rating is truncated, so 2.5 becomes 2 and 0.5 becomes 0, which is rejected
		// below.
		int star = (int) ratingBar.getRating();
		if (star == 0) {
			new SweetAlertDialog(this).setTitleText("请给主人评分！").show();
			return;
		}
		String commentsString = edComments.getText().toString().trim();
		if (TextUtils.isEmpty(commentsString)) {
			// After trimming, an empty or all-space comment is replaced by the default text.
			commentsString = "好评！";
		}
		OrderApi api = new OrderApi();
		api.reward_comments(getUserInfoVo().getUid(), goods_order_id, shop_id,
				String.valueOf(star), commentsString, getUserInfoVo()
						.getNick_name(), getUserInfoVo().getHead_picture(),
				new PanLvApi.ApiCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						// Only an error code of 0 counts as success. Any other code keeps the
						// screen open.
						int error = ErrorCode.getError(response.result);
						if (error == 0) {
							showToast_HR("评价成功！");
							// Sends both refresh actions so any receivers registered for them can
							// refresh.
							sendBroadcast(new Intent(
									"com.hr.ufood.ACTION_REFRESH_YZF"));
							sendBroadcast(new Intent("com.hr.ufood.ACTION_REFRESH_WC"));
							DSActivity.this.finish();
						} else {
							// The returned data is ignored here, so getData is called only for its
							// own handling of the error result.
							ErrorCode.getData(getBaseContext(),
									response.result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						showToast_HR("评论失败！错误：" + msg);
					}
				});
	}

	@Override
	public void finish() {
		// Cancel, a successful submit and a missing id all close through this override, so
		// hasAnimiation_type is 1 before every close.
		hasAnimiation_type = 1;
		super.finish();
	}
}
