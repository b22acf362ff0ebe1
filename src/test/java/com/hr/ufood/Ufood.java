package com.hr.ufood;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zero.android.common.util.PreferencesUtils;

import com.hr.ufood.ui.LoadingActivity;
import com.hr.ufood.ui.LoginActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.fragment.MeFragment;
import com.zero.hcd.ui.R;

import example.Host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The steps every ufood test takes: launch, sign in on LoginActivity, fields, waits, dialogs and toasts. */
public class Ufood {

	/** The data files' customer (uid 1); the cook (uid 2) has the same password. */
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";

	protected Ufood() {
	}

	/** LoadingActivity → MainActivity, as on any launch after the first (the intro video already seen). */
	public static MainActivity launch() {
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "PREF_KEY_IS_FIRST", false);
		Host.start(LoadingActivity.class, null);
		return (MainActivity) Host.follow(8000);
	}

	/** The sign-in screen, as tapping 我 while signed out opens it. */
	public static LoginActivity login(MainActivity main) {
		main.findViewById(R.id.me_tab).performClick();
		return (LoginActivity) Host.follow(3000);
	}

	/** Types phone and password and taps the login button; returns once the screen closed or a toast showed. */
	public static void signIn(LoginActivity login, String phone, String password) {
		text(login, R.id.login_uid, phone);
		text(login, R.id.login_pwd, password);
		ShadowToast.reset();
		login.findViewById(R.id.login_login).performClick();
		until(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null, 8000);
	}

	/** Signs out on the 我 page and signs in again there (the login screen is returned, closed on success). */
	public static LoginActivity signOutAndIn(MainActivity main, String phone, String password) {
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

	public static MeFragment me(MainActivity main) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(main.me_TAG);
		assertTrue("我 page shown", f != null && f.isVisible());
		return (MeFragment) f;
	}

	public static void text(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle(200);
	}

	/** Runs the main looper (and lets requests finish) until cond holds; fails after ms. */
	public static void until(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			Host.idle(50);
		}
	}

	/** Waits for a toast with this text. */
	public static void toast(String expected) {
		until(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 8000);
	}

	/** Waits for the screen to close (the request done), failing with the latest toast otherwise. */
	public static void finished(Activity a) {
		try {
			until(a::isFinishing, 8000);
		} catch (AssertionError e) {
			throw new AssertionError("still open; last toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The texts of the dialog shown last. */
	public static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
	}

	/** The screen showed this in a dialog (its check refused the input and sent nothing); the dialog is closed. */
	public static void refused(String text) {
		Host.idle(200);
		assertTrue("dialog " + text + " in: " + dialog(), dialog().contains(text));
		ShadowDialog.getLatestDialog().dismiss();
	}

	/** The text of every shown TextView under v, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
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

	/** The first view of the class in the tree. */
	public static <T extends View> T find(View v, Class<T> cls) {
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

	/** A screen's private field (a view, popup or pager fragment, as the screen holds it). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
