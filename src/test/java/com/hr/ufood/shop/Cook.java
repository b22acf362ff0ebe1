package com.hr.ufood.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hr.ufood.Ufood;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.ui.LoginActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.widget.SelectPicker;
import com.zero.hcd.ui.R;

import example.Host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The user's way through the app for the shop tests: launch, sign in, the shop tab, pictures, dialogs. */
final class Cook extends Ufood {

	static final String COOK = "13800000002";
	static final String CUSTOMER = PHONE;

	private Cook() {
	}

	/** LoadingActivity → MainActivity (the intro video already seen), signed in on LoginActivity from the 我 tab. */
	static MainActivity signedIn(String phone) {
		if (MyApplication.getInstance().isLogin()) {
			// another user first: sign out as MainActivity does on ACTION_Logout
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.hr.ufood.ACTION_Logout"));
			Host.idle(200);
		}
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		MainActivity main = launch();
		LoginActivity login = login(main);
		signIn(login, phone, PASSWORD);
		finished(login);
		return main;
	}

	/** The cook (uid 2) on the 下厨 tab, his shop page loaded. */
	static MainActivity shop() {
		MainActivity main = signedIn(COOK);
		main.findViewById(R.id.xc_tab).performClick();
		until(() -> tab(main, main.cook_TAG) != null && MyApplication.getInstance().getShopInfoVo() != null
				&& "1".equals(MyApplication.getInstance().getShopInfoVo().getShop_id()), 8000);
		Host.idle(200);
		return main;
	}

	static Fragment tab(MainActivity main, String tag) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isVisible() ? f : null;
	}

	/** Taps a view of the shown tab and runs the screen it opens. */
	static Activity open(MainActivity main, String tag, int id) {
		tab(main, tag).getView().findViewById(id).performClick();
		return Host.follow(3000);
	}

	/** Taps a view and runs the screen it opens. */
	static Activity open(Activity a, int id) {
		a.findViewById(id).performClick();
		return Host.follow(3000);
	}

	/** Waits for a list to show n rows (header and footer rows left out). */
	static void rows(AbsListView list, int n) {
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() - extra(list) == n, 8000);
	}

	private static int headers(AbsListView list) {
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
	}

	private static int extra(AbsListView list) {
		return list instanceof ListView ? headers(list) + ((ListView) list).getFooterViewsCount() : 0;
	}

	/** A row of a list as its adapter draws it. */
	static View row(AbsListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(position + headers(list), null, list);
	}

	/** The texts of all rows of a list, one a line. */
	static String rowsText(AbsListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		return sb.toString();
	}

	/** Taps a row of a list. */
	static void tapRow(AbsListView list, int position) {
		int p = position + headers(list);
		list.performItemClick(row(list, position), p, list.getAdapter().getItemId(p));
		Host.idle(200);
	}

	/** Taps the confirm button of the latest dialog (SweetAlertDialog "确定"). */
	static void confirm() {
		Host.idle(200);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("a dialog is shown", d != null && d.isShowing());
		View b = find(d.getWindow().getDecorView(), "确定");
		assertTrue("确定 in " + dialog(), b != null);
		b.performClick();
		Host.idle(200);
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	// ---- popups and field editors ----

	/** The popup window shown last (MyPopuWindow's content). */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Picks the entry at index on the shown select popup and confirms it. */
	static void pick(int index) {
		View p = popup();
		((SelectPicker) p.findViewById(R.id.myselect_popu_selectpicker)).setValue(index);
		p.findViewById(R.id.myselect_popu_enter).performClick();
		Host.idle(100);
	}

	/** Taps a form row, types the value into the editor it opens, confirms, and hands the result back. */
	static Activity edit(Activity form, int row, int field, String value) {
		Activity editor = open(form, row);
		text(editor, field, value);
		click(editor, R.id.title_right_txt);
		if (editor.isFinishing())
			Host.returnResult(form, editor);
		return editor;
	}

	/** Taps a form row, then a row of the list the chooser opens, and hands the result back. */
	static Activity choose(Activity form, int row, int list, int position) {
		Activity chooser = open(form, row);
		AbsListView lv = (AbsListView) chooser.findViewById(list);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > position, 8000);
		tapRow(lv, position);
		Host.returnResult(form, chooser);
		return chooser;
	}

	/** Opens a multi-choice list (OpenTime/OpenType), taps these rows, confirms and hands the result back. */
	static void toggle(Activity form, int row, int n, int... rows) {
		Activity chooser = open(form, row);
		AbsListView lv = (AbsListView) chooser.findViewById(R.id.openday_list);
		rows(lv, n);
		for (int r : rows)
			tapRow(lv, r);
		click(chooser, R.id.title_right_txt);
		Host.returnResult(form, chooser);
	}

	/** CookAddressActivity: the region from the picker (its first entries) and the street typed. */
	static void address(Activity form, int row, String street) {
		Activity a = open(form, row);
		click(a, R.id.cookaddress_ssq);
		popup().findViewById(R.id.city_popu_enter).performClick();
		text(a, R.id.etDetailAddress, street);
		click(a, R.id.title_right_txt);
		Host.returnResult(form, a);
	}

	// ---- pictures ----

	/** The picture folder the picker stand-in lists (system property selectpic.dir), emptied. */
	static File pictureDir() {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures");
		dir.mkdirs();
		for (File f : dir.listFiles())
			f.delete();
		System.setProperty("selectpic.dir", dir.getAbsolutePath());
		return dir;
	}

	/** A small solid PNG file. */
	static File png(File file, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * The host picks a picture: the picker (started by the screen) shows the folder, the user taps
	 * the first picture, and the result goes back to the screen; then, when the screen asks the
	 * system crop for it, the crop writes its picture to the file asked for and answers OK.
	 */
	static void pickPicture(Activity host, boolean crop) throws Exception {
		File picture = png(new File(pictureDir(), "dish.png"), Color.rgb(200, 80, 40));
		Activity picker = Host.follow(3000);
		tapRow(find(picker.getWindow().getDecorView(), AbsListView.class), 1);
		assertTrue("picker closed", picker.isFinishing());
		Host.returnResult(host, picker);
		if (crop) {
			Intent cropIntent = shadowOf(host).getNextStartedActivityForResult().intent;
			assertTrue("com.android.camera.action.CROP".equals(cropIntent.getAction()));
			Uri out = cropIntent.getParcelableExtra("output");
			png(new File(out.getPath()), Color.rgb(40, 120, 200));
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			shadowOf(host).receiveResult(cropIntent, Activity.RESULT_OK, null);
			Host.idle(100);
		}
		picture.delete();
	}
}
