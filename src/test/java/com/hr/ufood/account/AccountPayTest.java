/*
 * Robolectric tests of the account and payment screens against StubServer, which is started once
 * and reset before each test. Each test signs in through Flow, opens screens from the main or home
 * page and drives them by clicks and typed text, answering the payment dialogs with payWith and
 * enterPassword. Results are read from view text, toasts, HRConstants.tmpAccountVo and the
 * pay-result broadcasts that payResults and lastPayResult count. Several tests first set payment
 * password 135790 for uid 1 directly through UserInfoApi.
 */
package com.hr.ufood.account;

import static com.hr.ufood.account.Flow.click;
import static com.hr.ufood.account.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.hr.ufood.api.CreditApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.ui.AccountActivity;
import com.hr.ufood.ui.CashActivity;
import com.hr.ufood.ui.CreditListActivity;
import com.hr.ufood.ui.HomeActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.PayLogActivity;
import com.hr.ufood.ui.PayPasswdActivity;
import com.hr.ufood.ui.VIPActivity;
import com.hr.ufood.ui.VIPApplyActivity;
import com.hr.ufood.widget.MyScrollList;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** U16–U19, U23, U24: balance, payment password, top-up, cash and pay log, membership status and buying months. */
@RunWith(RobolectricTestRunner.class)
public class AccountPayTest {

	@BeforeClass
	public static void server() {
		// Started once for the class; reset then restores the server's data before every test.
		StubServer.start();
	}

	@Before
	public void reset() {
		StubServer.reset();
		HRConstants.tmpAccountVo = null; // a static of the app: fresh, as in a new process
		// Fixes what Alipay's PayTask and WeChat's pay report during each test, so the tests can
		// check how those codes are turned into broadcasts.
		PayTask.setTestResult("6001"); // the stand-ins' own answer: not paid
		WXAPIFactory.setTestPayResult(-2);
	}

	@Test
	public void u16MyAccountShowsBalanceAndMemberStatusFromTheServer() {
		MainActivity main = Flow.signedIn();
		AccountActivity account = (AccountActivity) Flow.open(main, R.id.home_account);
		// The fields fill from the server reply, so the test waits for tmpAccountVo before reading
		// text.
		Flow.until(() -> HRConstants.tmpAccountVo != null, 8000);
		assertEquals("500", text(account, R.id.tvMoney));
		assertEquals("小明", text(account, R.id.account_name));
		assertEquals("非会员", text(account, R.id.account_status));
	}

	@Test
	public void u17SettingThenChangingThePaymentPassword() {
		MainActivity main = Flow.signedIn();
		AccountActivity account = account(main);
		click(account, R.id.vip_pwd);
		PayPasswdActivity pwd = (PayPasswdActivity) Flow.follow();
		// No payment password is set yet, so the current-password field stays hidden.
		assertEquals(View.GONE, pwd.findViewById(R.id.vippwd_pwd1).getVisibility());
		text(pwd, R.id.vippwd_pwd2, "12345");
		click(pwd, R.id.title_right_txt);
		// Five digits are refused on the screen itself, before any request.
		Flow.refused("请输入6位数的新密码！");
		text(pwd, R.id.vippwd_pwd2, "135790");
		text(pwd, R.id.vippwd_pwd3, "135791");
		click(pwd, R.id.title_right_txt);
		Flow.refused("新密码两次输入不一致");
		text(pwd, R.id.vippwd_pwd3, "135790");
		click(pwd, R.id.title_right_txt);
		Flow.finished(pwd);
		assertEquals("支付密码设置成功！", ShadowToast.getTextOfLatestToast());

		// a second time the current one is asked for, and checked by the server
		click(account, R.id.vip_pwd);
		pwd = (PayPasswdActivity) Flow.follow();
		assertEquals(View.VISIBLE, pwd.findViewById(R.id.vippwd_pwd1).getVisibility());
		// A wrong current password passes the screen's checks, and the server refuses it.
		text(pwd, R.id.vippwd_pwd1, "000000");
		text(pwd, R.id.vippwd_pwd2, "246800");
		text(pwd, R.id.vippwd_pwd3, "246800");
		click(pwd, R.id.title_right_txt);
		Flow.toast("支付密码设置失败！");
		text(pwd, R.id.vippwd_pwd1, "135790");
		click(pwd, R.id.title_right_txt);
		Flow.finished(pwd);
		assertEquals("支付密码设置成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void u18TopUpIsNotTakenFromTheBalanceAndAlipayOrWechatStayUnpaid() {
		MainActivity main = Flow.signedIn();
		// The password is set through the API so the card-pay prompt can accept it.
		Flow.api(cb -> new UserInfoApi().set_memberCard_pass("1", "", "135790", cb));
		AccountActivity account = account(main);
		click(account, R.id.vip_credit);
		CreditListActivity credit = (CreditListActivity) Flow.follow();
		MyScrollList plans = (MyScrollList) credit.findViewById(R.id.my_scrollist);
		Flow.until(() -> plans.getAdapter().getCount() == 3, 8000);
		// Position 1 of the three plans listed.
		plans.performItemClick(null, 1, 1); // 充200元

		click(credit, R.id.tvSure);
		payWith(R.id.llCardPay);
		enterPassword("135790");
		// The balance may not pay a top-up; the broadcast carries -1.
		Flow.until(() -> ShadowToast.showedToast("余额不能用于充值，请选择支付宝或微信支付！"), 8000);
		assertEquals(-1, lastPayResult());

		click(credit, R.id.tvSure);
		// The confirm dialog shows the chosen plan's amount, ￥200.00.
		assertTrue(Flow.dialog(), Flow.dialog().contains("充值 ￥200.00"));
		payWith(R.id.llAliPay);
		// Alipay's "6001" arrives as -1 in the second pay-result broadcast of the test.
		Flow.until(() -> lastPayResult() == -1 && payResults() == 2, 8000);

		click(credit, R.id.tvSure);
		payWith(R.id.llUnionPay);
		// The third broadcast comes from WeChat and carries the -2 set in reset.
		Flow.until(() -> payResults() == 3, 8000);
		assertEquals(-2, lastPayResult()); // WeChat: cancelled

		Flow.returnTo(account);
		// After all three attempts the balance is still 50000, which the page shows as "500".
		Flow.until(() -> HRConstants.tmpAccountVo != null && HRConstants.tmpAccountVo.getAmount() == 50000, 8000);
		assertEquals("500", text(account, R.id.tvMoney));
	}

	@Test
	public void u19CashAndPayLogPagesOpenFromMyAccount() {
		MainActivity main = Flow.signedIn();
		AccountActivity account = account(main);
		click(account, R.id.vip_cash);
		Activity cash = Flow.follow();
		assertEquals(CashActivity.class, cash.getClass());
		assertEquals("提现", text(cash, R.id.title));
		click(account, R.id.account_log);
		Activity log = Flow.follow();
		assertEquals(PayLogActivity.class, log.getClass());
		assertEquals("账户记录", text(log, R.id.title));
	}

	@Test
	public void u23AMemberSeesTheStatusAndTheEndOfTheMembership() {
		MainActivity main = Flow.signedIn();
		// two months bought earlier from the balance
		Flow.api(cb -> new UserInfoApi().set_memberCard_pass("1", "", "135790", cb));
		// Two months at 2000 each, so membership() sends credit_money "4000".
		Flow.api(cb -> new CreditApi().pay_goods(membership(2, "135790"), cb));
		Flow.signOutAndIn(main, Flow.PHONE, Flow.PASSWORD);
		// Signing in again loads the vip flag that the purchase set.
		assertEquals(1, Flow.app().getUserInfoVo().getVip());

		HomeActivity home = Flow.home(main);
		click(home, R.id.home_vip);
		VIPActivity vip = (VIPActivity) Flow.follow();
		Host.idle(500);
		assertEquals("会员尊享中", text(vip, R.id.vip_status));
		// The expected end date is now plus 60 days: 60L*24*3600*1000 = 5184000000 ms. The L keeps
		// the product in long; in int it would pass 2^31 and overflow.
		String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
		assertEquals("会员期限：" + end, text(vip, R.id.vip_time));
	}

	@Test
	public void u24BuyingMembershipMonthsFromTheBalanceWithThePaymentPassword() {
		MainActivity main = Flow.signedIn();
		Flow.api(cb -> new UserInfoApi().set_memberCard_pass("1", "", "135790", cb));
		HomeActivity home = Flow.home(main);
		click(home, R.id.home_vip);
		VIPApplyActivity apply = (VIPApplyActivity) Flow.follow();
		// The starting total of 40元 is 2 months at 20元; one tap on add makes 3 months and 60元.
		Flow.until(() -> "40元".equals(text(apply, R.id.vipapply_total)), 8000);
		click(apply, R.id._add);
		assertEquals("3", text(apply, R.id._num));
		assertEquals("60元", text(apply, R.id.vipapply_total));

		click(apply, R.id.vip_credit);
		payWith(R.id.llCardPay);
		enterPassword("000000");
		// A wrong password toasts "支付密码错误！" and then "支付失败！"; enterPassword reset the toasts, so
		// showedToast sees only this attempt.
		Flow.toast("支付失败！");
		assertTrue(ShadowToast.showedToast("支付密码错误！"));

		click(apply, R.id.vip_credit);
		payWith(R.id.llCardPay);
		enterPassword("135790");
		Flow.finished(apply);
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		VIPActivity vip = (VIPActivity) Flow.follow();
		Flow.until(() -> "会员尊享中".equals(text(vip, R.id.vip_status)), 8000);

		AccountActivity account = account(main);
		// 500 − 60 = 440 left after buying 3 months.
		Flow.until(() -> "440".equals(text(account, R.id.tvMoney)), 8000);
		assertEquals("会员", text(account, R.id.account_status));
	}

	@Test
	public void membershipIsRefusedWithoutAPaymentPasswordOrWhenTheBalanceIsTooLow() {
		MainActivity main = Flow.signedIn();
		HomeActivity home = Flow.home(main);
		click(home, R.id.home_vip);
		VIPApplyActivity apply = (VIPApplyActivity) Flow.follow();
		Flow.until(() -> "40元".equals(text(apply, R.id.vipapply_total)), 8000);
		click(apply, R.id.vip_credit);
		payWith(R.id.llCardPay);
		enterPassword("135790");
		Flow.toast("支付失败！");
		assertTrue(ShadowToast.showedToast("请先在账户中设置支付密码！"));

		Flow.api(cb -> new UserInfoApi().set_memberCard_pass("1", "", "135790", cb));
		// 60 taps are held at 50 months, and 50 × 20 = 1000元, which is more than the 500 balance.
		for (int i = 0; i < 60; i++)
			apply.findViewById(R.id._add).performClick();
		assertEquals("50", text(apply, R.id._num)); // held to 50
		assertEquals("1000元", text(apply, R.id.vipapply_total));
		ShadowToast.reset();
		click(apply, R.id.vip_credit);
		payWith(R.id.llCardPay);
		enterPassword("135790");
		Flow.toast("支付失败！");
		assertTrue(ShadowToast.showedToast("余额不足！"));
		assertFalse(apply.isFinishing());

		AccountActivity account = account(main);
		// The failed purchase leaves the amount at 50000 and the member without membership.
		Flow.until(() -> HRConstants.tmpAccountVo != null && HRConstants.tmpAccountVo.getAmount() == 50000, 8000);
		assertEquals("非会员", text(account, R.id.account_status));
	}

	/**
	 * Builds a membership purchase for uid 1 with type "2". The price is months × 2000, so 2
	 * months gives "4000", and the given payment password is included.
	 */
	private static Map<String, String> membership(int months, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "1");
		map.put("month", months + "");
		map.put("credit_money", months * 2000 + "");
		map.put("type", "2");
		map.put("password", password);
		return map;
	}

	private static AccountActivity account(MainActivity main) {
		AccountActivity account = (AccountActivity) Flow.open(main, R.id.home_account);
		// tmpAccountVo may still hold an earlier load from the same test, so this wait can pass at
		// once; callers that need fresh numbers wait on the text instead.
		Flow.until(() -> HRConstants.tmpAccountVo != null, 8000);
		return account;
	}


	/** Picks a way to pay in PayManager's dialog. */
	private static void payWith(int id) {
		// The idle lets the pay dialog appear before getLatestDialog is read, and the second idle
		// lets the click's next dialog open.
		Host.idle(200);
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		Host.idle(200);
	}

	/** Types the payment password into PayManager's prompt and confirms. */
	private static void enterPassword(String password) {
		// The latest dialog is the password prompt that payWith's click opened.
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		Flow.find(prompt.getWindow().getDecorView(), EditText.class).setText(password);
		// Toasts are reset before confirming, so later toast checks see only this payment's
		// toasts.
		ShadowToast.reset();
		prompt.getButton(Dialog.BUTTON_POSITIVE).performClick();
		Host.idle(200);
	}


	/**
	 * Counts every pay-result broadcast sent since the test started; each payment attempt that
	 * reports back adds one.
	 */
	private static int payResults() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (HRConstants.MyBroadAction.ACTION_PAY_RESURLT.equals(i.getAction()))
				n++;
		return n;
	}

	private static int lastPayResult() {
		// The result is MIN_VALUE when no pay-result broadcast was sent, and 99 when one lacks the
		// extra.
		int code = Integer.MIN_VALUE;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (HRConstants.MyBroadAction.ACTION_PAY_RESURLT.equals(i.getAction()))
				code = i.getIntExtra("ACTION_PAY_RESURLT_TAG", 99);
		return code;
	}
}
