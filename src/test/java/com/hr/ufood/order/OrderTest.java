/*
 * Checks checkout and the order list from end to end. The UI paths go through the cart, the order
 * screen, the payment dialog and the address book. pay(), cook(), reward() and balance() call the
 * app's api classes directly to create and advance orders, the way the other screens and the
 * cook's side do. These helpers share answer(), which sends a request with a callback that stores
 * the raw response, then waits for it; call() also requires error code 0 and returns the data
 * part. Tests that pay from the balance call setPayPassword() after signing in, and balances are
 * compared in cents against a start of 50000.
 */
package com.hr.ufood.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.OrderVo;
import com.hr.ufood.api.CreditApi;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.ui.AddAddressActivity;
import com.hr.ufood.ui.DSActivity;
import com.hr.ufood.ui.Dinner2DetailActivity;
import com.hr.ufood.ui.Dinner2OrderEnterActivity;
import com.hr.ufood.ui.Dinner2OrderInfoActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.OWDetailActivity;
import com.hr.ufood.ui.OrderActivity;
import com.hr.ufood.ui.OrderEnterActivity;
import com.hr.ufood.ui.OrderInfoActivity;
import com.hr.ufood.ui.SelectAddrActivity;
import com.hr.ufood.widget.CityPicker;
import com.hr.ufood.widget.SelectPicker;
import com.hr.ufood.xmpp.Signed;
import com.lidroid.xutils.http.ResponseInfo;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** U55–U62: check out and pay (cart or banquet), the delivery address, the four order tabs and what each row offers. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends Customer {

	@Test
	public void u55ACartOrderIsPaidFromTheBalanceAndLeavesTheCart() {
		MainActivity main = signedIn();
		setPayPassword();
		OWDetailActivity shop = cartOf(main, "红烧肉");
		// The cart area is opened with a touch-down and touch-up pair from tap(), not with
		// performClick.
		tap(shop.findViewById(R.id.car_layout));
		OrderActivity orders = (OrderActivity) Host.follow(3000);
		ListView dfk = list(orders, "fgDFK");
		until(() -> rowsText(dfk).contains(SHOP), 5000);
		// On an unpaid row, action2 leads to payment, while action1 deletes the order, as the
		// removal test shows.
		row(dfk, 0).findViewById(R.id.order_item_action2).performClick();
		OrderEnterActivity enter = (OrderEnterActivity) Host.follow(3000);
		assertEquals("合计：￥38", text(enter, R.id.orderenter_total));
		click(enter, R.id.orderenter_enter);
		payFromBalance();
		toast("支付成功！");
		assertTrue(enter.isFinishing());
		until(() -> count(dfk) == 0, 5000);

		ListView yzf = tab(orders, R.id.order_yzf, "fgYZF");
		until(() -> rowsText(yzf).contains("红烧肉"), 5000);
		// One 红烧肉 at 38 yuan is 3800 cents, so the balance falls from 50000 to 46200.
		assertEquals(50000 - 3800, balance());
	}

	@Test
	public void u56TheDeliveryAddressIsChosenFromTheAddressBook() {
		MainActivity main = signedIn();
		OrderEnterActivity enter = buyNow(main);
		click(enter, R.id.orderenter_addr);
		SelectAddrActivity select = (SelectAddrActivity) Host.follow(3000);
		click(select, R.id.address_add);
		AddAddressActivity add = (AddAddressActivity) Host.follow(3000);
		text(add, R.id.etMyName, "小明");
		text(add, R.id.etPhone, "13800000009");
		text(add, R.id.etDetailAddress, "彩田路2号");
		click(add, R.id.addaddress_ssq);
		CityPicker region = field(add, "mCityPicker");
		((View) region.getParent()).getRootView().findViewById(R.id.city_popu_enter).performClick();
		click(add, R.id.title_right_txt);
		until(add::isFinishing, 5000);

		select.pull();
		ListView book = ((PullToRefreshListView) select.findViewById(R.id.address_list)).getRefreshableView();
		until(() -> rowsText(book).contains("彩田路2号"), 5000);
		// Position getHeaderViewsCount() is the first data row after the pull-to-refresh header,
		// which must be the new address for the later checks to hold.
		book.performItemClick(null, book.getHeaderViewsCount(), 0);
		assertTrue(select.isFinishing());
		// The finished address screen's result is passed by hand to the order screen with request
		// code 1001. The address and phone checks below depend on that code being the one the
		// order screen handles.
		result(enter, 1001, select);
		assertTrue(text(enter, R.id.orderenter_addr_text), text(enter, R.id.orderenter_addr_text).endsWith("彩田路2号"));
		assertEquals("13800000009", text(enter, R.id.orderenter_phone));
	}

	@Test
	public void u57ABanquetBookingIsPaidAndItsDateIsTaken() {
		MainActivity main = signedIn();
		setPayPassword();
		Dinner2DetailActivity d = GoodsTest.banquet(main);
		click(d, R.id.dinner2detail_enter);
		until(() -> field(d, "mPopuWindow1") != null, 5000);
		// times holds the free slots on offer, read before booking so they can be compared with
		// the list offered after payment.
		String[] slots = field(d, "times");
		SelectPicker picker = field(d, "mSelectPicker1");
		// Slot 0 is booked, so the reopened picker must offer exactly one slot fewer and must not
		// offer that slot.
		picker.setValue(0);
		((android.widget.TextView) field(d, "tvPopuEnter1")).performClick();
		Dinner2OrderEnterActivity enter = (Dinner2OrderEnterActivity) Host.follow(3000);
		click(enter, R.id.orderenter_enter);
		payFromBalance();
		toast("支付成功！");
		// A banquet at 398 yuan is 39800 cents, so the balance falls from 50000 to 10200.
		assertEquals(50000 - 39800, balance());

		click(d, R.id.dinner2detail_enter);
		Host.idle(1500);
		String[] left = field(d, "times");
		assertEquals(slots.length - 1, left.length);
		assertFalse(java.util.Arrays.asList(left).contains(slots[0]));
	}

	@Test
	public void u58MyOrdersInTheirFourTabs() {
		MainActivity main = signedIn();
		setPayPassword();
		cartOf(main, "红烧肉");
		// Three orders are paid straight through the api, with amounts in cents. The 7600 order is
		// then refused (status 9), and the 3800 one is confirmed and rated, so each order lands in
		// a different tab beside the unpaid cart row.
		int paid = pay("1,2,15,晚餐,-1,1,17:30-18:00|", 5800);
		int done = pay("1,1,6,午餐,-1,1,11:00-11:30|", 3800);
		int refused = pay("1,1,6,午餐,-1,2,11:00-11:30|", 7600);
		cook("modify_order_status", refused, "9");
		reward(done);

		OrderActivity orders = openOrders(main);
		ListView dfk = list(orders, "fgDFK");
		until(() -> rowsText(dfk).contains("红烧肉"), 5000);
		ListView yzf = tab(orders, R.id.order_yzf, "fgYZF");
		// fgYZF must keep only the order still waiting, the 清蒸鲈鱼 one. The rated order goes to
		// fgWC, and the refused two-portion order goes to fgBTD, marked 已退单.
		until(() -> count(yzf) == 1 && rowsText(yzf).contains("清蒸鲈鱼"), 5000);
		ListView wc = tab(orders, R.id.order_wc, "fgWC");
		until(() -> count(wc) == 1 && rowsText(wc).contains("红烧肉 (午餐)"), 5000);
		ListView btd = tab(orders, R.id.order_btd, "fgBTD");
		until(() -> count(btd) == 1 && rowsText(btd).contains("x 2"), 5000);
		assertTrue(rowsText(btd).contains("已退单"));
		// paid is only checked to be a positive order id.
		assertTrue(paid > 0);
	}

	@Test
	public void u58UnpaidRowsAreNotMarkedRefused() {
		MainActivity main = signedIn();
		cartOf(main, "红烧肉");
		ListView dfk = list(openOrders(main), "fgDFK");
		until(() -> rowsText(dfk).contains("红烧肉"), 5000);
		assertFalse(rowsText(dfk).contains("已退单"));
	}

	@Test
	public void u54TheCooksAcceptRefreshesMyPaidOrdersTab() throws Exception {
		MainActivity main = signedIn();
		setPayPassword();
		int id = pay("1,1,6,午餐,-1,1,11:00-11:30|", 3800);
		// A Signed instance is made for the signed-in user before the tab loads and is closed in
		// finally, even when a wait fails. While it is open, the status set through cook() must
		// reach the loaded row.
		Signed chat = new Signed(MyApplication.getInstance().getUserInfoVo());
		try {
			ListView yzf = tab(openOrders(main), R.id.order_yzf, "fgYZF");
			until(() -> count(yzf) == 1, 5000);
			cook("modify_order_status", id, "2");
			// order_infor is a JSON string inside the OrderVo, so it is parsed a second time to
			// read status; 2 is the value cook() sets.
			until(() -> JSON.parseObject(((OrderVo) adapter(yzf).getItem(0)).getOrder_infor()).getIntValue("status") == 2, 5000);
		} finally {
			chat.close();
		}
	}

	@Test
	public void u59UnpaidItemsAreRemovedFromTheCart() {
		MainActivity main = signedIn();
		cartOf(main, "红烧肉");
		OrderActivity orders = openOrders(main);
		ListView dfk = list(orders, "fgDFK");
		until(() -> rowsText(dfk).contains("红烧肉"), 5000);
		// On an unpaid row, action1 asks for confirmation, then the order must leave fgDFK.
		row(dfk, 0).findViewById(R.id.order_item_action1).performClick();
		assertTrue(dialog().contains("你确定要删除该订单么？"));
		confirm();
		toast("删除成功!");
		until(() -> count(dfk) == 0, 5000);
	}

	@Test
	public void u60ConfirmingAnOrderDoneRatesTheCook() {
		MainActivity main = signedIn();
		setPayPassword();
		pay("1,1,6,午餐,-1,1,11:00-11:30|", 3800);
		OrderActivity orders = openOrders(main);
		ListView yzf = tab(orders, R.id.order_yzf, "fgYZF");
		until(() -> count(yzf) == 1, 5000);
		row(yzf, 0).findViewById(R.id.order_item_action2).performClick();
		// The dialog calls the order not yet accepted, because the cook never changed its status.
		assertTrue(dialog().contains("该订单为未接单状态，确定要完成么？"));
		confirm();
		DSActivity ds = (DSActivity) Host.follow(3000);
		click(ds, R.id.ds_enter);
		// Tapping ds_enter with no rating gives the 请给主人评分！ prompt; once a 4-star rating and a
		// comment are set, the second tap succeeds.
		assertTrue(dialog().contains("请给主人评分！"));
		((RatingBar) ds.findViewById(R.id.ratingBar1)).setRating(4);
		text(ds, R.id.Comments, "火候正好");
		click(ds, R.id.ds_enter);
		toast("评价成功！");
		assertTrue(ds.isFinishing());

		ListView wc = tab(orders, R.id.order_wc, "fgWC");
		until(() -> count(wc) == 1, 5000);
		// The order must appear in fgWC and disappear from fgYZF, and both lists are waited on.
		until(() -> count(yzf) == 0, 5000);
	}

	@Test
	public void u61AnOrdersDetailsShowItsStatusAndTotal() {
		MainActivity main = signedIn();
		setPayPassword();
		// Two portions at 3800 give 7600 cents, shown as ￥76. Status 2 then makes the details read
		// 已接单.
		int id = pay("1,1,6,午餐,-1,2,11:00-11:30|", 7600);
		cook("modify_order_status", id, "2");
		OrderActivity orders = openOrders(main);
		ListView yzf = tab(orders, R.id.order_yzf, "fgYZF");
		until(() -> count(yzf) == 1, 5000);
		row(yzf, 0).findViewById(R.id.oreder_item_layout).performClick();
		OrderInfoActivity info = (OrderInfoActivity) Host.follow(3000);
		assertEquals(String.valueOf(id), text(info, R.id.dinner2orderinfo_orderid));
		assertEquals("已接单", text(info, R.id.dinner2orderinfo_status));
		assertEquals("合计：￥76", text(info, R.id.orderenter_total));
		assertEquals(SHOP, text(info, R.id.orderenter_shopname));
	}

	@Test
	public void u62ARefusedOrderIsRefundedAndCanBeDeleted() {
		MainActivity main = signedIn();
		setPayPassword();
		int id = pay("1,1,6,午餐,-1,1,11:00-11:30|", 3800);
		cook("modify_order_status", id, "9");
		// The refusal returns the 3800 cents, so the balance is back at 50000.
		assertEquals(50000, balance());
		OrderActivity orders = openOrders(main);
		ListView btd = tab(orders, R.id.order_btd, "fgBTD");
		until(() -> count(btd) == 1, 5000);
		row(btd, 0).findViewById(R.id.order_item_action1).performClick();
		confirm();
		toast("删除成功!");
		until(() -> count(btd) == 0, 5000);
	}

	// ---- ways in ----

	/** The dish put into the cart from its cook's weekly menu (today, 午餐). */
	static OWDetailActivity cartOf(MainActivity main, String dish) {
		// Goes from the dish page to the cook's shop and adds one item from today's 午餐 menu; the
		// badge must then read exactly 1.
		OWDetailActivity shop = GoodsTest.shopOf(dish(main, "午餐", dish, false));
		ListView goods = (ListView) shop.findViewById(R.id._goods);
		GoodsTest.pickCategory(shop, "午餐");
		until(() -> rowsText(goods).contains(dish), 5000);
		row(goods, rowWith(goods, dish)).findViewById(R.id.add).performClick();
		until(() -> "1".equals(text(shop, R.id.car_btn_total)), 5000);
		return shop;
	}

	static OrderEnterActivity buyNow(MainActivity main) {
		com.hr.ufood.ui.GoodsDetailActivity d = dish(main, "午餐", "红烧肉", false);
		click(d, R.id.goodsdetail_enter);
		return (OrderEnterActivity) Host.follow(3000);
	}

	/** 我 → 我的订单 (HomeActivity's 我的点餐). */
	static OrderActivity openOrders(MainActivity main) {
		main.findViewById(R.id.me_tab).performClick();
		Host.idle(300);
		main.findViewById(R.id.home_wddc).performClick();
		return (OrderActivity) Host.follow(3000);
	}

	static ListView list(OrderActivity orders, String tab) {
		Fragment f = field(orders, tab);
		until(() -> f.getView() != null, 3000);
		// Each order tab's fragment holds a pull-to-refresh list, and rows are read from the
		// ListView inside it.
		return ((PullToRefreshListView) f.getView().findViewById(R.id.order_list)).getRefreshableView();
	}

	static ListView tab(OrderActivity orders, int tabId, String tab) {
		// The tab is clicked before list() waits for the fragment's view, so the fragment is shown
		// first.
		orders.findViewById(tabId).performClick();
		Host.idle(300);
		return list(orders, tab);
	}

	/** Hands the finished screen's result to the one that asked for it with requestCode, as the system does. */
	static void result(android.app.Activity caller, int requestCode, android.app.Activity callee) {
		try {
			// onActivityResult is protected, so it is called by reflection. The result code and
			// intent come from Robolectric's shadow of the finished activity.
			java.lang.reflect.Method m = android.app.Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
					android.content.Intent.class);
			m.setAccessible(true);
			m.invoke(caller, requestCode, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		} catch (Exception e) {
			// Any failure in the reflection call fails the test.
			throw new AssertionError(e);
		}
		Host.idle(100);
	}

	/** A finger's tap on the view (press and release in place). */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t, and the up event comes 50 ms later at the same point
		// (10,10), so the view sees a short press in place.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		Host.idle(200);
	}

	// ---- orders made and moved on through the app's api classes (the other screens' part) ----

	/** Pays from the balance what OrderEnterActivity would send for these goods_infor items; answers the order id. */
	static int pay(String goodsInfor, int cents) {
		// The answer must carry error code 0. Its data holds order_infor as a JSON string, which
		// is parsed twice to reach goods_order_id.
		String answer = payAnswer(goodsInfor, cents);
		assertEquals(answer, 0, ErrorCode.getError(answer));
		String data = ErrorCode.getData(answer);
		return com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.parseObject(data).getString("order_infor"))
				.getIntValue("goods_order_id");
	}

	/** The server's answer to that payment. */
	static String payAnswer(String goodsInfor, int cents) {
		// The fields mirror a balance payment by uid 1 at shop 1, including the payment password.
		// order_amount is in cents, for example 3800 for one 38-yuan dish.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "1");
		map.put("goods_infor", goodsInfor);
		map.put("shop_id", "1");
		map.put("phone", PHONE);
		map.put("user_name", "小明");
		map.put("vip", "0");
		map.put("user_address", "深南大道1001号");
		map.put("code_id", "0");
		map.put("order_amount", cents + "");
		map.put("type", "1");
		map.put("password", PAY_PASSWORD);
		return answer(cb -> new CreditApi().pay_goods(map, cb));
	}

	/** The cook's side of an order (OwDJDFragment: accept 2 / refuse 9). */
	static void cook(String action, int orderId, String status) {
		call(cb -> new OrderApi().modify_order_status(orderId + "", status, cb));
	}

	/** 确认完成 with 5 stars, as DSActivity sends it. */
	static void reward(int orderId) {
		call(cb -> new OrderApi().reward_comments("1", orderId + "", "1", "5", "好评！", "小明", "", cb));
	}

	/** The customer's balance (cents) as the account page reads it. */
	static int balance() {
		String data = call(cb -> new com.hr.ufood.api.UserInfoApi().readVipCard("1", cb));
		// amount is read in cents, the unit the tests compare against 50000 minus the price.
		return com.alibaba.fastjson.JSON.parseObject(data).getIntValue("amount");
	}

	/**
	 * Wraps one api call, so answer() can supply the callback that captures its response.
	 */
	interface Request {
		void send(PanLvApi.ApiCallBack cb);
	}

	static String call(Request r) {
		String answer = answer(r);
		// The raw answer serves as the assertion message, so a failed call shows the server's full
		// reply.
		assertEquals(answer, 0, ErrorCode.getError(answer));
		return ErrorCode.getData(answer);
	}

	static String answer(Request r) {
		// The one-element array lets the anonymous callback store the result. The wait ends only
		// on a non-null result, so a reply with a null result times out after 5000 ms.
		final String[] out = new String[1];
		r.send(new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// The base callback's own onSuccess runs before the raw result is kept.
				super.onSuccess(info);
				out[0] = info.result;
			}
		});
		until(() -> out[0] != null, 5000);
		return out[0];
	}
}
