/*
 * Drives the first start of the app, sign-in by phone and by QQ, registration, password reset,
 * sign-out and the forced-offline case, under Robolectric against a stub server started once per
 * class and reset before each test. Each test walks the screens as a user would, using Flow and
 * Host, fills fields with text() and taps with click(). Before each accepted input it checks the
 * refusal or toast that every bad input produces. Results are read from MyApplication's login
 * state, user and account objects, from the config database and preferences, and from the
 * activities that were started. The visibleTag helper reports which of MainActivity's three tab
 * fragments is showing.
 */
package com.hr.ufood.account;

import static com.hr.ufood.account.Flow.click;
import static com.hr.ufood.account.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.DeliveryTimeVo;
import com.hr.ufood.Vo.GoodsCuisineVo;
import com.hr.ufood.api.UserApi;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.preferences.ConfigPrefereces;
import com.hr.ufood.service.HRService;
import com.hr.ufood.ui.ArticleActivity;
import com.hr.ufood.ui.ForgetPasswdActivity;
import com.hr.ufood.ui.LoadingActivity;
import com.hr.ufood.ui.LoginActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.MyDialogActivity;
import com.hr.ufood.ui.RegisterActivity;
import com.hr.ufood.utils.Util;
import com.hr.ufood.xmpp.Signed;
import com.lidroid.xutils.db.sqlite.Selector;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.VideoAty;

import example.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** U1–U6: open the app, sign in (phone, third party), register, reset the password, sign out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void reset() {
		StubServer.reset();
	}

	@Test
	public void u1OpeningTheAppLoadsCuisinesWeekDayAndDeliveryTimes() throws Exception {
		// By the time LoadingActivity has moved on to VideoAty, the cuisine list is already stored
		// in preferences, which the lines below read.
		Host.start(LoadingActivity.class, null);
		Activity intro = Host.follow(8000);
		assertEquals(VideoAty.class, intro.getClass());
		List<GoodsCuisineVo> cuisines = JSON.parseArray(ConfigPrefereces.getCoodsCuisine(RuntimeEnvironment.getApplication()),
				GoodsCuisineVo.class);
		// The stub server's list holds 10 cuisines, with 粤菜 first.
		assertEquals(10, cuisines.size());
		assertEquals("粤菜", cuisines.get(0).getCuisine_name());

		intro.findViewById(R.id.aty_video_tvSkip).performClick();
		MainActivity main = (MainActivity) Host.follow(3000);
		// Delivery times for category 6 reach the config database some time after MainActivity
		// starts. Any exception from the query counts as not ready yet, so the wait simply tries
		// again. The wait ends when four lunch slots are present and the first is 11:00-11:30.
		Flow.until(() -> {
			try {
				List<DeliveryTimeVo> lunch = Flow.app().getConfigDB()
						.findAll(Selector.from(DeliveryTimeVo.class).where("goods_category_id", "=", 6));
				return lunch != null && lunch.size() == 4 && "11:00-11:30".equals(lunch.get(0).getTitle());
			} catch (Exception e) {
				return false;
			}
		}, 8000);
		// The weekday set during start-up must equal today's as Util computes it.
		assertEquals(Util.getWeekDay(), HRConstants.nowWeekDay);
		assertFalse(main.isFinishing());
	}

	@Test
	public void u2SigningInWithPhoneAndPasswordShowsMyPageAndLoadsMyBalance() {
		MainActivity main = Flow.signedIn();
		Flow.assertSignedInAs("1", "小明");
		assertEquals(Flow.PHONE, Flow.app().getUserInfoVo().getUsername());
		assertEquals("小明", ((android.widget.TextView) Flow.me(main).getView().findViewById(R.id.me_name)).getText().toString());
		// The balance is fetched after sign-in, so the test waits until AccountVo exists with the
		// stub account's 50000.
		Flow.until(() -> Flow.app().getAccountVo() != null && Flow.app().getAccountVo().getAmount() == 50000, 8000);
	}

	@Test
	public void signInChecksThePhoneAndPasswordThenTheServerRefusesAWrongOne() {
		MainActivity main = Flow.launch();
		LoginActivity login = Flow.login(main);
		// the phone goes through RegisterUtil.validatePhone
		text(login, R.id.login_uid, "13800");
		// Five digits fail the phone check, and so do letters on the next try; both give the same
		// message.
		click(login, R.id.login_login);
		Flow.refused("请输入手机号！");
		text(login, R.id.login_uid, "abcdefg");
		click(login, R.id.login_login);
		Flow.refused("请输入手机号！");
		text(login, R.id.login_uid, Flow.PHONE);
		text(login, R.id.login_pwd, "12345");
		// A five-character password is refused locally, before any request.
		click(login, R.id.login_login);
		Flow.refused("请输入不少于6位的密码！");

		// Server refusals arrive as toasts: first a wrong password for a registered phone, then a
		// phone that is not registered. Neither one closes the login screen or signs the user in.
		Flow.signIn(login, Flow.PHONE, "654321");
		Flow.toast("密码错误！");
		Flow.signIn(login, "13812345678", Flow.PASSWORD);
		Flow.toast("该手机号还没有注册！");
		assertFalse(login.isFinishing());
		assertFalse(Flow.app().isLogin());
	}

	@Test
	public void u3ThirdPartySignInIsCancelledByTheStandInUnlessAnIdentityIsSet() {
		MainActivity main = Flow.launch();
		LoginActivity login = Flow.login(main);
		// No WeChat identity is set, so this sign-in ends without closing LoginActivity or signing
		// in.
		click(login, R.id.login_wechat);
		Host.idle(500);
		assertFalse(login.isFinishing());
		assertFalse(Flow.app().isLogin());

		// Flow.qq sets a QQ identity only for this one sign-in and removes it afterwards.
		Flow.qq(login, "qq-openid-77", "QQ小友");
		assertTrue(Flow.app().isLogin());
		assertEquals("QQ小友", Flow.app().getUserInfoVo().getNick_name());
		// A QQ sign-in gives the user fromType 1.
		assertEquals(1, Flow.app().getUserInfoVo().getFromType());
		main.findViewById(R.id.me_tab).performClick();
		Host.idle(300);
		// no password of our own: the password row is hidden
		assertEquals(View.GONE, Flow.me(main).getView().findViewById(R.id.home_mmgl).getVisibility());
	}

	@Test
	public void u4RegisteringWithAnSmsCodeSignsTheNewUserIn() {
		MainActivity main = Flow.launch();
		LoginActivity login = Flow.login(main);
		click(login, R.id.login_register);
		RegisterActivity reg = (RegisterActivity) Host.follow(3000);
		// The protocol link opens ArticleActivity with the agreement text, and finishing it
		// returns to registration.
		click(reg, R.id.protocol_text);
		Activity article = Host.follow(3000);
		assertEquals(ArticleActivity.class, article.getClass());
		assertTrue(Host.visibleText(article).contains("用户协议"));
		article.finish();

		String phone = "13900000009";
		text(reg, R.id.register_uid, phone);
		click(reg, R.id.register_getcode);
		Flow.toast("验证码已发送至你的手机，请注意查收！");
		text(reg, R.id.register_pwd, "abcdef");
		text(reg, R.id.register_name, "小红");
		click(reg, R.id.register_sex_girl_layout);
		// lastSmsCode reads the code the stub server sent to this phone.
		text(reg, R.id.register_code, StubServer.lastSmsCode(phone));
		click(reg, R.id.register_enter);
		Flow.finished(reg);
		// A successful registration finishes both RegisterActivity and LoginActivity and leaves
		// the new user signed in. Choosing the girl option stores sex 0.
		assertTrue(login.isFinishing());
		assertTrue(Flow.app().isLogin());
		assertEquals("小红", Flow.app().getUserInfoVo().getNick_name());
		assertEquals(0, Flow.app().getUserInfoVo().getSex());
		assertEquals(phone, Flow.app().getUserInfoVo().getUsername());
	}

	@Test
	public void registerChecksEachFieldAndTheServerTakesOnlyTheLastCodeForANewPhone() {
		LoginActivity login = Flow.login(Flow.launch());
		click(login, R.id.login_register);
		RegisterActivity reg = (RegisterActivity) Host.follow(3000);
		// Ten digits fail the phone check before any code is sent.
		text(reg, R.id.register_uid, "1380000000");
		click(reg, R.id.register_getcode);
		Flow.refused("请正确输入你的手机号！");
		String phone = "13900000010";
		text(reg, R.id.register_uid, phone);
		// Fields are checked in this order: password length, name, sex, agreement, SMS code. Each
		// step fixes one field to reach the next message.
		text(reg, R.id.register_pwd, "abc");
		click(reg, R.id.register_enter);
		Flow.refused("请输入不少于6位的密码！");
		text(reg, R.id.register_pwd, "abcdef");
		click(reg, R.id.register_enter);
		Flow.refused("请输入姓名！");
		text(reg, R.id.register_name, "小刚");
		click(reg, R.id.register_enter);
		Flow.refused("请选择性别！");
		click(reg, R.id.register_sex_boy_layout);
		// The agreement box starts checked: this tap unticks it to provoke the refusal, and the
		// next tap ticks it again.
		click(reg, R.id.register_protocol_checked);
		click(reg, R.id.register_enter);
		Flow.refused("请勾选协议！");
		click(reg, R.id.register_protocol_checked);
		click(reg, R.id.register_enter);
		Flow.refused("请输入短信验证码！");

		// a code never sent, then a used-up code, then a phone that is taken
		click(reg, R.id.register_getcode);
		Flow.toast("验证码已发送至你的手机，请注意查收！");
		String sent = StubServer.lastSmsCode(phone);
		// The wrong code is whichever of 000000 and 111111 differs from the one sent, so it never
		// matches by chance.
		text(reg, R.id.register_code, sent.equals("000000") ? "111111" : "000000");
		click(reg, R.id.register_enter);
		Flow.toast("验证码错误！");
		assertFalse(Flow.app().isLogin());

		// Switching to the registered PHONE with a freshly sent valid code brings the request to
		// the server's duplicate check.
		text(reg, R.id.register_uid, Flow.PHONE);
		StubServer.sendSms(Flow.PHONE);
		text(reg, R.id.register_code, StubServer.lastSmsCode(Flow.PHONE));
		// Without this reset, the earlier code-error toast would still be the latest one when
		// Flow.toast checks.
		ShadowToast.reset();
		click(reg, R.id.register_enter);
		Flow.toast("该手机号已注册！");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void u5ResettingAForgottenPasswordWithAnSmsCode() {
		MainActivity main = Flow.launch();
		LoginActivity login = Flow.login(main);
		click(login, R.id.login_forget);
		ForgetPasswdActivity forget = (ForgetPasswdActivity) Host.follow(3000);
		// Asking for a code for an unregistered phone is refused.
		text(forget, R.id.register_uid, "13912345678");
		click(forget, R.id.register_getcode);
		Flow.toast("该手机号还没有注册！");

		text(forget, R.id.register_uid, Flow.PHONE);
		// Setting the button enabled lets this second tap send a request, whatever state the first
		// tap left it in.
		forget.findViewById(R.id.register_getcode).setEnabled(true);
		click(forget, R.id.register_getcode);
		Flow.toast("验证码已发送至你的手机，请注意查收！");
		text(forget, R.id.register_pwd, "12345");
		click(forget, R.id.register_enter);
		Flow.refused("请输入不少于6位的新密码！");
		text(forget, R.id.register_pwd, "654321");
		click(forget, R.id.register_enter);
		Flow.refused("请输入短信验证码！");
		text(forget, R.id.register_code, StubServer.lastSmsCode(Flow.PHONE));
		click(forget, R.id.register_enter);
		Flow.finished(forget);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// After the reset, the old password is refused and the new one signs in as user 1.
		Flow.signIn(login, Flow.PHONE, Flow.PASSWORD);
		Flow.toast("密码错误！");
		Flow.signIn(login, Flow.PHONE, "654321");
		assertTrue(login.isFinishing());
		Flow.assertSignedInAs("1", "小明");
	}

	@Test
	public void u6SigningOutFromMyPage() {
		MainActivity main = Flow.signedIn();
		// Signing out leaves MainActivity on the dt_TAG fragment, and tapping 我 afterwards starts
		// LoginActivity.
		Flow.me(main).getView().findViewById(R.id.home_exit).performClick();
		Host.idle(500);
		assertFalse(Flow.app().isLogin());
		assertEquals(main.dt_TAG, visibleTag(main));
		main.findViewById(R.id.me_tab).performClick();
		assertEquals(LoginActivity.class, Host.follow(3000).getClass());
	}

	@Test
	public void u7SigningInOnAnotherDeviceShowsThisOneTheForcedOfflineDialog() throws Exception {
		Flow.signedIn();
		// Creates HRService and opens a Signed connection for the current user. The finally block
		// closes that connection.
		Robolectric.buildService(HRService.class).create();
		Signed chat = new Signed(Flow.app().getUserInfoVo());
		try {
			// this device's own sign-in left nothing for its chat connection, which opened after it
			Host.idle(500);
			// Takes every activity started so far and asserts none is MyDialogActivity, so the
			// dialog awaited later can only come from the second sign-in.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				assertNotEquals(MyDialogActivity.class.getName(), i.getComponent().getClassName());
			// A second sign-in with the same phone through UserApi, as another device would do,
			// makes this device show MyDialogActivity and sign out.
			Flow.api(cb -> new UserApi().login(Flow.PHONE, Flow.PASSWORD, cb));
			assertEquals(MyDialogActivity.class, Host.follow(5000).getClass());
			assertFalse(Flow.app().isLogin());
		} finally {
			chat.close();
		}
	}

	private static String visibleTag(MainActivity main) {
		// Tries the three tab tags in order and returns the first whose fragment exists and is
		// visible, or null when none is.
		for (String tag : new String[] { main.dt_TAG, main.dc_TAG, main.me_TAG })
			if (main.getSupportFragmentManager().findFragmentByTag(tag) != null
					&& main.getSupportFragmentManager().findFragmentByTag(tag).isVisible())
				return tag;
		return null;
	}
}
