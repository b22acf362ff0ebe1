/*
 * Parses the server's JSON answer envelope. getError reads the error code, and both getData
 * methods return the data member as text only when that code is 0. Each call parses the string
 * again through parse, which turns empty input, malformed JSON or a top-level array into null, and
 * that is reported as ERROR_BAD_ANSWER.
 */
package com.hr.ufood.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

// Answer shape: {"error":<int, 0 = success>,"msg":"<text for the user>","data":<object | array | number | string>}

/**
 * 服务器应答解析。
 */
public class ErrorCode {
	/** 应答不是上面的 JSON 形状（空、非 JSON、无 error 字段） */
	public static final int ERROR_BAD_ANSWER = -100;

	/**
	 * 错误码；0 为成功，应答无法解析时为 ERROR_BAD_ANSWER。
	 */
	public static int getError(String result) {
		JSONObject json = parse(result);
		if (json == null || !json.containsKey("error"))
			return ERROR_BAD_ANSWER;
		try {
			// A non-numeric error value makes getIntValue throw, which is also treated as a bad
			// answer.
			return json.getIntValue("error");
		} catch (Exception e) {
			return ERROR_BAD_ANSWER;
		}
	}

	/**
	 * 成功时返回 data 的文本（对象、数组按 JSON，数字、字符串原样），否则 null。
	 */
	public static String getData(String result) {
		if (getError(result) != 0)
			return null;
		// parse cannot return null here, because getError has just returned 0 for the same string.
		return parse(result).getString("data");
	}

	/**
	 * 同 getData(String)，失败时以 Toast 提示 msg。
	 */
	public static String getData(Context context, String result) {
		int error = getError(result);
		if (error == 0)
			return parse(result).getString("data");
		String msg;
		if (error == ERROR_BAD_ANSWER) {
			msg = "服务器响应异常！";
		} else {
			msg = parse(result).getString("msg");
			// A missing or empty msg falls back to the numeric code; for example, error 3 is shown
			// as 操作失败（3）.
			if (TextUtils.isEmpty(msg))
				msg = "操作失败（" + error + "）";
		}
		if (context != null)
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		return null;
	}

	private static JSONObject parse(String result) {
		if (TextUtils.isEmpty(result))
			return null;
		try {
			Object o = JSON.parse(result);
			return o instanceof JSONObject ? (JSONObject) o : null;
		} catch (Exception e) {
			return null;
		}
	}
}
