package com.hr.ufood.order;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.hr.ufood.Ufood;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.ui.AccountActivity;
import com.hr.ufood.ui.DisCountActivity;
import com.hr.ufood.ui.GoodsDetailActivity;
import com.hr.ufood.ui.LoginActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.PayPasswdActivity;
import com.hr.ufood.ui.fragment.ReservationFoodFragment;
import com.hr.ufood.ui.fragment.ReservationFragment;
import com.hr.ufood.widget.MyPayMoneyDialog;
import com.milatec.frame.tool.AppManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The customer's way through ufood for the order tests: launch, sign in, the 订餐 pages, lists, dialogs and paying. */
public abstract class Customer extends Ufood {

	static final String PAY_PASSWORD = "246810";
	/** The cook's shop in the shop area's data file, 3 m from where the device is. */
	static final String SHOP = "王师傅私房菜";

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void fresh() {
		StubServer.reset();
		AppManager.getInstance().killAllActivity();
		HRConstants.tmplatLng = null;
		HRConstants.tmpAccountVo = null;
		PayTask.setTestResult("6001");
		WXAPIFactory.setTestPayResult(-2);
	}

	/** LoadingActivity → MainActivity, as on any launch after the first (the intro already seen). */
	public static MainActivity launch() {
		MainActivity main = Ufood.launch();
		until(() -> HRConstants.tmplatLng != null, 5000);
		return main;
	}

	/** Launch, tap 我 (signed out), sign in on LoginActivity as the data file's customer. */
	static MainActivity signedIn() {
		MainActivity main = launch();
		LoginActivity login = login(main);
		signIn(login, PHONE, PASSWORD);
		finished(login);
		Host.idle(300);
		return main;
	}

	/** Sets the payment password the balance path asks for, on the account page's 支付密码 screen. */
	static void setPayPassword() {
		AccountActivity account = Host.start(AccountActivity.class, null);
		until(() -> HRConstants.tmpAccountVo != null, 5000);
		PayPasswdActivity pwd = Host.start(PayPasswdActivity.class, null);
		text(pwd, R.id.vippwd_pwd2, PAY_PASSWORD);
		text(pwd, R.id.vippwd_pwd3, PAY_PASSWORD);
		pwd.findViewById(R.id.title_right_txt).performClick();
		until(pwd::isFinishing, 5000);
		account.finish();
	}

	/** Redeems the cook's share code on the coupons page: a coupon usable in any shop. */
	static void redeemShareCode() {
		DisCountActivity d = Host.start(DisCountActivity.class, null);
		Host.idle(500);
		text(d, R.id.discount_code, "UF0002");
		d.findViewById(R.id.discount_getcode).performClick();
		Host.idle(1500);
		d.finish();
	}

	/** The 订餐 tab's page (ReservationFragment's foodFragment, foodFragment_new or ownFragment), once it has loaded. */
	static <T extends Fragment> T dcPage(MainActivity main, String page) {
		main.findViewById(R.id.dc_tab).performClick();
		Host.idle(300);
		ReservationFragment dc = (ReservationFragment) main.getSupportFragmentManager().findFragmentByTag(main.dc_TAG);
		dc.getView().findViewById(page.equals("foodFragment") ? R.id.dc_food : page.equals("ownFragment") ? R.id.dc_owner : R.id.dc_door)
				.performClick();
		until(() -> ((Fragment) field(dc, page)).getView() != null, 5000);
		Host.idle(1500);
		return field(dc, page);
	}

	/** A dish of the 订餐 list (today's, or tomorrow's), opened from its row: GoodsDetailActivity once loaded. */
	public static GoodsDetailActivity dish(MainActivity main, String category, String name, boolean tomorrow) {
		ReservationFoodFragment food = dcPage(main, "foodFragment");
		ListView dishes = (ListView) food.getView().findViewById(R.id.slvFood);
		if (tomorrow)
			food.getView().findViewById(R.id.good_tomorrow).performClick();
		food.getView().findViewById(R.id.llTypeChoice).performClick();
		ListView types = field(food, "lvTypePopuList");
		types.performItemClick(null, rowWith(types, category), 0);
		until(() -> rowsText(dishes).contains(name), 5000);
		Host.idle(300);
		clickRow(dishes, rowWith(dishes, name));
		GoodsDetailActivity detail = (GoodsDetailActivity) Host.follow(3000);
		until(() -> text(detail, R.id.goods_stock).startsWith("剩余数量"), 5000);
		return detail;
	}

	// ---- lists ----

	/** Row pos of a list as its adapter draws it (lists inside scroll views have no laid-out rows). */
	static View row(AdapterView<?> list, int pos) {
		View v = adapter(list).getView(pos, null, list);
		v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		return v;
	}

	static int count(AdapterView<?> list) {
		return adapter(list) == null ? 0 : adapter(list).getCount();
	}

	/** The list's own adapter (without the header/footer wrapper). */
	static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static String rowsText(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count(list); i++)
			sb.append(texts(row(list, i))).append("|");
		return sb.toString();
	}

	/** The position of the first row showing this text. */
	static int rowWith(AdapterView<?> list, String text) {
		for (int i = 0; i < count(list); i++)
			if (texts(row(list, i)).contains(text))
				return i;
		throw new AssertionError("no row with " + text + " in " + rowsText(list));
	}

	static void clickRow(AdapterView<?> list, int pos) {
		list.performItemClick(row(list, pos), pos, pos);
		Host.idle(200);
	}

	// ---- screens, dialogs, toasts ----

	/** Confirms the SweetAlertDialog shown last (its confirm button). */
	static void confirm() {
		Host.idle(200);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("a dialog is shown", d != null && d.isShowing());
		d.findViewById(R.id.sweet_confirm_button).performClick();
		Host.idle(300);
	}

	/** Pays in the payment dialog from the balance with the payment password. */
	static void payFromBalance() {
		until(() -> ShadowDialog.getLatestDialog() instanceof MyPayMoneyDialog, 3000);
		ShadowDialog.getLatestDialog().findViewById(R.id.llCardPay).performClick();
		Host.idle(200);
		AlertDialog pw = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView edit = find(pw.getWindow().getDecorView(), EditText.class);
		edit.setText(PAY_PASSWORD);
		pw.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(300);
	}
}
