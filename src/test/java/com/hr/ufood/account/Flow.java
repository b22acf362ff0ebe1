package com.hr.ufood.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zero.android.common.util.PreferencesUtils;

import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.ui.HomeActivity;
import com.hr.ufood.ui.LoadingActivity;
import com.hr.ufood.ui.LoginActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.fragment.MeFragment;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.zero.hcd.ui.R;

import example.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The user's way through the app for the account tests: launch, sign in, the 我 page, and what screens show. */
final class Flow {

	static final String PHONE = "13800000001";
	static final String PASSWORD = "123456";

	private Flow() {
	}

	/** LoadingActivity → MainActivity, as on any launch after the first (the intro video already seen). */
	static MainActivity launch() {
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "PREF_KEY_IS_FIRST", false);
		Host.start(LoadingActivity.class, null);
		return (MainActivity) Host.follow(8000);
	}

	/** Launch, tap 我 while signed out, sign in on LoginActivity, then tap 我 again: the 我 page. */
	static MainActivity signedIn(String phone, String password) {
		MainActivity main = launch();
		LoginActivity login = login(main);
		signIn(login, phone, password);
		assertTrue("signed in", login.isFinishing());
		main.findViewById(R.id.me_tab).performClick();
		Host.idle(300);
		return main;
	}

	/** The sign-in screen, as tapping 我 while signed out opens it. */
	static LoginActivity login(MainActivity main) {
		main.findViewById(R.id.me_tab).performClick();
		return (LoginActivity) Host.follow(3000);
	}

	/** Signs in with QQ (the stand-in given an identity for this one sign-in). */
	static void qq(LoginActivity login, String openid, String name) {
		Bundle auth = new Bundle();
		auth.putString("uid", openid);
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("screen_name", name);
		UMSocialService.setTestIdentity(SHARE_MEDIA.QQ, auth, info);
		try {
			click(login, R.id.login_qq);
			finished(login);
		} finally {
			UMSocialService.setTestIdentity(SHARE_MEDIA.QQ, null, null);
		}
	}

	static MainActivity signedIn() {
		return signedIn(PHONE, PASSWORD);
	}

	static void signIn(LoginActivity login, String phone, String password) {
		text(login, R.id.login_uid, phone);
		text(login, R.id.login_pwd, password);
		ShadowToast.reset();
		login.findViewById(R.id.login_login).performClick();
		until(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null, 8000);
	}

	/** Signs out on the 我 page and signs in again there (the login screen is returned, closed on success). */
	static LoginActivity signOutAndIn(MainActivity main, String phone, String password) {
		me(main).getView().findViewById(R.id.home_exit).performClick();
		Host.idle(300);
		LoginActivity login = login(main);
		signIn(login, phone, password);
		if (login.isFinishing()) {
			main.findViewById(R.id.me_tab).performClick();
			Host.idle(300);
		}
		return login;
	}

	/** 我 through the title + of the map tab (HomeActivity). */
	static HomeActivity home(MainActivity main) {
		main.findViewById(R.id.dt_tab_img).performClick();
		Host.idle(300);
		main.getSupportFragmentManager().findFragmentByTag(main.dt_TAG).getView().findViewById(R.id.title_right_add).performClick();
		return (HomeActivity) follow();
	}

	/** The first view of the class in the tree. */
	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null)
					return t;
			}
		return null;
	}

	static MeFragment me(MainActivity main) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(main.me_TAG);
		assertTrue("我 page shown", f != null && f.isVisible());
		return (MeFragment) f;
	}

	/** Taps a row of the 我 page and runs the screen it opens. */
	static Activity open(MainActivity main, int id) {
		main.findViewById(R.id.me_tab).performClick();
		Host.idle(100);
		me(main).getView().findViewById(id).performClick();
		return follow();
	}

	private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<Activity, ActivityController<? extends Activity>>();

	/** As Host.follow, keeping the screen's controller so that returnTo can bring it back to the front. */
	@SuppressWarnings("unchecked")
	static Activity follow() {
		Intent intent = Host.nextStarted(3000);
		if (intent == null)
			throw new AssertionError("no activity started");
		try {
			ActivityController<? extends Activity> c = Robolectric
					.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
			CONTROLLERS.put(c.get(), c);
			Host.idle(100);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen above has closed: this one comes to the front again (onPause/onResume, as on return). */
	static void returnTo(Activity a) {
		CONTROLLERS.get(a).pause().resume();
		Host.idle(100);
	}

	static void text(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle(200);
	}

	/** Runs the main looper (and lets requests finish) until cond holds; fails after ms. */
	static void until(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Host.idle(50);
		}
	}

	/** Waits for a toast with this text. */
	static void toast(String expected) {
		until(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 8000);
	}

	/** Waits for the screen to close (the request done), failing with the latest toast otherwise. */
	static void finished(Activity a) {
		try {
			until(a::isFinishing, 8000);
		} catch (AssertionError e) {
			throw new AssertionError("still open; last toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The texts the latest dialog shows. */
	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		StringBuilder sb = new StringBuilder();
		if (d != null && d.isShowing())
			collect(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/** Shows the dialog's title: the screen checked the input and sent nothing. */
	static void refused(String title) {
		Host.idle(200);
		assertTrue("dialog " + title + " in: " + dialog(), dialog().contains(title));
		ShadowDialog.getLatestDialog().dismiss();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Makes one request through the app's api classes (as another device of the user would) and returns the answer. */
	static String api(Consumer<PanLvApi.ApiCallBack> call) {
		AtomicReference<String> answer = new AtomicReference<String>();
		call.accept(new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				answer.set(responseInfo.result);
			}
		});
		until(() -> answer.get() != null, 8000);
		assertEquals(answer.get(), 0, ErrorCode.getError(answer.get()));
		return answer.get();
	}

	static MyApplication app() {
		return MyApplication.getInstance();
	}

	static void assertSignedInAs(String uid, String nick) {
		assertTrue(app().isLogin());
		assertEquals(uid, app().getUserInfoVo().getUid());
		assertEquals(nick, app().getUserInfoVo().getNick_name());
	}
}
