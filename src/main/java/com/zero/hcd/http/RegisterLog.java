package com.zero.hcd.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

/**
 * The path is BASE_URL + "RegisterLog/" plus the method name, so the class name must stay.
 */
public class RegisterLog {

    String module = RegisterLog.class.getSimpleName();

    /**
     * 获取验证码|获取验证码
     * 应答 {flag ("success" 已发送), message}
     *
     * @param phone       管理员电话
     * @param apiListener
     */
    public void getCode(String phone, ApiListener apiListener) {
        // Requesting a code is a GET with the phone number in the query.
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("phone", phone);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/getCode", params, apiListener);
    }

    /**
     * 登录|登录页面
     * 应答 {flag, message, data:{m_id, m_account, m_nickname, m_head, card_no ("0" 非会员)}}
     *
     * @param m_account   账号
     * @param vc          验证码
     * @param apiListener
     */
    public void doLogin(String m_account, String vc, ApiListener apiListener) {
        // Login posts the account and the received code in the form body.
        RequestParams params = new RequestParams();

        params.addBodyParameter("m_account", m_account);
        params.addBodyParameter("vc", vc);

        ApiTool apiTool = new ApiTool();
        apiTool.postApi(MyConfig.BASE_URL + "" + module + "/doLogin", params, apiListener);
    }

}
