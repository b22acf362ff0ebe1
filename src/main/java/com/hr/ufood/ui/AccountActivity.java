/*
 * Shows the account screen: the nickname and membership label come from the user info, and the
 * balance comes from an AccountVo. On start, the cached AccountVo is drawn at once. Then pull()
 * asks the server for the VIP card, parses it, stores it in HRConstants.tmpAccountVo and the base
 * class, and draws again. Each of the four clickable rows or labels opens its own screen.
 */
package com.hr.ufood.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.AccountVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

public class AccountActivity extends HRTitleActivity
{
	@ViewInject(R.id.tvMoney)
	private TextView tvMoney;

	@ViewInject(R.id.account_name)
	private TextView tvName;

	@ViewInject(R.id.account_status)
	private TextView tvStatus;

	@ViewInject(R.id.account_log)
	private RelativeLayout rlAccountLog;

	@ViewInject(R.id.vip_credit)
	private TextView tvCredit;

	@ViewInject(R.id.vip_cash)
	private TextView tvCash;

	@ViewInject(R.id.vip_pwd)
	private RelativeLayout rlPwd;

	@Override
	protected void initTitle()
	{
		setBtnBack();
		setTitleContent("账户");
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.account_activity;
	}

	@Override
	protected void initialized()
	{
		baseInit();
		initdata(getAccountVo());
		pull();
	}

	@Override
	protected void requestData()
	{

	}

	private void initdata(AccountVo accountVo)
	{
		// A null AccountVo leaves every field at its layout default. Name and status are read from
		// getUserInfoVo(); only the balance comes from accountVo.
		if (accountVo != null)
		{
			tvName.setText(getUserInfoVo().getNick_name());
			// A vip value of 0 picks the non-member label; any other value, such as 1, picks the
			// member label.
			tvStatus.setText(getUserInfoVo().getVip() == 0 ? "非会员" : "会员");

			if (accountVo != null)
			{
				// The amount is divided by 100 and joined with an empty string to make the text
				// shown.
				tvMoney.setText(accountVo.getAmount() / 100 + "");
			}

		}
	}

	private void pull()
	{
		new UserInfoApi().readVipCard(getUserInfoVo().getUid(), new PanLvApi.ApiCallBack()
		{

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				super.onSuccess(arg0);
				String data = ErrorCode.getData(getBaseContext(), arg0.result);
				// An empty result from ErrorCode.getData skips the update, so the cached values
				// stay on screen.
				if (!TextUtils.isEmpty(data))
				{
					// Any parse or display exception is swallowed, and the earlier display stays
					// in place.
					try
					{
						HRConstants.tmpAccountVo = JSON.parseObject(data, AccountVo.class);
						initdata(HRConstants.tmpAccountVo);
						if (HRConstants.tmpAccountVo != null)
						{
							setAccountVo(HRConstants.tmpAccountVo);
						}
					}
					catch (Exception e)
					{

					}
				}
			}
		});
	}

	@OnClick(
	{ R.id.vip_pwd, R.id.vip_credit, R.id.vip_cash, R.id.account_log })
	public void myclink(View v)
	{
		// Views are matched by identity against the injected fields, so each registered id opens
		// exactly one screen.
		if (rlPwd == v)
		{
			startActivity(PayPasswdActivity.class, null);
		}
		else if (tvCredit == v)
		{
			startActivity(CreditListActivity.class, null);
		}
		else if (tvCash == v)
		{
			startActivity(CashActivity.class, null);
		}
		else if (rlAccountLog == v)
		{
			startActivity(PayLogActivity.class, null);
		}
	}

}
