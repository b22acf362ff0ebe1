/*
 * Fetches the member's report or notice messages with a GET, filtered by type. The URL is BASE_URL
 * plus "MyReport/myReport", and the reply is handed to the listener.
 */
package com.zero.hcd.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

public class MyReport {

    String module = MyReport.class.getSimpleName();

    /**
     * 我的举报|消息中心
     *
     * @param m_id        用户id
     * @param type        类型：1 用户发起的举报，2管理员举报 3通知回复
     * @param apiListener
     */
    public void myReport(String m_id, String type, ApiListener apiListener) {
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("m_id", m_id);
        // type is sent as given. The values 1, 2 and 3 listed above pick the kind of message.
        params.addQueryStringParameter("type", type);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/myReport", params, apiListener);
    }

}
