/*
 * Checks the rules ordering must obey by driving the customer screens and the shop's pay interface
 * together against the stub server. The next-day and member price test reads prices on the dish
 * page, pays them from the balance and checks what came off it. The other tests set up a condition
 * first (a far-off location, a sold-out dish, a booked banquet date, a redeemed coupon) and check
 * that the screens or the server refuse or discount the order. The balance is kept in hundredths
 * of a yuan, so a 36 yuan dish takes 3600 off.
 */
package com.hr.ufood.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.ui.Dinner2DetailActivity;
import com.hr.ufood.ui.GoodsDetailActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.OWDetailActivity;
import com.hr.ufood.ui.OrderEnterActivity;
import com.hr.ufood.ui.VIPActivity;
import com.hr.ufood.ui.VIPApplyActivity;
import com.hr.ufood.ui.fragment.ReservationFoodFragment;
import com.hr.ufood.widget.SelectPicker;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** The rules ordering rests on: next-day and member prices, the delivery range, stock and banquet dates, and the coupon chosen. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends Customer {

	@After
	public void home() {
		// The delivery range test sets this latitude, so it is cleared after every test to keep
		// later tests at the default location.
		System.clearProperty("baidu.location.lat");
	}

	@Test
	public void tomorrowsDishIsPaidAtTheNextDayPriceAndAMemberPaysTheMemberPrice() {
		MainActivity main = signedIn();
		setPayPassword();
		GoodsDetailActivity tomorrow = dish(main, "午餐", "红烧肉", true);
		assertEquals("￥ 36", text(tomorrow, R.id.goods_price1));
		click(tomorrow, R.id.goodsdetail_enter);
		OrderEnterActivity enter = (OrderEnterActivity) Host.follow(3000);
		assertEquals("合计：￥36", text(enter, R.id.orderenter_total));
		click(enter, R.id.orderenter_enter);
		payFromBalance();
		toast("支付成功！");
		// Only the next-day price was paid: 50000 - 36 × 100 = 46400.
		assertEquals(50000 - 3600, OrderTest.balance());

		VIPApplyActivity apply = Host.start(VIPApplyActivity.class, null);
		// The membership fee loads asynchronously, so the test waits for the 40 yuan total before
		// paying.
		until(() -> text(apply, R.id.vipapply_total).startsWith("40"), 5000);
		click(apply, R.id.vip_credit);
		payFromBalance();
		until(apply::isFinishing, 5000);
		VIPActivity vip = (VIPActivity) Host.follow(3000);
		// The member flag is set on the user only after the server answers, and the member price
		// below depends on it.
		until(() -> MyApplication.getInstance().getUserInfoVo().getVip() == 1, 5000);
		vip.finish();

		GoodsDetailActivity today = dish(main, "午餐", "红烧肉", false);
		// The member price shows as 34 and doubles to 68 after one tap on add, which checks that
		// the quantity multiplies the member price.
		assertEquals("￥ 34元", text(today, R.id._total_price));
		click(today, R.id._add);
		assertEquals("¥68元", text(today, R.id._total_price));
		click(today, R.id.goodsdetail_enter);
		OrderEnterActivity member = (OrderEnterActivity) Host.follow(3000);
		assertEquals("合计：￥68", text(member, R.id.orderenter_total));
		click(member, R.id.orderenter_enter);
		payFromBalance();
		toast("支付成功！");
		// 50000 - 3600 (dish) - 4000 (membership) - 6800 (two dishes at the member price) = 35600.
		assertEquals(50000 - 3600 - 4000 - 6800, OrderTest.balance());
	}

	@Test
	public void aCookBeyondTheDeliveryRangeCantBeOrderedFrom() {
		// This latitude puts the cook's shop 5.0 km away, which is beyond the delivery range.
		System.setProperty("baidu.location.lat", "22.5881");
		MainActivity main = signedIn();
		ReservationFoodFragment food = dcPage(main, "foodFragment");
		ListView dishes = (ListView) food.getView().findViewById(R.id.slvFood);
		// 午餐 is served every day; the first category's breakfast dish is not
		food.getView().findViewById(R.id.llTypeChoice).performClick();
		ListView types = field(food, "lvTypePopuList");
		types.performItemClick(null, rowWith(types, "午餐"), 0);
		// The dish list marks each out-of-range dish, and the test waits for that mark before
		// opening the dish.
		until(() -> rowsText(dishes).contains("超出配送范围"), 5000);
		GoodsDetailActivity d = dish(main, "午餐", "红烧肉", false);
		click(d, R.id.goodsdetail_enter);
		assertEquals("抱歉，超出配送范围！", ShadowToast.getTextOfLatestToast());

		OWDetailActivity shop = GoodsTest.shopOf(d);
		assertEquals("距离我5.0km", text(shop, R.id.owdetail_distance));
		ListView goods = (ListView) shop.findViewById(R.id._goods);
		GoodsTest.pickCategory(shop, "午餐");
		until(() -> rowsText(goods).contains("红烧肉"), 5000);
		row(goods, rowWith(goods, "红烧肉")).findViewById(R.id.add).performClick();
		// The shop page refuses the add tap with its own wording, separate from the dish page's
		// toast.
		assertEquals("抱歉，该商品超出配送范围！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void soldOutDishesAndBookedBanquetDatesCantBeOrderedAgain() {
		int egg = addEgg();
		MainActivity main = signedIn();
		setPayPassword();
		// The day's only egg (stock 1, 300 = 3 yuan) is bought at once, so the second identical
		// order is refused with error 16.
		OrderTest.pay("1," + egg + ",6,午餐,-1,1,11:00-11:30|", 300);
		assertEquals(16, error(OrderTest.payAnswer("1," + egg + ",6,午餐,-1,1,11:00-11:30|", 300)));
		GoodsDetailActivity d = dish(main, "午餐", "卤水蛋", false);
		// The screen must show the server's stock after the purchase, not the stock it had cached.
		assertEquals("剩余数量：0份", text(d, R.id.goods_stock));
		click(d, R.id.goodsdetail_enter);
		assertEquals("抱歉，剩余份数不足！", ShadowToast.getTextOfLatestToast());
		OWDetailActivity shop = GoodsTest.shopOf(d);
		ListView goods = (ListView) shop.findViewById(R.id._goods);
		GoodsTest.pickCategory(shop, "午餐");
		until(() -> rowsText(goods).contains("卤水蛋\n剩余0份"), 5000);
		row(goods, rowWith(goods, "卤水蛋")).findViewById(R.id.add).performClick();
		assertEquals("抱歉，该商品已经销售完了！", ShadowToast.getTextOfLatestToast());
		shop.finish();
		d.finish();
		// tomorrow's stock is its own
		assertEquals("剩余数量：1份", text(dish(main, "午餐", "卤水蛋", true), R.id.goods_stock));

		Dinner2DetailActivity banquet = GoodsTest.banquet(main);
		click(banquet, R.id.dinner2detail_enter);
		until(() -> field(banquet, "mPopuWindow1") != null, 5000);
		String first = slot(banquet, 0);
		// The first free banquet date is booked and paid for, so the same date asked for again
		// must be refused with error 14.
		OrderTest.pay("2,4," + first + ",1|", 39800);
		assertEquals(14, error(OrderTest.payAnswer("2,4," + first + ",1|", 0)));
	}

	/** The cook adds 卤水蛋 (one a day, 3 yuan, lunch every day) as AddGoodsActivity saves a new dish: a goods id, then the form; answers its goods_id. */
	static int addEgg() {
		// A goods id is fetched first and then sent with the form, which follows the order in the
		// class comment; the answer's goods_id is returned for the order strings.
		String id = JSON.parseObject(OrderTest.call(cb -> new ShopApi().getGoodsId(cb))).getString("goods_id");
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", id);
		map.put("goods_big_category_id", "1");
		map.put("goods_big_category_name", "私房菜");
		map.put("goods_default_pic", StubServer.url("img/dish_lushuidan.png"));
		map.put("goods_name", "卤水蛋");
		map.put("shop_name", SHOP);
		map.put("goods_desc", "一份一只，每天只卤一只");
		map.put("goods_class", "1");
		map.put("goods_price", "300");
		map.put("goods_member_price", "200");
		map.put("goods_tomorrow_price", "300");
		map.put("stock", "1");
		map.put("goods_category_id", "6");
		map.put("goods_category_name", "午餐");
		map.put("goods_time_id", "1,2,3,4,5,6,7");
		map.put("goods_time_name", "周一,周二,周三,周四,周五,周六,周日");
		map.put("is_show", "1");
		map.put("delivery_type", "0");
		map.put("order_type", "0");
		return JSON.parseObject(OrderTest.call(cb -> new ShopApi().addGoods("2", "1", map, cb))).getIntValue("goods_id");
	}

	static int error(String answer) {
		// Turns a raw server answer into the numeric error code that the assertions compare.
		return com.hr.ufood.api.ErrorCode.getError(answer);
	}

	@Test
	public void theCouponChosenComesOffTheTotalAndIsUsedUpByPaying() {
		MainActivity main = signedIn();
		setPayPassword();
		redeemShareCode();
		OrderEnterActivity enter = OrderTest.buyNow(main);
		// The redeemed 10 yuan share-code coupon is applied on its own, so the 38 yuan order shows
		// 28.
		until(() -> "合计：￥28".equals(text(enter, R.id.orderenter_total)), 5000);
		assertEquals("分享码优惠券  10元", text(enter, R.id.orderenter_discount_text));
		// Picker entry 0 means no coupon, so the full 38 comes back; entry 1 puts the coupon back
		// on.
		chooseCoupon(enter, 0);
		assertEquals("合计：￥38", text(enter, R.id.orderenter_total));
		assertEquals("无", text(enter, R.id.orderenter_discount_text));
		chooseCoupon(enter, 1);
		assertEquals("合计：￥28", text(enter, R.id.orderenter_total));
		click(enter, R.id.orderenter_enter);
		payFromBalance();
		toast("支付成功！");
		assertEquals(50000 - 2800, OrderTest.balance());

		OrderEnterActivity again = OrderTest.buyNow(main);
		// The order screen loads its coupon list from the server, so the test gives it time before
		// reading the total.
		Host.idle(1500);
		assertEquals("合计：￥38", text(again, R.id.orderenter_total));
		click(again, R.id.orderenter_discount);
		// The coupon was used up by the payment, so opening the picker only raises a toast and no
		// 10 yuan discount appears.
		assertEquals("你没有优惠劵！", ShadowToast.getTextOfLatestToast());
		assertFalse(text(again, R.id.orderenter_discount_text).contains("10元"));
	}

	/** The goods_infor part of the banquet's i-th free date: category id, name and day, as Dinner2OrderEnterActivity sends it. */
	static String slot(Dinner2DetailActivity d, int i) {
		// The list is read by reflection from the private field that holds the banquet's dates, in
		// the order the date popup shows them.
		java.util.List<com.hr.ufood.Vo.GoodsTimeTableVo> slots = field(d, "list_goodstimetable");
		com.hr.ufood.Vo.GoodsTimeTableVo t = slots.get(i);
		return t.getGoods_category_id() + "," + t.getGoods_category_name() + "," + t.getTimestamp();
	}

	static void chooseCoupon(OrderEnterActivity enter, int index) {
		click(enter, R.id.orderenter_discount);
		SelectPicker picker = field(enter, "mSelectPicker1");
		// The picker's index selects the coupon; confirming through the popup's button is what
		// updates the total.
		picker.setValue(index);
		((TextView) field(enter, "tvPopuEnter1")).performClick();
		// A short idle lets the total and discount text redraw before the caller asserts.
		Host.idle(200);
	}
}
