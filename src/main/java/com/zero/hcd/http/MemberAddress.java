package com.zero.hcd.http;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

/**
 * Every call targets BASE_URL + "MemberAddress/" plus the method name. Renaming the class moves
 * all six endpoints.
 */
public class MemberAddress {

    String module = MemberAddress.class.getSimpleName();

    /**
     * 地址薄-列表|商家主页
     *
     * @param m_id              用户id
     * @param apiListener
     */
    public void memberAddressList(String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("m_id", m_id);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/memberAddressList", params, apiListener);
    }

    /**
     * 地址薄-添加
     *
     * @param m_id       用户id
     * @param consignee  收货人
     * @param sex        性别（0保密，1男，2女）
     * @param province   省
     * @param city       市
     * @param district   区
     * @param address    详细地址
     * @param mobile     联系电话
     * @param apiListener
     */
    public void addMemberAddress(String m_id, String consignee, String sex, String province, String city,
                                 String district, String address, String mobile, ApiListener apiListener) {
        // Adding an address posts eight fields in the form body. sex is expected as 0, 1 or 2, but
        // is not checked here.
        RequestParams params = new RequestParams();

        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("consignee", consignee);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("district", district);
        params.addBodyParameter("address", address);
        params.addBodyParameter("mobile", mobile);

        ApiTool apiTool = new ApiTool();
        apiTool.postApi(MyConfig.BASE_URL + "" + module + "/addMemberAddress", params, apiListener);
    }

    /**
     * 地址薄-删除
     *
     * @param address_id 地址id
     * @param apiListener
     */
    public void deleteMemberAddress(String address_id, ApiListener apiListener) {
        // Deletion is a GET with address_id in the query string, unlike add and edit, which post.
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("address_id", address_id);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/deleteMemberAddress", params, apiListener);
    }

    /**
     * 地址薄-地址信息
     *
     * @param address_id 地址id
     * @param apiListener
     */
    public void memberAddressInfo(String address_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("address_id", address_id);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/memberAddressInfo", params, apiListener);
    }

    /**
     * 地址薄-编辑
     *
     * @param m_id       用户id
     * @param address_id 地址id
     * @param consignee  收货人
     * @param sex        性别（0保密，1男，2女）
     * @param province   省
     * @param city       市
     * @param district   区
     * @param address    详细地址
     * @param mobile     联系电话
     * @param apiListener
     */
    public void editMemberAddress(String m_id, String address_id, String consignee, String sex, String province,
                                  String city, String district, String address, String mobile, ApiListener apiListener) {
        // Editing sends the same fields as adding, plus address_id to pick the record.
        RequestParams params = new RequestParams();

        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("address_id", address_id);
        params.addBodyParameter("consignee", consignee);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("district", district);
        params.addBodyParameter("address", address);
        params.addBodyParameter("mobile", mobile);

        ApiTool apiTool = new ApiTool();
        apiTool.postApi(MyConfig.BASE_URL + "" + module + "/editMemberAddress", params, apiListener);
    }

    /**
     * 地址薄-三级联动|三级联动
     *
     * @param upid 父级ID
     * @param name 父级名称
     * @param apiListener
     */
    public void district(String upid, String name, ApiListener apiListener) {
        // Each filter is added only when non-empty. With both upid and name empty, the request
        // carries no parameters at all. With only upid "1", it sends just upid=1.
        RequestParams params = new RequestParams();

        if (!TextUtils.isEmpty(upid))
            params.addQueryStringParameter("upid", upid);
        if (!TextUtils.isEmpty(name))
            params.addQueryStringParameter("name", name);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/district", params, apiListener);
    }

}
