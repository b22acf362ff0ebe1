/*
 * Logs a user in against the server through UserApi and reports to an optional LoginCallBack. It
 * calls start when the request begins, success once the parsed user is stored on MyApplication,
 * and error with a code and message otherwise. The response data is a JSON object whose "infor"
 * string holds the profile. The outer uid, phone, password and from_type are copied onto that
 * profile before it is stored. Each listener call is null-checked, so the listener may be null.
 */
package com.hr.ufood.manager;

import android.content.Context;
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

public class LoginManager
{

    private MyApplication application;
    
    private Context context;

    private Interface.LoginCallBack listener;

    public LoginManager(Context context, Interface.LoginCallBack listener)
    {
        this.context = context;
        this.listener = listener;
        application = MyApplication.getInstance();
    }

    public void loginXMPP()
    {

    }

    public void logoutXMPP()
    {

    }

    public synchronized void login(String name, String passwd)
    {
        new UserApi().login(name, passwd, new PanLvApi.ApiCallBack()
        {

            @Override
            public void onStart()
            {
                super.onStart();
                if(listener!=null)
                {
                    listener.start();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> response)
            {
                super.onSuccess(response);
                // Empty data (null or "") reports code 1 with no message, which keeps it apart
                // from code 0, used for parse and network failures.
                String data = ErrorCode.getData(context, response.result);
                if(TextUtils.isEmpty(data))
                {
                    if(listener!=null)
                    {
                        listener.error(1,null);
                    }
                }else{
                    try
                    {
                        JSONObject jsonObject = JSON.parseObject(data);
                        String uid = jsonObject.getString("uid");
                        String phone = jsonObject.getString("phone");
                        String password = jsonObject.getString("password");
                        String info = jsonObject.getString("infor");
                        int from_type = jsonObject.getIntValue("from_type");
                        UserInfoVo userInfoVo = JSON.parseObject(info, UserInfoVo.class);
                        userInfoVo.setUid(uid);
                        userInfoVo.setPassword(password);
                        // The phone number from the response is stored as the username.
                        userInfoVo.setUsername(phone);
                        userInfoVo.setFromType(from_type);
                        if (userInfoVo != null)
                        {
                            application.setUserInfoVo(userInfoVo);
                            if(listener!=null){
                                listener.success();
                            }
                        } else
                        {
                            if(listener!=null)
                            {
                                listener.error(0,"登录失败!");
                            }
                        }
                    } catch(Exception e)
                    {
                        // Any exception while reading the fields or building the profile ends here
                        // with code 0.
                        if(listener!=null)
                        {
                            listener.error(0,"登录异常！");
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String message)
            {
                super.onFailure(error, message);
                // Transport failures also report code 0, with their own message.
                if(listener!=null)
                {
                    listener.error(0,"网络请求失败！");
                }
            }

        });
    }
}
