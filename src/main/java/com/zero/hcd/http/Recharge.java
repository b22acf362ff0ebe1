/*
 * Covers recharging in three calls. rechargeList fetches a member's options, recharge_car posts
 * the chosen option with its card type, and payMoney sends the recharge ID, its serial number and
 * the user token to pay. The methods share no state beyond the module name, so every ID passed to
 * payMoney must come from the caller.
 */
package com.zero.hcd.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

public class Recharge {

    /**
     * Resolves to "Recharge", the module segment of each URL.
     */
    String module = Recharge.class.getSimpleName();

    /**
     * 充值|充值页面
     *
     * @param m_id        用户id
     * @param apiListener
     */
    public void rechargeList(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("m_id", m_id);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/rechargeList", params, apiListener);
    }

    /**
     * 充值|充值
     *
     * @param m_id        用户id
     * @param r_id        充值ID
     * @param type        1为充值卡，2为积分卡
     * @param apiListener
     */
    public void recharge_car(String m_id, String r_id, String type, ApiListener apiListener) {
        RequestParams params = new RequestParams();

        // recharge_car is the only call here that uses POST, so its fields go in the body rather
        // than the query string.
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("r_id", r_id);
        params.addBodyParameter("type", type);

        ApiTool apiTool = new ApiTool();
        apiTool.postApi(MyConfig.BASE_URL + "" + module + "/recharge_car", params, apiListener);
    }

    /**
     * 充值支付
     *
     * @param id           充值ID
     * @param recharge_sn  充值单号
     * @param token        用户令牌
     * @param apiListener
     */
    public void payMoney(String id, String recharge_sn, String token, ApiListener apiListener) {
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("recharge_sn", recharge_sn);
        // The token travels in the query string of this GET request.
        params.addQueryStringParameter("token", token);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/payMoney", params, apiListener);
    }

}
