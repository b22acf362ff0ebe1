/*
 * Posts a new order comment, with its reward points, as body fields. It also fetches a shop's
 * comments page by page with a GET. Both calls target BASE_URL plus this class's simple name plus
 * the action, and report back through the ApiListener.
 */
package com.zero.hcd.http;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.zero.hcd.config.MyConfig;

public class Comment {

	String module = Comment.class.getSimpleName();

	/**
	 * 添加评论|订单评论
	 * 
	 * @param m_id 用户id
	 * @param content 评论内容
	 * @param order_id 订单id
	 * @param reward_num 商家获取积分
	 * @param apiListener
	 */
	public void addComment(String m_id, String content, String order_id, String reward_num, ApiListener apiListener) {
		RequestParams params = new RequestParams();

		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("content", content);
		params.addBodyParameter("order_id", order_id);
		// reward_num is passed through as a string; no numeric check is made here.
		params.addBodyParameter("reward_num", reward_num);

		ApiTool apiTool = new ApiTool();
		apiTool.postApi(MyConfig.BASE_URL + "" + module + "/addComment", params, apiListener);
	}

	/**
	 * 评论列表|商家主页
	 * 
	 * @param shop_id 商家id
	 * @param p 分页
	 * @param apiListener
	 */
	public void commentList(String shop_id, String p, ApiListener apiListener) {
		RequestParams params = new RequestParams();

		// The list is keyed by shop, so no m_id is sent, unlike addComment.
		params.addQueryStringParameter("shop_id", shop_id);
		params.addQueryStringParameter("p", p);

		ApiTool apiTool = new ApiTool();
		apiTool.getApi(MyConfig.BASE_URL + "" + module + "/commentList", params, apiListener);
	}

}
