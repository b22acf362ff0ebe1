/*
 * Drives one payment at a time. pay stores subject, amount, type and parameters in fields and then
 * shows the method dialog, and the chosen branch reads those fields later. A second pay call
 * before the first finishes therefore overwrites them. Alipay reports through its callback object,
 * and the balance path posts the form to CreditApi.pay_goods and broadcasts the server's verdict.
 */
package com.hr.ufood.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.hr.ufood.api.CreditApi;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.widget.MyPayMoneyDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.milatec.frame.alipay.AliPay;
import com.milatec.frame.wxpay.WxPay;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付：弹出 MyPayMoneyDialog 选择支付方式——支付宝、微信（对话框的 llUnionPay 一行）或余额/会员卡
 * （输入支付密码后由服务器 credit_value 扣款）。结果以广播 HRConstants.MyBroadAction.ACTION_PAY_RESURLT
 * 发出，int 附加值 "ACTION_PAY_RESURLT_TAG"：0 成功，-1 失败，-2 取消（微信）。
 */
public class PayManager {

	private Activity activity;

	private String subject;
	/**
	 * Amount in fen; it is converted to yuan text only for display and for the third-party calls.
	 */
	private int money;
	private int type;
	private Map<String, String> map;

	private MyPayMoneyDialog payDialog;

	public PayManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param subject 支付标题
	 * @param money   金额（分）
	 * @param type    0 充值，1 订单，2 开通会员
	 * @param map     随余额支付提交给服务器的参数
	 */
	public void pay(String subject, int money, int type, Map<String, String> map) {
		this.subject = subject;
		this.money = money;
		this.type = type;
		this.map = map;
		payDialog = new MyPayMoneyDialog(activity);
		payDialog.setClickListener(new DialogListener());
		payDialog.show();
		payDialog.setTitle(subject + " ￥" + getYuan());
	}

	private String getYuan() {
		// Shifts the decimal point two places without rounding: 1990 becomes "19.90" and 5 becomes
		// "0.05".
		return new BigDecimal(money).movePointLeft(2).toString();
	}

	/** 第三方支付的商户订单号 */
	private String getTradeNo() {
		// Reads "uid" from the caller's map, so that map must carry it for Alipay and WeChat; uid
		// 42 gives "42_" followed by the current millisecond time.
		return map.get("uid") + "_" + System.currentTimeMillis();
	}

	private void sendResult(int code) {
		Intent intent = new Intent(HRConstants.MyBroadAction.ACTION_PAY_RESURLT);
		intent.putExtra("ACTION_PAY_RESURLT_TAG", code);
		activity.sendBroadcast(intent);
	}

	private void aliPay() {
		new AliPay(subject, subject, getYuan(), getTradeNo(), new AliPay.AliPayCallBack() {
			@Override
			public void onComplete() {
				sendResult(0);
			}

			@Override
			public void onFailure() {
				sendResult(-1);
			}

			@Override
			public void onProcessing() {
				// A pending payment only shows a toast; no result broadcast is sent.
				Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
			}
		}).pay();
	}

	/** 微信支付的结果由 WxPay 自己广播 */
	private void wxPay() {
		new WxPay(subject, getYuan(), getTradeNo(), null).pay();
	}

	/** 输入支付密码后从余额/会员卡扣款 */
	private void cardPay() {
		final EditText edPassword = new EditText(activity);
		edPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		edPassword.setHint("支付密码");
		new AlertDialog.Builder(activity).setTitle("余额支付 ￥" + getYuan()).setView(edPassword)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String password = edPassword.getText().toString().trim();
						// The positive button closes the dialog even when the password is empty,
						// so the user has to choose balance payment again and nothing is charged.
						if (TextUtils.isEmpty(password)) {
							Toast.makeText(activity, "请输入支付密码！", Toast.LENGTH_SHORT).show();
							return;
						}
						payFromBalance(password);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void payFromBalance(String password) {
		// Copies the caller's map so that adding type and password does not change it; only the
		// copy is sent to the server.
		Map<String, String> params = new HashMap<String, String>(map);
		params.put("type", type + "");
		params.put("password", password);
		new CreditApi().pay_goods(params, new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// An error code of 0 means the deduction went through. Any other code hands the
				// response to ErrorCode.getData with the activity and reports failure.
				if (ErrorCode.getError(responseInfo.result) == 0) {
					sendResult(0);
				} else {
					ErrorCode.getData(activity, responseInfo.result);
					sendResult(-1);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				sendResult(-1);
			}
		});
	}

	private class DialogListener implements MyPayMoneyDialog.OnCustomDialogListener {

		@Override
		public void doAliPayClick() {
			// Each choice closes the method dialog before starting its payment path.
			payDialog.dismiss();
			aliPay();
		}

		@Override
		public void doUnionPayClick() {
			payDialog.dismiss();
			wxPay();
		}

		@Override
		public void doCardPayClick() {
			payDialog.dismiss();
			cardPay();
		}

		@Override
		public void doCloseClick() {
			// Closing sends no broadcast, so result listeners hear nothing when the user backs out
			// here.
			payDialog.dismiss();
		}
	}
}
