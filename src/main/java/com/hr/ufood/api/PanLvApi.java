/*
 * Base for the service clients: it builds request bodies tagged with an action name and posts them
 * through one HTTP client shared by every instance. getParams stores the action on the instance
 * and also puts it in the body. postPanLv checks the network, then sends the body as it is for the
 * "upload" action and replaces it with an encoded payload from encryptParams for any other action.
 * Because the action is kept in a field, each request needs getParams right before postPanLv on
 * the same object. ApiCallBack closes expired pooled connections whenever a request finishes.
 */
package com.hr.ufood.api;

import android.text.TextUtils;
import android.util.Base64;

import com.hr.ufood.application.MyApplication;
import com.hr.ufood.utils.LogUtil;
import com.hr.ufood.utils.encryptUtil;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

public class PanLvApi {
	private final int DEFULT_CURRENT_HTTP_CACHE_EXPIRY = 1000;// http缓存时间

	private String actionUrl;// 接口数据
	private String action;
	/**
	 * This client is static, so all subclasses share one client and its connection pool, and each
	 * constructor sets the cache expiry on it again.
	 */
	protected static HttpUtils_2 httpUtils = new HttpUtils_2();

	protected boolean deBug = true;

	public PanLvApi(String actionUrl) {
		super();
		// 设置http缓存时间
		httpUtils.configCurrentHttpCacheExpiry(DEFULT_CURRENT_HTTP_CACHE_EXPIRY);
		this.actionUrl = actionUrl;
	}
	protected void SetParamAction(String action){
		this.action=action;
	}

	protected void postPanLv(RequestParams params, ApiCallBack callBack) {
		postPanLv(actionUrl, params, callBack);
	}

	protected void postPanLv(String url, RequestParams params,
			ApiCallBack callBack) {
		// Without a network the callback, if there is one, gets onFailure with a null exception
		// and an empty message, and nothing is sent.
		if (!MyApplication.getInstance().checkNetWork(true)) {
			if (callBack != null)
				callBack.onFailure(null, "");
			return;
		}
		if(action.equals("upload"))
		{
			// 上传请求不加密
			LogUtil.e(actionUrl + "?" + params.getParamString());
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
		}
		else
		{
			// An empty action only shows a toast; no request is sent and the callback is never
			// called.
			if(TextUtils.isEmpty(action)){
				MyApplication.getInstance().showToast("action is null");
			}
			else
		httpUtils.send(HttpRequest.HttpMethod.POST, url,encryptParams(params), callBack);
		}
	}
	// 将全部参数加密后放入data，op为加密方式
	private RequestParams encryptParams(RequestParams params)
	{
		// time is added to the original params before they are turned into a string, so it travels
		// inside data and not as its own field.
		params.addBodyParameter("time", String.valueOf(System.currentTimeMillis()));
		// The outgoing request holds only action, data and op; every original field, including its
		// own action entry, is packed inside data.
		RequestParams param=getParams(action);
		int op=MyApplication.getInstance().getRandom(1, 5);
		byte[] data=null;  
		try {
			  data=params.getParamString().getBytes();
		} catch (Exception e) {
		}
		// The param string is Base64-encoded with flag 0 and then passed to encryptUtil.getString
		// with the chosen op. op is also sent in clear next to it.
		param.addBodyParameter("data",encryptUtil.getString(Base64.encodeToString(data, 0), op));
		param.addBodyParameter("op",String.valueOf(op));
		LogUtil.e(actionUrl + "?" + param.getParamString());
		return param;
	}
	protected void postPanLv2(String url, RequestParams params,
			ApiCallBack callBack) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	protected void attribleEmpty(String attrible) {
		if (TextUtils.isEmpty(attrible)) {
			throw new NullPointerException("uid attribute cannot be empty!");
		}
	}

	protected void attribleEmpty(Object attrible) {
		if (attrible == null) {
			throw new NullPointerException("attribute cannot be empty!");
		}

	}

	protected RequestParams getParams(String action) {
		RequestParams params = new RequestParams();
			this.action=action;
			params.addBodyParameter("action", this.action);
		return params;
	}
	protected RequestParams getParams(Map<String,String> map,String action) {
		RequestParams params = new RequestParams();
		this.action=action;
		params.addBodyParameter("action", this.action);
		params.addBodyParameter(map);
		return params;
	}

	/**
	 * Unlike the other overloads, this one throws a NullPointerException before building anything
	 * when uid is null or empty.
	 */
	protected RequestParams getParams(String action, String uid) {
		attribleEmpty(uid);
		this.action=action;
		RequestParams params = getParams(action);
		params.addBodyParameter("uid", uid);
		return params;
	}

	public HttpUtils_2 getHttp() {
		return httpUtils;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public static void closeClient() {
		httpUtils.getHttpClient().getConnectionManager()
				.closeExpiredConnections();
	}

	/**
	 * 网络请求的回调
	 * 
	 */
	public static class ApiCallBack extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Subclass callbacks that override this method without calling super skip closeClient.
			closeClient();
		}

		@Override
		public void onFailure(HttpException error, String errorStr) {
			closeClient();
			LogUtil.e("http error errorStr:" + errorStr);
		}
	}
}
