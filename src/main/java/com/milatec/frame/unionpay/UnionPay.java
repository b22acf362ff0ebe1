/*
 * Runs a UnionPay payment in two steps. pay() requests a transaction number (tn) over HTTP through
 * ApiTool, with this object as the listener. onComplete passes the raw response body to
 * UPPayAssistEx.startPay on the top activity, in the mode fixed at construction. The host activity
 * must forward the payment result Intent to handleResult, which turns pay_result into one
 * UnionPayCallBack call.
 */
package com.milatec.frame.unionpay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.milatec.frame.tool.AppManager;
import com.milatec.frame.ui.R;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

public class UnionPay implements ApiListener
{
	private String mode; // 模式，00为正式环境，01为联调测试环境
	private String tnUrl; // 获取tn的接口地址
	private UnionPayCallBack callBack;
	private final static String FORMAL_ENVIRONMENT = "00"; 
	private final static String TEST_ENVIRONMENT = "01";
	private final static String TN_URL_01 = "http://202.101.25.178:8080/sim/gettn"; // 联调环境下获取tn的地址

	/**
	 * An empty or null tnUrl selects test mode "01". getTN then ignores tnUrl and requests the
	 * fixed test address, and startPay receives the same mode string.
	 */
	public UnionPay(String tnUrl, UnionPayCallBack callBack)
	{
		this.tnUrl = tnUrl;
		// 判断是联调还是正式
		if (TextUtils.isEmpty(tnUrl))
			mode = TEST_ENVIRONMENT;
		else
			mode = FORMAL_ENVIRONMENT;
		this.callBack = callBack;
	}

	private void getTN()
	{
		ApiTool apiTool = new ApiTool();
		apiTool.getApi(mode.equals(TEST_ENVIRONMENT) ? TN_URL_01 : tnUrl, null, this);
	}
	
	/**
	 * 支付
	 */
	public void pay()
	{
		getTN();
	}
	
	/**
	 * 处理支付回调结果
	 * @param data
	 */
	public void handleResult(Intent data)
	{
		if (data == null)
			return;
		// A missing or empty pay_result, or any value other than success, fail or cancel
		// (case-insensitive), invokes no callback.
		String result = data.getExtras().getString("pay_result");
		if (!TextUtils.isEmpty(result))
		{
			if (result.equalsIgnoreCase("success"))
			{
				callBack.onComplete();
			}
			else if (result.equalsIgnoreCase("fail"))
			{
				callBack.onFailure();
			}
			else if (result.equalsIgnoreCase("cancel"))
			{
				callBack.onCancel();
			}
		}
	}
	
	@Override
	public void onStarted()
	{
	}
	
	@Override
	public void onCancelled()
	{
	}
	
	@Override
	public void onLoading(long total, long current, boolean isUploading)
	{
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr)
	{
		System.out.println(jsonStr);
		// mode参数：见开发者平台【应用的接入测试部分】说明
		int ret = UPPayAssistEx.startPay(AppManager.getInstance().getTopActivity(), null, null, jsonStr, mode); 
		if (ret == -1)
		{ // 手机没安装银联支付插件
			new AlertDialog.Builder(AppManager.getInstance().getTopActivity()).setTitle("系统提示").setMessage("检测到您的银联支付插件未安装，是否安装？").setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					UPPayAssistEx.installUPPayPlugin(AppManager.getInstance().getTopActivity());
				}
			}).setNegativeButton("取消", null).create().show();
		}
	}
	
	@Override
	public void onError(Map<String, String> error)
	{
		// Request errors are reported as failure. onException only shows a network toast and
		// invokes no callback.
		callBack.onFailure();
	}
	
	@Override
	public void onException(Exception exception)
	{
		Toast.makeText(AppManager.getInstance().getTopActivity(), AppManager.getInstance().getTopActivity().getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();
	}
	
	public interface UnionPayCallBack
	{
		public void onComplete();
		
		public void onFailure();
		
		public void onCancel();
	}
}
