package com.zero.hcd.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

import java.io.File;

/**
 * Requests go to BASE_URL + "MemberCenter/...". The path follows the class name.
 */
public class MemberCenter {

    private String module = MemberCenter.class.getSimpleName();

    /**
     * 个人中心-基本资料修改|个人中心
     * 应答 {flag, message, data:{同 memberInfo}}
     *
     * @param m_id        会员id
     * @param m_head      用户头像
     * @param m_nickname  昵称
     * @param sex         性别（0保密，1男，2女）
     * @param eat_spicy   是否能吃辣(0不能，1能)
     * @param height      身高
     * @param weight      体重
     * @param m_account   绑定手机
     * @param apiListener
     */
    public void modifyBaseData(String m_id, File m_head, String m_nickname, String sex, String eat_spicy, String height,
                               String weight, String m_account, ApiListener apiListener) {
        RequestParams params = new RequestParams();

        params.addBodyParameter("m_id", m_id);
        // The avatar is attached only when a file is given. Saving other fields without a new
        // picture leaves m_head out of the body.
        if (null != m_head) {
            params.addBodyParameter("m_head", m_head);
        }
        // These six fields are always posted, whatever their value.
        params.addBodyParameter("m_nickname", m_nickname);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("eat_spicy", eat_spicy);
        params.addBodyParameter("height", height);
        params.addBodyParameter("weight", weight);
        params.addBodyParameter("m_account", m_account);

        ApiTool apiTool = new ApiTool();
        apiTool.postApi(MyConfig.BASE_URL + "" + module + "/modifyBaseData", params, apiListener);
    }

    /**
     * 个人中心|个人中心
     * 应答 {data:{m_id, m_account, m_nickname, m_head, card_no, sex, eat_spicy, height, weight}}
     *
     * @param m_id        会员ID
     * @param apiListener
     */
    public void memberInfo(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("m_id", m_id);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/memberInfo", params, apiListener);
    }

    /**
     * 积分兑优惠券|积分兑优惠券
     *
     * @param m_id        用户id
     * @param name        用户姓名
     * @param address     用户地址
     * @param tel         用户电话
     * @param apiListener
     */
    public void creditapply(String m_id, String name, String address, String tel, ApiListener apiListener) {
        // The name, address and phone are posted in the form body along with the user id.
        RequestParams params = new RequestParams();

        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("name", name);
        params.addBodyParameter("address", address);
        params.addBodyParameter("tel", tel);

        ApiTool apiTool = new ApiTool();
        apiTool.postApi(MyConfig.BASE_URL + "" + module + "/creditapply", params, apiListener);
    }

}
