/*
 * Logs in with a QQ, Sina Weibo or WeChat account through the Umeng social SDK in three async
 * steps. login starts OAuth. Its completion takes the openid from the "uid" entry and asks for the
 * platform profile. The profile and openid are then posted to the server, whose reply becomes the
 * current UserInfoVo in MyApplication. Each step reports to the callback, which may be null. The
 * activity must forward onActivityResult here, or SSO returns from the platform apps are never
 * handled.
 */
package com.hr.ufood.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.interfaces.Interface;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ、新浪微博、微信登录（友盟授权）：授权并取得资料后以 loginthird 登录本站账号。
 * from_type：1 QQ，2 新浪微博，3 微信。
 */
public class ThrirdLoginManager {

	private Activity activity;

	private Interface.ThrirdLoginCallBack callback;

	private UMSocialService mController;

	public ThrirdLoginManager(Activity activity, Interface.ThrirdLoginCallBack callback) {
		this.activity = activity;
		this.callback = callback;
		// The Sina, QQ and WeChat SSO handlers are registered on every construction, so all three
		// platforms can authorize.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		new SinaSsoHandler().addToSocialSDK();
		new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
		new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET").addToSocialSDK();
	}

	public void login(final SHARE_MEDIA platform) {
		mController.doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				if (callback != null)
					callback.start();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A missing bundle or an empty uid counts as failed authorization, the same as
				// onError.
				String openid = value == null ? null : value.getString("uid");
				if (TextUtils.isEmpty(openid)) {
					if (callback != null)
						callback.error(-1, "授权失败！");
					return;
				}
				getInfo(platform, openid);
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				if (callback != null)
					callback.error(-1, "授权失败！");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				if (callback != null)
					callback.cancer(0, "取消授权");
			}
		});
	}

	private void getInfo(final SHARE_MEDIA platform, final String openid) {
		mController.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Anything other than status 200 with a map is treated as a profile failure, and
				// no server call is made.
				if (status != 200 || info == null) {
					if (callback != null)
						callback.error(-1, "获取用户信息失败！");
					return;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("openid", openid);
				map.put("from_type", getFromType(platform) + "");
				// Each value tries two keys, because profile field names differ between platforms.
				map.put("nick_name", getValue(info, "screen_name", "nickname"));
				map.put("head_picture", getValue(info, "profile_image_url", "headimgurl"));
				loginServer(map);
			}
		});
	}

	private static int getFromType(SHARE_MEDIA platform) {
		// QQ maps to 1 and SINA to 2; every other platform, WEIXIN included, maps to 3.
		switch (platform) {
		case QQ:
			return 1;
		case SINA:
			return 2;
		default:
			return 3;
		}
	}

	private static String getValue(Map<String, Object> info, String key, String key2) {
		// The first key wins whenever it is present, even with a null value, which yields ""
		// without trying the second key; a value missing under both keys also yields "".
		Object value = info.containsKey(key) ? info.get(key) : info.get(key2);
		return value == null ? "" : value.toString();
	}

	private void loginServer(Map<String, String> map) {
		new UserApi().loginFromTheThird(map, new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String data = ErrorCode.getData(activity, responseInfo.result);
				// When the server returns no data, this is reported as type 1 with no text.
				if (TextUtils.isEmpty(data)) {
					if (callback != null)
						callback.error(1, null);
					return;
				}
				try {
					JSONObject jsonObject = JSON.parseObject(data);
					// If "infor" is absent, the parse yields null and the next line throws; the
					// catch reports that as a login error.
					UserInfoVo userInfoVo = JSON.parseObject(jsonObject.getString("infor"), UserInfoVo.class);
					userInfoVo.setUid(jsonObject.getString("uid"));
					userInfoVo.setPassword(jsonObject.getString("password"));
					// The account's phone number is stored as the username.
					userInfoVo.setUsername(jsonObject.getString("phone"));
					userInfoVo.setFromType(jsonObject.getIntValue("from_type"));
					MyApplication.getInstance().setUserInfoVo(userInfoVo);
					if (callback != null)
						callback.success();
				} catch (Exception e) {
					if (callback != null)
						callback.error(0, "登录异常！");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// A network failure is reported as type 0 with a message.
				if (callback != null)
					callback.error(0, "网络请求失败！");
			}
		});
	}

	public void logout(SHARE_MEDIA platform) {
		// Removes the stored authorization for that platform; no callback is passed.
		mController.deleteOauth(activity, platform, null);
	}

	/**
	 * 授权页返回时由 Activity 转交
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes that belong to a registered SSO handler are passed on.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
