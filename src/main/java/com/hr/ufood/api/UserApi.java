/*
 * Wraps the user service: password and third-party login, verification codes, registration,
 * password reset and change, and phone binding and lookup. Each call builds its body with
 * PanLvApi.getParams, so the action name is stored on the instance before postPanLv sends it. None
 * of these actions is "upload", so every field, passwords included, is packed into the encoded
 * data parameter, not sent as a plain field.
 */
package com.hr.ufood.api;

import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

public class UserApi extends PanLvApi{

	public UserApi() {
		super("http://api.dining.example/svc/service/user/");
	}
	/**
	 * 登录
	 * @param username
	 * @param password
	 * @param callBack
	 */
	public void login(String username,String password,ApiCallBack callBack){
		RequestParams params=getParams("login");
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);
		postPanLv(params, callBack);
		
	}
	public void loginFromTheThird(Map<String ,String> map,ApiCallBack callBack){
		// For third-party login all fields come from the caller's map, with only the action added
		// here.
		RequestParams params=getParams(map,"loginthird");
		postPanLv(params, callBack);
		
	}
	/**
	 * 获取验证码
	 * @param phone
	 * @param type 
	 * @param callBack
	 */
	public void getCode(String phone,int type,ApiCallBack callBack){
		// The int type is sent as text and picks which kind of code is requested; register, forget
		// and modifyPhone each send a code back.
		RequestParams params=getParams("cr_code");
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("type", type+"");
		postPanLv(params, callBack);
	}
	public void register(String username,String password,String nick_name,int sex,String code,ApiCallBack callBack){
		// sex is an int turned into text, so 1 goes out as "1"; code is the verification code sent
		// by getCode.
		RequestParams params=getParams("register");
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);
		params.addBodyParameter("nick_name", nick_name);
		params.addBodyParameter("sex", sex+"");
		params.addBodyParameter("code", code);
		postPanLv(params, callBack);
		
	}
	/**
	 * 忘记密码
	 * @param username
	 * @param password
	 * @param code
	 * @param callBack
	 */
	public void forget(String username,String password,String code,ApiCallBack callBack){
		// The reset is identified by username plus verification code, not by uid, so it works
		// without a logged-in session.
		RequestParams params=getParams("edit_f_password");
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);
		params.addBodyParameter("code", code);
		postPanLv(params, callBack);
		
	}
	
	public void modifyPassword(String uid,String oldPwd,String newPwd,ApiCallBack callBack){
		RequestParams params=getParams("edit_password");
		params.addBodyParameter("uid", uid);
		// The two passwords go out under the keys oldpassword and newpassword.
		params.addBodyParameter("oldpassword", oldPwd);
		params.addBodyParameter("newpassword", newPwd);
		postPanLv(params, callBack);
		
	}
	public void modifyPhone(String uid,String phone,String code,ApiCallBack callBack){
		// The new phone and its verification code are sent under the action banding_phone.
		RequestParams params=getParams("banding_phone");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("code", code);
		postPanLv(params, callBack);
		
	}
	public void get_phone(String uid,ApiCallBack callBack)
	{
		RequestParams params=getParams("get_phone");
		params.addBodyParameter("uid", uid);
		postPanLv(params, callBack);
	}
}
