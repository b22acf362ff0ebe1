/*
 * Builds a quoted key="value" order string from the constructor's fields and runs the Alipay SDK's
 * PayTask on a new background thread, since that call blocks until the payment flow ends. The
 * returned result string is posted to the main looper. There handleResult extracts resultStatus
 * and calls exactly one of the three callbacks.
 */
package com.milatec.frame.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.milatec.frame.tool.AppManager;

/**
 * 支付宝支付：pay() 在后台线程调起支付宝，结果在主线程回调 AliPayCallBack
 * (resultStatus 9000 成功 → onComplete, 8000 处理中 → onProcessing, 其他 → onFailure)。
 */
public class AliPay {

	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	private String subject;
	private String body;
	private String price;
	private String orderNo;
	private AliPayCallBack callBack;

	/**
	 * @param subject 商品名称
	 * @param body    商品详情
	 * @param price   金额（元）
	 * @param orderNo 商户订单号
	 */
	public AliPay(String subject, String body, String price, String orderNo, AliPayCallBack callBack) {
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.orderNo = orderNo;
		this.callBack = callBack;
	}

	public void pay() {
		final String orderInfo = getOrderInfo();
		// PayTask is given the last created activity that AppManager tracks.
		final Activity activity = AppManager.getInstance().getTopActivity();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						handleResult(result);
					}
				});
			}
		}).start();
	}

	private String getOrderInfo() {
		// Field values are inserted as they are, each between double quotes; price is the amount
		// as text.
		return "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\"" + orderNo + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + price
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	private void handleResult(String result) {
		String resultStatus = getValue(result, "resultStatus");
		// Any status other than 9000 or 8000, including a missing one (null), goes to onFailure.
		if ("9000".equals(resultStatus))
			callBack.onComplete();
		else if ("8000".equals(resultStatus))
			callBack.onProcessing();
		else
			callBack.onFailure();
	}

	/**
	 * The value of key in "key1={v1};key2={v2}".
	 */
	private static String getValue(String result, String key) {
		// Scans the ';'-separated parts. For key resultStatus, the part "resultStatus={9000}"
		// yields substring(14, 18) = "9000". Returns null when no part matches.
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}"))
				return part.substring(key.length() + 2, part.length() - 1);
		}
		return null;
	}

	public interface AliPayCallBack {
		/** 支付成功 */
		public void onComplete();

		/** 支付失败或取消 */
		public void onFailure();

		/** 支付结果确认中 */
		public void onProcessing();
	}
}
