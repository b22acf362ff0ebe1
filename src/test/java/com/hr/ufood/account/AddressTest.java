/*
 * Robolectric tests of the address screens against StubServer, which is reset before each test.
 * Addresses are seeded through UserInfoApi by add, and the list screen is opened from the main
 * page. The list is read through adapter, which unwraps any header wrapper, and rows are built by
 * rowView. Confirmation dialogs are answered with their confirm button, and each step's result is
 * read from toasts, row text and the adapter's AddressVo items.
 */
package com.hr.ufood.account;

import static com.hr.ufood.account.Flow.click;
import static com.hr.ufood.account.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.hr.ufood.Vo.AddressVo;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.ui.AddAddressActivity;
import com.hr.ufood.ui.AddressActivity;
import com.hr.ufood.ui.EditAddressActivity;
import com.hr.ufood.ui.MainActivity;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** U12–U15: my addresses — list, add, edit, set the default, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void reset() {
		StubServer.reset();
	}

	@Test
	public void u12MyAddressesListTheDefaultFirstAndAreKeptForOtherScreens() throws Exception {
		MainActivity main = Flow.signedIn();
		// two addresses saved from elsewhere (another device), the first becomes the default
		add("公司", "13800000011", "深南大道2号");
		add("家", "13800000012", "福华路3号");
		AddressActivity list = (AddressActivity) Flow.open(main, R.id.home_dzgl);
		Flow.until(() -> adapter(list).getCount() == 2, 8000);
		assertEquals("公司", row(list, 0, R.id.address_item_name));
		// A row's address is province, city, district and street joined:
		// "广东省"+"深圳市"+"福田区"+"深南大道2号".
		assertEquals("广东省深圳市福田区深南大道2号", row(list, 0, R.id.address_item_addr));
		assertEquals("家", row(list, 1, R.id.address_item_name));
		// Reads the app's local config database to check that the fetched list was also stored.
		List<AddressVo> cached = Flow.app().getConfigDB().findAll(AddressVo.class);
		assertEquals(2, cached.size());
		assertEquals("1", cached.get(0).getIs_default());
	}

	@Test
	public void u13AddingAnAddressChecksEachFieldAndShowsItInTheList() {
		MainActivity main = Flow.signedIn();
		AddressActivity list = (AddressActivity) Flow.open(main, R.id.home_dzgl);
		click(list, R.id.address_add);
		AddAddressActivity add = (AddAddressActivity) Flow.follow();
		// Each save with a field missing toasts the first gap, in the order name, phone, region,
		// detail.
		click(add, R.id.title_right_txt);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		text(add, R.id.etMyName, "小明");
		click(add, R.id.title_right_txt);
		assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
		text(add, R.id.etPhone, "13800000001");
		click(add, R.id.title_right_txt);
		assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
		click(add, R.id.addaddress_ssq);
		PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Confirms the region popup with whatever it preselected.
		popup.getContentView().findViewById(R.id.city_popu_enter).performClick();
		// The "、" separators are removed so the region matches how the list joins it.
		String region = text(add, R.id.addaddress_ssq).replace("、", "");
		assertFalse(region.isEmpty());
		click(add, R.id.title_right_txt);
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
		text(add, R.id.etDetailAddress, "幸福路8号");
		click(add, R.id.title_right_txt);
		Flow.finished(add);
		assertEquals("新建成功", ShadowToast.getTextOfLatestToast());

		Flow.returnTo(list);
		Flow.until(() -> adapter(list).getCount() == 1, 8000);
		assertEquals(region + "幸福路8号", row(list, 0, R.id.address_item_addr));
		// The only address becomes the default, "1".
		assertEquals("1", ((AddressVo) adapter(list).getItem(0)).getIs_default());
	}

	@Test
	public void u14EditingAnAddress() throws Exception {
		MainActivity main = Flow.signedIn();
		add("公司", "13800000011", "深南大道2号");
		AddressActivity list = (AddressActivity) Flow.open(main, R.id.home_dzgl);
		Flow.until(() -> adapter(list).getCount() == 1, 8000);
		rowView(list, 0).findViewById(R.id.address_item_edit).performClick();
		EditAddressActivity edit = (EditAddressActivity) Flow.follow();
		assertEquals("公司", text(edit, R.id.etMyName));
		// "0755-123" is refused by the edit screen's phone check.
		text(edit, R.id.etPhone, "0755-123");
		click(edit, R.id.title_right_txt);
		assertEquals("请输入正确的联系电话", ShadowToast.getTextOfLatestToast());
		text(edit, R.id.etMyName, "新公司");
		text(edit, R.id.etPhone, "13900000099");
		text(edit, R.id.etDetailAddress, "深南大道99号");
		click(edit, R.id.title_right_txt);
		Flow.finished(edit);
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());

		Flow.returnTo(list);
		Flow.until(() -> "新公司".equals(row(list, 0, R.id.address_item_name)), 8000);
		assertEquals("13900000099", row(list, 0, R.id.address_item_phone));
		assertEquals("广东省深圳市福田区深南大道99号", row(list, 0, R.id.address_item_addr));
	}

	@Test
	public void u15SettingTheDefaultAndDeletingAfterConfirming() throws Exception {
		MainActivity main = Flow.signedIn();
		add("公司", "13800000011", "深南大道2号");
		add("家", "13800000012", "福华路3号");
		AddressActivity list = (AddressActivity) Flow.open(main, R.id.home_dzgl);
		Flow.until(() -> adapter(list).getCount() == 2, 8000);

		// the default already: no question asked
		ShadowDialog.reset();
		rowView(list, 0).findViewById(R.id.address_item_checked_layout).performClick();
		Host.idle(200);
		assertEquals(null, ShadowDialog.getLatestDialog());

		rowView(list, 1).findViewById(R.id.address_item_checked_layout).performClick();
		confirm("你确定要设置该地址为默认地址吗？");
		Flow.toast("设置成功！");
		// The new default moves to the top of the list.
		Flow.until(() -> "家".equals(row(list, 0, R.id.address_item_name)), 8000);
		assertEquals("1", ((AddressVo) adapter(list).getItem(0)).getIs_default());
		assertEquals("0", ((AddressVo) adapter(list).getItem(1)).getIs_default());

		// deleting the default makes the one left the default
		rowView(list, 0).findViewById(R.id.address_item_del).performClick();
		confirm("你确定要删除吗？");
		Flow.toast("删除成功！");
		Flow.until(() -> adapter(list).getCount() == 1, 8000);
		assertEquals("公司", row(list, 0, R.id.address_item_name));
		assertEquals("1", ((AddressVo) adapter(list).getItem(0)).getIs_default());
	}

	/** Saves an address through the app's API, as another device of the same user would. */
	private static void add(String name, String mobile, String street) {
		// Uses the signed-in user's uid and a fixed province, city and district, so only name,
		// phone and street vary.
		Flow.api(cb -> new UserInfoApi().addUserAddr(Flow.app().getUserInfoVo().getUid(), name, mobile, "广东省", "深圳市", "福田区", street, cb));
	}

	private static void confirm(String question) {
		Host.idle(200);
		assertTrue(Flow.dialog(), Flow.dialog().contains(question));
		ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick();
		// Toasts are reset after confirming, so the following Flow.toast waits for the reply's
		// toast rather than an earlier one.
		ShadowToast.reset();
	}

	private static ListAdapter adapter(AddressActivity a) {
		ListAdapter ad = ((PullToRefreshListView) a.findViewById(R.id.address_list)).getRefreshableView().getAdapter();
		// With headers present the list wraps its adapter in HeaderViewListAdapter; unwrapping
		// makes position 0 the first address, not a header.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	private static View rowView(AddressActivity a, int position) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.address_list)).getRefreshableView();
		// Builds a new row with a null convertView instead of reading the one on screen; clicks on
		// it reach whatever listeners getView attaches.
		return adapter(a).getView(position, null, lv);
	}

	private static String row(AddressActivity a, int position, int id) {
		return ((TextView) rowView(a, position).findViewById(id)).getText().toString();
	}
}
