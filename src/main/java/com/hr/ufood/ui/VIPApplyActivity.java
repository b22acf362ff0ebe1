/*
 * Membership purchase screen. On start it loads the monthly fee from the server and registers a
 * receiver for payment results. The add and subtract buttons change the month count, and setNum
 * recomputes the total as count times price. The credit button sends the uid, the months and the
 * amount in hundredths to PayManager. A payment broadcast with result code 0 opens the status
 * screen and closes this one, while any other code only shows a failure toast. The receiver is
 * unregistered in onDestroy.
 */
package com.hr.ufood.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hr.ufood.api.CreditApi;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.manager.PayManager;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.tool.Toolkit;
import com.zero.hcd.ui.R;

import java.util.HashMap;
import java.util.Map;

public class VIPApplyActivity extends HRTitleActivity
{
	@ViewInject(R.id.vip_name)
	private TextView tvName;

	@ViewInject(R.id._num)
	private TextView tvNum;

	@ViewInject(R.id._add)
	private TextView tvAdd;

	@ViewInject(R.id._sub)
	private TextView tvSub;

	@ViewInject(R.id.vipapply_total)
	private TextView tvTotal;

	/**
	 * Number of months to buy; it starts at 2, and subAction and addAction keep it between 1 and
	 * 50.
	 */
	private int count = 2;
	private int total;
	private PayManager payManager;
	private int price = 0;

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("开通会员");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.vipapply_activity;
	}

	@Override
	protected void initialized() {
		baseInit();
		payManager = new PayManager(this);
		tvName.setText(getUserInfoVo().getNick_name());
		pullPrice();
        // The receiver must be created before registerReceiver, which passes this field to
        // Toolkit.registerNotExported.
        receiver = new MyBroadcast();
        registerReceiver();
	}
    
    
    private BroadcastReceiver receiver;

    @Override
    protected void requestData()
    {

    }
    
    @Override
    protected void onDestroy()
    {
        unregisterRecevier();
        super.onDestroy();
    }
    
    private void registerReceiver()
    {
        IntentFilter filter=new IntentFilter();
        filter.addAction(HRConstants.MyBroadAction.ACTION_PAY_RESURLT);
        Toolkit.registerNotExported(this, receiver, filter);
    }
    
    private void unregisterRecevier()
    {
        try
        {
            // Exceptions, such as the receiver not being registered, are ignored so that onDestroy
            // still reaches super.onDestroy().
            this.unregisterReceiver(receiver);
        } catch (Exception e)
        {
        }
    }

	private void setNum() {
		tvNum.setText(new StringBuilder(String.valueOf(count)).toString());
		// With count 3 and price 25 the total line shows "75元".
		total = count * price;
		tvTotal.setText(new StringBuilder(String.valueOf(total)).append("元")
				.toString());
	}

	private void addAction() {
		count++;
		// Incrementing and then undoing keeps count at no more than 50 and skips the redraw when
		// the limit is reached.
		if (count > 50) {
			count--;
		} else {
			setNum();
		}
	}

	private void subAction() {
		// Decrements only from 2 or more, so count never drops below 1.
		if (count >= 2) {
			count--;
			setNum();
		}
	}

	private void pullPrice() {
		new CreditApi().get_member_fee(new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				String data = ErrorCode.getData(getBaseContext(),
						response.result);
				if (!TextUtils.isEmpty(data)) {
					try {
						// The fee arrives in hundredths and integer division drops the remainder,
						// so "2599" gives a price of 25. Non-numeric data is caught and leaves
						// price at 0.
						price = Integer.valueOf(data) / 100;
						setNum();
					} catch (Exception e) {

					}
				}
			}
		});
	}

	@OnClick({ R.id._sub, R.id._add, R.id.vip_credit })
	public void myclink(View v) {
		Map<String, String> map = new HashMap<String, String>();
		int _total;
		switch (v.getId()) {
		case R.id._sub:
			subAction();
			break;
		case R.id._add:
			addAction();
			break;
		case R.id.vip_credit:
			map.put("uid", getUserInfoVo().getUid());
			map.put("month", new StringBuilder(String.valueOf(count)).toString());
			// Converts the total back to hundredths, so a total of 50 sends credit_money 5000. A
			// zero total, as when the fee has not loaded, starts no payment.
			_total = total * 100;
			map.put("credit_money", new StringBuilder(String.valueOf(_total))
					.toString());
			if (_total != 0) {
				payManager.pay("UFood平台", _total, 2, map);
			}
			break;
		default:
			break;
		}
	}
    
    private class MyBroadcast extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action=intent.getAction();
            if (HRConstants.MyBroadAction.ACTION_PAY_RESURLT.equals(action))
            {
                // A missing code reads as -1 and falls into the failure branch.
                int code=intent.getIntExtra("ACTION_PAY_RESURLT_TAG", -1);
                if (code==0)
                {
                    showToast_HR("支付成功！");
                    startActivity(VIPActivity.class, null);
                    finish();
                } else
                {
                    showToast_HR("支付失败！");
                }
            }            
        }        
    }
}
