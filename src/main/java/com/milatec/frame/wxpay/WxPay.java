/*
 * Starts a WeChat Pay request and turns its answer into an app broadcast. pay() registers the app
 * with the WeChat API, arms a one-shot receiver for WXAPIFactory.ACTION_RESP and sends a PayReq
 * built from the constructor's fields. The receiver hands the response intent to api.handleIntent,
 * which calls onResp, and onResp broadcasts errCode. context and api are set only in pay().
 */
package com.milatec.frame.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hr.ufood.constants.HRConstants;
import com.milatec.frame.config.WeApplication;
import com.milatec.frame.tool.Toolkit;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * 微信支付：pay() 调起微信；结果以广播 HRConstants.MyBroadAction.ACTION_PAY_RESURLT 发出，
 * int 附加值 "ACTION_PAY_RESURLT_TAG"：0 成功，-1 错误，-2 用户取消。
 */
public class WxPay implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final String PARTNER_ID = "YOUR_WEIXIN_PARTNER_ID";

	private String body;
	private String price;
	private String orderNo;
	private String extData;
	private Context context;
	private IWXAPI api;
	/**
	 * Receiver of the latest pay() call; because it is static, a later pay() on any WxPay
	 * unregisters an earlier receiver that never got a response.
	 */
	private static BroadcastReceiver pendingReceiver;

	/**
	 * @param body    商品描述
	 * @param price   金额（元）
	 * @param orderNo 商户订单号
	 * @param extData 附加数据，随结果返回（可为 null）
	 */
	public WxPay(String body, String price, String orderNo, String extData) {
		this.body = body;
		this.price = price;
		this.orderNo = orderNo;
		this.extData = extData;
	}

	public void pay() {
		context = WeApplication.getWeInstance();
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
		if (pendingReceiver != null) {
			context.unregisterReceiver(pendingReceiver);
			pendingReceiver = null;
		}
		pendingReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				c.unregisterReceiver(this);
				// Clear the static slot only if it still holds this receiver, so an older receiver
				// cannot wipe out the one armed by a newer pay().
				if (pendingReceiver == this) {
					pendingReceiver = null;
				}
				api.handleIntent(intent, WxPay.this);
			}
		};
		Toolkit.registerNotExported(context, pendingReceiver, new IntentFilter(WXAPIFactory.ACTION_RESP));

		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = orderNo;
		// A random UUID without its dashes, which leaves 32 hex characters.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		req.extData = extData;
		req.body = body;
		// Yuan to fen: "12.5" moves two places to 1250; any digits beyond the second decimal are
		// dropped by intValue.
		req.totalFee = new BigDecimal(price).movePointRight(2).intValue();
		api.sendReq(req);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(HRConstants.MyBroadAction.ACTION_PAY_RESURLT);
		intent.putExtra("ACTION_PAY_RESURLT_TAG", resp.errCode);
		context.sendBroadcast(intent);
	}
}
