/*
 * Shows the user's share code and the reward for using it, and lets the user share both.
 * requestData asks Share for the code by the user id with this activity as listener. onComplete
 * fills the two text views, and the share button later reads their text back rather than the
 * stored map.
 */
package com.zero.hcd.ui.share;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.share.QuickShare;
import com.zero.hcd.http.Share;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;

import java.util.Map;

/**
 *	分享
 */
public class ShareAty extends BaseAty {

	@ViewInject(R.id.aty_share_tvCode)
	private TextView tvCode;
	
	@ViewInject(R.id.aty_share_tvMomey)
	private TextView tvMomey;
	
	private Map<String, String> map;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("分享");
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_share;
	}
	
	@Override
	protected void initialized() {
	}
	
	@Override
	protected void requestData() {
		showProgressContent();
		Share share = new Share();
		share.shareCode((String) application.getUserInfo().get("m_id"), this);
	}

	@OnClick(value = R.id.share_fbtn_share)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.share_fbtn_share:
				// Shares the code and the text shown under it; no other view id is handled.
				hasAnimiation = false;
				QuickShare quickShare = new QuickShare();
				// Both texts are joined with one space, so the shared message is whatever the
				// views show at click time.
				quickShare.setText(tvCode.getText() + " " + tvMomey.getText());
				quickShare.show();
				break;//分享
			default:
				break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		tvCode.setText(map.get("share_code"));
		// The reward amount is appended after the currency sign, e.g. discount_price "5" ends the
		// sentence with "￥5".
		tvMomey.setText("当有好友使用你的代码下单时，你们俩都将获得￥"+map.get("discount_price"));
		super.onComplete(requestUrl, jsonStr);
	}
}
