/*
 * Creates orders on the customer's side by calling the app's api classes directly, then checks how
 * the cook's order screen sorts, accepts, refuses and deletes them. call sends one request, waits
 * until its callback stores the reply, asserts error code 0 and returns the data part. paidOrder
 * uses call to set the member card's pay password and to pay for goods from the balance, and
 * returns the new order id. tab taps one of the order screen's tabs and pulls its list out of the
 * fragment held in the named field. Each test starts from a stub reset, so the 50000 starting
 * balance comes from that stub data.
 */
package com.hr.ufood.shop;

import static com.hr.ufood.shop.Cook.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.api.CreditApi;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.OwOrderActivity;
import com.hr.ufood.xmpp.Signed;
import com.lidroid.xutils.http.ResponseInfo;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** U93–U95: the shop's orders in their four tabs; accepting, refusing (the payment goes back) and deleting. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {

	/**
	 * The same value sets the card's pay password and is sent with each payment, so the two always
	 * match.
	 */
	static final String PAY_PASSWORD = "246810";

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void reset() {
		StubServer.reset();
	}

	// ---- the customer's side, through the app's api classes (the order screens' part) ----

	interface Request {
		void send(PanLvApi.ApiCallBack cb);
	}

	static String call(Request r) {
		// A one-element array lets the callback, which can only capture effectively final locals,
		// hand the reply back.
		final String[] out = new String[1];
		r.send(new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// The base callback's handling runs before the reply is stored.
				super.onSuccess(info);
				out[0] = info.result;
			}
		});
		// out[0] stays null until onSuccess runs, so this polls for up to 8000 ms; with no
		// successful reply, the wait runs out.
		until(() -> out[0] != null, 8000);
		// The raw reply is the failure message, so a non-zero error code shows the whole answer.
		assertEquals(out[0], 0, ErrorCode.getError(out[0]));
		return ErrorCode.getData(out[0]);
	}

	/** 小明 pays from his balance (as OrderEnterActivity and PayManager send it); answers the order id. */
	static int paidOrder(String goodsInfor, int cents) {
		call(cb -> new UserInfoApi().set_memberCard_pass("1", PAY_PASSWORD, PAY_PASSWORD, cb));
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "1");
		map.put("goods_infor", goodsInfor);
		map.put("shop_id", "1");
		map.put("phone", Cook.CUSTOMER);
		map.put("user_name", "小明");
		map.put("vip", "0");
		map.put("user_address", "深南大道1001号");
		map.put("code_id", "0");
		// order_amount is in cents: one portion of 3800 is sent as "3800".
		map.put("order_amount", cents + "");
		map.put("type", "1");
		map.put("password", PAY_PASSWORD);
		String data = call(cb -> new CreditApi().pay_goods(map, cb));
		// order_infor is itself a JSON string, so it is parsed a second time to read the order id.
		return JSON.parseObject(JSON.parseObject(data).getString("order_infor")).getIntValue("goods_order_id");
	}

	/** portions of 红烧肉 for today's lunch. */
	static int paidOrder(int portions) {
		// The portion count goes in the sixth comma field. Two portions give
		// "1,1,6,午餐,-1,2,11:00-11:30|" and an amount of 7600.
		return paidOrder("1,1,6,午餐,-1," + portions + ",11:00-11:30|", 3800 * portions);
	}

	static int balance() {
		// The card amount is in the same cents unit as the order amounts, 50000 before any
		// payment.
		return JSON.parseObject(call(cb -> new UserInfoApi().readVipCard("1", cb))).getIntValue("amount");
	}

	// ---- the shop's order screen ----

	static OwOrderActivity orders(MainActivity main) {
		return (OwOrderActivity) Cook.open(main, main.cook_TAG, R.id.cook_order);
	}

	/** A tab's list (the tab tapped first). */
	static ListView tab(OwOrderActivity orders, int tabId, String fragment) {
		orders.findViewById(tabId).performClick();
		Host.idle(300);
		Fragment f = Cook.field(orders, fragment);
		// The named fragment field may have no view until its tab is shown, so the test polls
		// before reading the list.
		until(() -> f.getView() != null, 3000);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.order_list)).getRefreshableView();
	}

	@Test
	public void u93TheShopsOrdersInTheirFourTabs() {
		// Four orders are paid, then three are moved by a status change or a comment, so that each
		// of the four tabs should hold exactly one.
		paidOrder(1);
		int accepted = paidOrder(2);
		int done = paidOrder(3);
		int refused = paidOrder(1);
		call(cb -> new OrderApi().modify_order_status(accepted + "", "2", cb));
		call(cb -> new OrderApi().reward_comments("1", done + "", "1", "5", "好吃", "小明", "", cb));
		call(cb -> new OrderApi().modify_order_status(refused + "", "9", cb));

		MainActivity main = Cook.shop();
		OwOrderActivity orders = orders(main);
		ListView djd = tab(orders, R.id.order_dfk, "fgDJD");
		Cook.rows(djd, 1);
		// One portion at 3800 cents shows as ¥38, and two portions as ¥76.
		assertEquals("总价：¥38", Cook.text(Cook.row(djd, 0), R.id.order_item_total));
		ListView yjd = tab(orders, R.id.order_yzf, "fgYJD");
		Cook.rows(yjd, 1);
		assertEquals("总价：¥76", Cook.text(Cook.row(yjd, 0), R.id.order_item_total));
		ListView wc = tab(orders, R.id.order_wc, "fgWC");
		Cook.rows(wc, 1);
		assertEquals("客户已评", Cook.text(Cook.row(wc, 0), R.id.order_item_tag2));
		ListView ytd = tab(orders, R.id.order_btd, "fgYTD");
		Cook.rows(ytd, 1);
		assertEquals("删除", Cook.text(Cook.row(ytd, 0), R.id.order_item_action1));
	}

	@Test
	public void u94TheCookAcceptsOneNewOrderAndRefusesAnotherWhoseMoneyGoesBack() {
		paidOrder(1);
		paidOrder(2);
		// Three portions in all take 11400 off the balance, leaving 38600.
		assertEquals(50000 - 3 * 3800, balance());

		MainActivity main = Cook.shop();
		OwOrderActivity orders = orders(main);
		ListView djd = tab(orders, R.id.order_dfk, "fgDJD");
		Cook.rows(djd, 2);
		// newest first: the two portions, then the one
		assertEquals("总价：¥76", Cook.text(Cook.row(djd, 0), R.id.order_item_total));
		// Row 1 is the older one-portion order; accepting it leaves one row in the new-orders tab.
		Cook.row(djd, 1).findViewById(R.id.order_item_action2).performClick(); // 确认接单
		Cook.toast("操作成功!");
		Cook.rows(djd, 1);

		// Refusing the remaining two-portion order returns its 7600, so the balance rises to 50000
		// - 3800 = 46200.
		Cook.row(djd, 0).findViewById(R.id.order_item_action1).performClick(); // 退单
		assertTrue(Cook.dialog().contains("你确定要退掉该订单么？！"));
		Cook.confirm();
		Cook.rows(djd, 0);
		assertEquals(50000 - 3800, balance());

		Cook.rows(tab(orders, R.id.order_yzf, "fgYJD"), 1);
		ListView ytd = tab(orders, R.id.order_btd, "fgYTD");
		Cook.rows(ytd, 1);
		assertEquals("总价：¥76", Cook.text(Cook.row(ytd, 0), R.id.order_item_total));
	}

	@Test
	public void u54APaidOrderShowsTheCookANoticeAndRefreshesHisNewOrdersTab() throws Exception {
		paidOrder(1);
		MainActivity main = Cook.shop();
		// The Signed instance is closed in finally, so it is closed even when an assertion fails.
		Signed chat = new Signed(MyApplication.getInstance().getUserInfoVo());
		try {
			ListView djd = tab(orders(main), R.id.order_dfk, "fgDJD");
			Cook.rows(djd, 1);
			// A payment made while the list is on screen should add a row without any manual
			// refresh and post a notice that names the new order id.
			int id = paidOrder(2);
			Cook.rows(djd, 2);
			NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals("您有新的订单（" + id + "），请及时接单",
					shadowOf(notices).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		} finally {
			chat.close();
		}
	}

	@Test
	public void u95TheCookDeletesARefusedOrder() {
		int refused = paidOrder(1);
		call(cb -> new OrderApi().modify_order_status(refused + "", "9", cb));

		MainActivity main = Cook.shop();
		OwOrderActivity orders = orders(main);
		ListView ytd = tab(orders, R.id.order_btd, "fgYTD");
		Cook.rows(ytd, 1);
		Cook.row(ytd, 0).findViewById(R.id.order_item_action1).performClick();
		Cook.confirm();
		Cook.rows(ytd, 0);

		// gone for good from the shop's tab
		OwOrderActivity again = orders(Cook.shop());
		ListView ytd2 = tab(again, R.id.order_btd, "fgYTD");
		// The fresh screen gets 1500 ms, so an empty list means the server has no such order, not
		// that the list is still loading.
		Host.idle(1500);
		Cook.rows(ytd2, 0);
	}
}
