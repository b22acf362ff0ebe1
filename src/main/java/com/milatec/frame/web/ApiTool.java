package com.milatec.frame.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * GET/POST of the API's RequestParams; the answer goes to an ApiListener on the main thread.
 * <p>
 * Answer envelope (a JSON object):
 * <pre>
 *   {"status": 1, "message": "&lt;text&gt;", "data": &lt;any JSON value&gt;}
 * </pre>
 * status 1 (number or string) : onComplete(url, data), data handed on as JSON text (object or
 * array text, key order and null members kept; a JSON string value as the string itself;
 * missing or null data as "").
 * any other status : onError({"status": "&lt;status&gt;", "message": "&lt;message&gt;"}).
 * An answer that is not a JSON object with a "status" key (e.g. a plain-text tn) goes whole to
 * onComplete. A transport failure (network, HTTP status &gt;= 300) goes to onException.
 */
public class ApiTool {

	private static HttpUtils_2 httpUtils = new HttpUtils_2();

	public void getApi(String url, RequestParams params, ApiListener listener) {
		send(HttpRequest.HttpMethod.GET, url, params, listener);
	}

	public void postApi(String url, RequestParams params, ApiListener listener) {
		send(HttpRequest.HttpMethod.POST, url, params, listener);
	}

	private void send(HttpRequest.HttpMethod method, final String url, RequestParams params, final ApiListener listener) {
		httpUtils.send(method, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				listener.onStarted();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				listener.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				handleAnswer(url, responseInfo.result, listener);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				listener.onException(error);
			}

			@Override
			public void onCancelled() {
				listener.onCancelled();
			}
		});
	}

	private static void handleAnswer(String url, String body, ApiListener listener) {
		Object answer;
		try {
			answer = JSON.parse(body, Feature.OrderedField);
		} catch (Exception e) {
			answer = null;
		}
		if (!(answer instanceof JSONObject) || !((JSONObject) answer).containsKey("status")) {
			listener.onComplete(url, body);
			return;
		}
		JSONObject envelope = (JSONObject) answer;
		if ("1".equals(envelope.getString("status"))) {
			Object data = envelope.get("data");
			String jsonStr;
			if (data == null)
				jsonStr = "";
			else if (data instanceof String)
				jsonStr = (String) data;
			else
				jsonStr = JSON.toJSONString(data, SerializerFeature.WriteMapNullValue);
			listener.onComplete(url, jsonStr);
		} else {
			Map<String, String> error = new HashMap<String, String>();
			error.put("status", envelope.getString("status"));
			error.put("message", envelope.getString("message"));
			listener.onError(error);
		}
	}
}
