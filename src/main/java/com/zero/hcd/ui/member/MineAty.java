/*
 * Shows and edits the signed-in member's profile. initialized takes m_account from the stored user
 * info, and requestData fetches the profile by m_id. onComplete passes both memberInfo and
 * modifyBaseData replies to showMember, which fills the form and writes head, nickname, account
 * and card number back into the application's user info. Save requires a nickname, turns the radio
 * choice into a sex code and sends the form with the current m_account. Logout clears the user
 * info and closes the screen.
 */
package com.zero.hcd.ui.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.ClearEditText;
import cn.zero.android.common.view.RoundedImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Commonly;
import com.zero.hcd.http.MemberCenter;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;

import java.util.Map;

/**
 * @des 个人中心
 *
 * The member's profile (MemberCenter/memberInfo), edited and saved with modifyBaseData (the head
 * picture is not changed here), and sign-out.
 */
public class MineAty extends BaseAty {

	@ViewInject(R.id.aty_mine_roundimgvHead)
	private RoundedImageView imgvHead;
	@ViewInject(R.id.aty_mine_tvAccount)
	private TextView tvAccount;
	@ViewInject(R.id.aty_mine_tvCardNo)
	private TextView tvCardNo;
	@ViewInject(R.id.aty_mine_textNickName)
	private ClearEditText textNickName;
	@ViewInject(R.id.aty_mine_radgrp)
	private RadioGroup radgrp;
	@ViewInject(R.id.aty_mine_cbSpicy)
	private CheckBox cbSpicy;
	@ViewInject(R.id.aty_mine_textHeight)
	private ClearEditText textHeight;
	@ViewInject(R.id.aty_mine_textWeight)
	private ClearEditText textWeight;

	private MemberCenter memberCenter;
	private ImageLoader imageLoader;
	/** 绑定手机 */
	private String m_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("个人中心");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_mine;
	}

	@Override
	protected void initialized() {
		memberCenter = new MemberCenter();
		imageLoader = new ImageLoader(this);
		// The cached account is used so that a save made before memberInfo answers still sends
		// one; showMember later replaces it with the server's value.
		m_account = application.getUserInfo().get("m_account");
	}

	@Override
	protected void requestData() {
		showProgressContent();
		// The user info must already hold m_id, meaning a member is signed in.
		memberCenter.memberInfo(application.getUserInfo().get("m_id"), this);
	}

	@Override
	@OnClick({ R.id.aty_mine_fbtnSave, R.id.aty_mine_fbtnLogout })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.aty_mine_fbtnSave:
			String nickname = Commonly.getViewText(textNickName);
			if (TextUtils.isEmpty(nickname)) {
				showToast("请输入昵称");
				return;
			}
			String sex;
			// Sex codes are man "1", woman "2", and "0" for anything else, including the secret
			// button or nothing checked (-1). showMember applies the reverse mapping.
			switch (radgrp.getCheckedRadioButtonId()) {
			case R.id.aty_mine_radbtnMan:
				sex = "1";
				break;
			case R.id.aty_mine_radbtnWoman:
				sex = "2";
				break;
			default:
				sex = "0";
				break;
			}
			showProgressDialog();
			// Height and weight go as raw text and may be empty; eat-spicy goes as "1" or "0"; the
			// second argument is null.
			memberCenter.modifyBaseData(application.getUserInfo().get("m_id"), null, nickname, sex,
					cbSpicy.isChecked() ? "1" : "0", Commonly.getViewText(textHeight),
					Commonly.getViewText(textWeight), m_account, this);
			break;
		case R.id.aty_mine_fbtnLogout:// 退出登录
			// User info is cleared before finish, so the member is already gone when the previous
			// screen resumes.
			application.clearUserInfo();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// A memberInfo reply shows no toast, and on failure the form keeps whatever it had.
		if (requestUrl.contains("memberInfo")) {
			if ("success".equals(map.get("flag"))) {
				showMember(JSONUtils.parseKeyAndValueToMap(map.get("data")));
			}
		}
		// For a save, the server's message is toasted whether it succeeded or failed.
		if (requestUrl.contains("modifyBaseData")) {
			showToast(map.get("message"));
			if ("success".equals(map.get("flag"))) {
				// The server returns the saved profile in "data", so the form is refilled from the
				// server's copy, not from what was typed.
				showMember(JSONUtils.parseKeyAndValueToMap(map.get("data")));
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}

	/**
	 * Fills the form and keeps the user info that other screens show (head, nickname, phone,
	 * card) in step with the server.
	 */
	private void showMember(Map<String, String> data) {
		// The next save will send this account from the server.
		m_account = data.get("m_account");
		Map<String, String> userInfo = application.getUserInfo();
		userInfo.put("m_head", data.get("m_head"));
		userInfo.put("m_nickname", data.get("m_nickname"));
		userInfo.put("m_account", m_account);
		userInfo.put("card_no", data.get("card_no"));

		imageLoader.disPlay(imgvHead, data.get("m_head"));
		tvAccount.setText(m_account);
		// A card_no of "0" means no card and shows "非会员"; for example "123" shows "会员卡：123".
		tvCardNo.setText("0".equals(data.get("card_no")) ? "非会员" : "会员卡：" + data.get("card_no"));
		textNickName.setText(data.get("m_nickname"));
		// Any other or missing sex value checks the secret button, which matches save's default of
		// "0".
		if ("1".equals(data.get("sex"))) {
			radgrp.check(R.id.aty_mine_radbtnMan);
		} else if ("2".equals(data.get("sex"))) {
			radgrp.check(R.id.aty_mine_radbtnWoman);
		} else {
			radgrp.check(R.id.aty_mine_radbtnSecret);
		}
		// Only "1" ticks the spicy box; missing or any other value clears it.
		cbSpicy.setChecked("1".equals(data.get("eat_spicy")));
		textHeight.setText(data.get("height"));
		textWeight.setText(data.get("weight"));
	}
}
