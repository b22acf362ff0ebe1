package com.zero.hcd.http;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

/**
 * All order calls target BASE_URL + "Order/" plus the method name. Renaming the class changes
 * every route.
 */
public class Order {

    private String module = Order.class.getSimpleName();

    /**
     * 我的订单列表
     *
     * @param p           分页
     * @param pay_status  支付状态（0未支付,1已支付）
     * @param status      订单状态（0处理中；1已确认；2已取消；4无效（退货订单））
     * @param m_id        用户id
     * @param apiListener
     */
    public void selectOrder(String p, String pay_status, String status, String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();

        // Both status filters are added only when non-empty. With both empty, the query carries
        // just m_id and p.
        if (!TextUtils.isEmpty(pay_status))
            params.addQueryStringParameter("pay_status", pay_status);
        if (!TextUtils.isEmpty(status))
            params.addQueryStringParameter("status", status);
        params.addQueryStringParameter("m_id", m_id);
        params.addQueryStringParameter("p", p);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/selectOrder", params, apiListener);
    }

    /**
     * 我的订单-取消订单
     *
     * @param order_id    订单ID
     * @param m_id        会员ID
     * @param apiListener
     */
    public void cancelOrder(String order_id, String m_id, ApiListener apiListener) {
        // Cancelling is done with a GET, passing the order and member ids in the query string.
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("order_id", order_id);
        params.addQueryStringParameter("m_id", m_id);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/cancelOrder", params, apiListener);
    }

    /**
     * 我的订单列表|未支付订单
     *
     * @param m_id        用户id
     * @param apiListener
     */
    public void myList1(String m_id, ApiListener apiListener) {
        // Sends only m_id, while myList2 and myList3 also send shop_id.
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("m_id", m_id);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/myList1", params, apiListener);
    }

    /**
     * 我的订单列表|未完成订单
     *
     * @param m_id        用户id
     * @param shop_id     商家id
     * @param apiListener
     */
    public void myList2(String m_id, String shop_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("m_id", m_id);
        params.addQueryStringParameter("shop_id", shop_id);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/myList2", params, apiListener);
    }

    /**
     * 我的订单列表|已完成订单
     *
     * @param m_id        用户id
     * @param shop_id     商家id
     * @param apiListener
     */
    public void myList3(String m_id, String shop_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("m_id", m_id);
        params.addQueryStringParameter("shop_id", shop_id);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/myList3", params, apiListener);
    }

    /**
     * 提交订单|提交订单1
     *
     * @param goods_list  订单商品列表，因为订单与商品是一对多的关系，所以前台传递一个json，例如：[{g_id:10,goods_number:2},{
     *                    g_id:20,goods_number:2}........]， 说明：这里只传递商品ID和购买数量json格式是商品ID和购买数量
     * @param m_id        用户id
     * @param pay_type    支付方式 1为在线支付，2为线下支付','修改为1压菜单支付，2为货到付款
     * @param addr_id     地址id
     * @param code_id     返现优惠券
     * @param shop_price  商家优惠(菜单代金券id)
     * @param room_date   预约日期,0当日预约，1次日预约
     * @param room_date_type  类型对应(0当日预约，1次日预约)
     * @param room_time   预约时间点(这里当天5个小时一上午和下午)
     * @param shop_id     商家ID
     * @param remarks     订单备注
     * @param delivery_type   配送方式(1商家送2用户到店自提)
     * @param order_type  汇客点单，默认0 添加toomms数据库使用 1 表示管理员添加转账到商家
     * @param apiListener
     */
    public void makeOrder1(String goods_list, String m_id, String pay_type, String addr_id, String code_id, String shop_price, String room_date,
                           String room_date_type, String room_time, String shop_id, String remarks, String delivery_type, String order_type,
                           ApiListener apiListener) {
        // goods_list must already be JSON text such as [{g_id:10,goods_number:2}]. It is posted
        // unchanged, and all thirteen fields are always sent.
        RequestParams params = new RequestParams();

        params.addBodyParameter("goods_list", goods_list);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("pay_type", pay_type);
        params.addBodyParameter("addr_id", addr_id);
        params.addBodyParameter("code_id", code_id);
        params.addBodyParameter("shop_price", shop_price);
        params.addBodyParameter("room_date", room_date);
        params.addBodyParameter("room_date_type", room_date_type);
        params.addBodyParameter("room_time", room_time);
        params.addBodyParameter("shop_id", shop_id);
        params.addBodyParameter("remarks", remarks);
        params.addBodyParameter("delivery_type", delivery_type);
        params.addBodyParameter("order_type", order_type);

        ApiTool apiTool = new ApiTool();
        apiTool.postApi(MyConfig.BASE_URL + "" + module + "/makeOrder1", params, apiListener);
    }

    /**
     * 支付订单|这里返回订单的明细，统计相关数据
     *
     * @param order_id    订单ID
     * @param token       用户令牌
     * @param apiListener
     */
    public void payOrderMoney(String order_id, String token, ApiListener apiListener) {
        // Same endpoint as the three-argument overload, but pay_type is left out of the query.
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("order_id", order_id);
        params.addQueryStringParameter("token", token);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/payOrderMoney", params, apiListener);
    }

    /**
     * 支付订单|这里返回订单的明细，统计相关数据
     *
     * @param order_id    订单ID
     * @param token       用户令牌
     * @param pay_type   支付方式（1=优惠充值、2=积分、3=余额）
     * @param apiListener
     */
    public void payOrderMoney(String order_id, String token, String pay_type, ApiListener apiListener) {
        // Adds pay_type (1, 2 or 3) to the same payOrderMoney request.
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("order_id", order_id);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("pay_type", pay_type);

        ApiTool apiTool = new ApiTool();
        apiTool.getApi(MyConfig.BASE_URL + "" + module + "/payOrderMoney", params, apiListener);
    }
}
