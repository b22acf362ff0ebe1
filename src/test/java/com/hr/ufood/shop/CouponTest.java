/*
 * Drives the cook's coupon form against a stub server. The server starts once per class and is
 * reset before each test, so every test begins from the same stub data. The form helper opens the
 * form from the shop's cook tab and waits for it to settle. One test sends a coupon and then,
 * signed in as the customer, finds it in the customer's coupon list; the other walks through the
 * form's checks one field at a time.
 */
package com.hr.ufood.shop;

import static com.hr.ufood.shop.Cook.click;
import static com.hr.ufood.shop.Cook.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.SendDisCountActivity;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** U96: the cook gives a coupon of his shop to a customer by phone number. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void reset() {
		StubServer.reset();
	}

	static SendDisCountActivity form(MainActivity main) {
		SendDisCountActivity form = (SendDisCountActivity) Cook.open(main, main.cook_TAG, R.id.cook_discount);
		Host.idle(500); // the validity periods
		return form;
	}

	@Test
	public void u96TheCookGivesACouponThatTheCustomerThenHas() {
		MainActivity main = Cook.shop();
		SendDisCountActivity form = form(main);
		text(form, R.id.send_phone, Cook.CUSTOMER);
		text(form, R.id.send_price, "15");
		click(form, R.id.send_time);
		Cook.pick(1); // 30天
		assertEquals("30天", text(form, R.id.send_time));
		text(form, R.id.send_desc, "王师傅私房菜");
		// The title bar's right text submits the form, and the form finishing afterwards is what
		// shows the send was accepted.
		click(form, R.id.title_right_txt);
		Cook.toast("赠送成功！");
		assertTrue(form.isFinishing());

		MainActivity customer = Cook.signedIn(Cook.CUSTOMER);
		customer.findViewById(R.id.me_tab).performClick();
		Host.idle(300);
		Cook.tab(customer, customer.me_TAG).getView().findViewById(R.id.home_discount).performClick();
		android.app.Activity coupons = Host.follow(3000);
		AbsListView list = (AbsListView) coupons.findViewById(R.id.userfulDisCountList);
		Cook.rows(list, 1);
		View row = Cook.row(list, 0);
		assertEquals("王师傅私房菜", ((TextView) row.findViewById(R.id.tvShopName)).getText().toString());
		// Every non-digit is stripped from the price view before comparing, so a label such as
		// "15元" compares as "15".
		assertEquals("15", ((TextView) row.findViewById(R.id.tvPrice)).getText().toString().replaceAll("[^0-9]", ""));
	}

	@Test
	public void theCouponFormChecksPhonePriceAndPeriodAndTheServerTheCustomer() {
		MainActivity main = Cook.shop();
		SendDisCountActivity form = form(main);
		// "1380000" has seven digits, short of the eleven used elsewhere, so the phone is refused
		// before any other field is looked at.
		text(form, R.id.send_phone, "1380000");
		click(form, R.id.title_right_txt);
		Cook.refused("请正确输入用户手机号！");
		text(form, R.id.send_phone, "13900000000");
		// With a valid phone, a price of 0 is the next refusal; each later step fixes only the
		// field that was just refused.
		text(form, R.id.send_price, "0");
		click(form, R.id.title_right_txt);
		Cook.refused("请输入大于1的优惠劵价格！");
		text(form, R.id.send_price, "10");
		click(form, R.id.title_right_txt);
		Cook.refused("请输选择使用时间！");
		click(form, R.id.send_time);
		Cook.pick(0);
		click(form, R.id.title_right_txt);
		Cook.toast("赠送失败！"); // no user has that phone
		// A refusal from the server leaves the form open, unlike the success case above.
		assertTrue(!form.isFinishing());
	}
}
