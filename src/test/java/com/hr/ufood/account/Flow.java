package com.hr.ufood.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hr.ufood.Ufood;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.ui.HomeActivity;
import com.hr.ufood.ui.LoginActivity;
import com.hr.ufood.ui.MainActivity;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.zero.hcd.ui.R;

import example.Host;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The user's way through the app for the account tests: launch, sign in, the 我 page, and what screens show. */
final class Flow extends Ufood {

	private Flow() {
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

	/** 我 through the title + of the map tab (HomeActivity). */
	static HomeActivity home(MainActivity main) {
		main.findViewById(R.id.dt_tab_img).performClick();
		Host.idle(300);
		main.getSupportFragmentManager().findFragmentByTag(main.dt_TAG).getView().findViewById(R.id.title_right_add).performClick();
		return (HomeActivity) follow();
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
