/*
 * Drives the cook's shop screens under Robolectric against StubServer, checking both what the
 * screens show and what the application's shop record holds afterwards. Each test signs in through
 * Cook (Cook.shop() for the cook, Cook.signedIn for a customer), opens a page from the cook tab,
 * edits fields and saves. It then calls Cook.shop() again, so that shop() reads what the server
 * kept rather than what the screen last set. The server starts once per class and is reset before
 * every test. The helpers shop(), tabText() and info() all read the current ShopInfoVo or the cook
 * tab fragment of the given MainActivity.
 */
package com.hr.ufood.shop;

import static com.hr.ufood.shop.Cook.click;
import static com.hr.ufood.shop.Cook.text;
import static com.hr.ufood.shop.Cook.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.ui.BulletinActivity;
import com.hr.ufood.ui.CardNumActivity;
import com.hr.ufood.ui.CookApplyDetailActivity;
import com.hr.ufood.ui.CookInfoActivity;
import com.hr.ufood.ui.DeliveryManagerActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.ShopPhotoActivity;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** U70–U77 and U89: becoming a cook, the shop page, its info, opening, photos, payout account and delivery. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@BeforeClass
	public static void server() {
		// Started once for the whole class; the per-test reset below keeps the tests apart.
		StubServer.start();
	}

	@Before
	public void reset() {
		// Resets the stub server before every test, so edits saved by one test, such as a new shop
		// name or a deleted photo, do not carry into the next.
		StubServer.reset();
	}

	static ShopInfoVo shop() {
		// Read from the application singleton; u70 waits for it to be non-null because a customer
		// has no shop until the application is accepted.
		return MyApplication.getInstance().getShopInfoVo();
	}

	static String tabText(MainActivity main, int id) {
		// Looks the TextView up by id in the view of the fragment under cook_TAG and returns its
		// text as a String.
		return ((TextView) Cook.tab(main, main.cook_TAG).getView().findViewById(id)).getText().toString();
	}

	static CookInfoActivity info(MainActivity main) {
		// Opens the shop-info page from the cook tab's cook_info entry; the cast fails the test if
		// any other activity starts.
		return (CookInfoActivity) Cook.open(main, main.cook_TAG, R.id.cook_info);
	}

	@Test
	public void u70U89ACustomerAppliesAndGetsHisShopTab() {
		MainActivity main = Cook.signedIn(Cook.CUSTOMER);
		// For a customer with no shop, the 下厨 tab holds the apply page; the idle lets the fragment
		// attach before Cook.open looks it up.
		main.findViewById(R.id.xc_tab).performClick();
		Host.idle(200);
		CookApplyDetailActivity apply = (CookApplyDetailActivity) Cook.open(main, main.xc_TAG, R.id.cook_apply);
		// The form starts prefilled from the customer's own data.
		assertEquals("小明", text(apply, R.id.etRealName));
		assertEquals("小明的家", text(apply, R.id.shop_name));
		// An empty real name must be refused with a toast before the form is accepted.
		text(apply, R.id.etRealName, "");
		click(apply, R.id.cookapplydetail_enter);
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

		text(apply, R.id.etRealName, "李小明");
		Cook.address(apply, R.id.tvShopAddress, "东城大街5号");
		// The label shows the street after the province, city and district prefix, while the saved
		// shop_address keeps only the street, as checked below.
		assertEquals("北京市北京市东城区东城大街5号", text(apply, R.id.tvShopAddress));
		Cook.address(apply, R.id.rlDistrict, "");
		click(apply, R.id.cookapplydetail_enter);
		// A valid submission closes the apply page.
		Cook.finished(apply);

		// The shop tab replaces the apply page only after the server answers, so the test polls
		// for up to 8 seconds for both the tab and the new shop record.
		until(() -> Cook.tab(main, main.cook_TAG) != null && shop() != null && "小明的家".equals(shop().getShop_name()), 8000);
		assertEquals("李小明", shop().getReal_name());
		assertEquals("东城大街5号", shop().getShop_address());
		assertEquals("0个商品", tabText(main, R.id.shop_manager_tag));

		// signed in again, the 下厨 tab is his shop
		MainActivity again = Cook.signedIn(Cook.CUSTOMER);
		again.findViewById(R.id.xc_tab).performClick();
		until(() -> Cook.tab(again, again.cook_TAG) != null, 3000);
	}

	@Test
	public void u71TheShopPageShowsTheShopAndItsCounts() {
		MainActivity main = Cook.shop();
		until(() -> "王师傅私房菜".equals(tabText(main, R.id.cook_shopname)), 3000);
		assertEquals("广东人", tabText(main, R.id.cook_addr));
		// The fixture shop reports its info as 90% complete and its payout account as not filled.
		assertEquals("90%", tabText(main, R.id.cook_info_tag));
		assertEquals("未填", tabText(main, R.id.cook_cardnum_tag));
		assertEquals("配送", tabText(main, R.id.cook_deliverymanager_tag));
		assertEquals("4个商品", tabText(main, R.id.shop_manager_tag));
		assertEquals("3个饭局", tabText(main, R.id.cook_dinner_tag));
	}

	@Test
	public void u72U88TheCookEditsNameNoticeHoursAndRange() {
		MainActivity main = Cook.shop();
		CookInfoActivity info = info(main);
		text(info, R.id.cookinfo_shopname, "王师傅的厨房");
		BulletinActivity notice = (BulletinActivity) Cook.edit(info, R.id.cookinfo_bulletin, R.id.bulletin_txt, "周一休息");
		assertTrue(notice.isFinishing());
		// Of the 7 day entries, index 0 (Monday) is unchecked, leaving the six days shown in the
		// label.
		Cook.toggle(info, R.id.cookinfo_openday, 7, 0); // 周一 off
		assertEquals("周二,周三,周四,周五,周六,周日", text(info, R.id.cookinfo_opentime));
		// Of the 3 meal entries, index 0 (breakfast) is unchecked, leaving lunch and dinner.
		Cook.toggle(info, R.id.cookinfo_opentype, 3, 0); // 早餐 off
		assertEquals("午餐,晚餐", text(info, R.id.cookinfo_openrange));
		click(info, R.id.title_right_txt);
		Cook.toast("保存成功！");
		// The cook tab shows the new name once the save has returned.
		until(() -> "王师傅的厨房".equals(tabText(main, R.id.cook_shopname)), 3000);

		// what the server keeps comes back on the next sign-in
		Cook.shop();
		assertEquals("王师傅的厨房", shop().getShop_name());
		assertEquals("周一休息", shop().getAnnouncement());
		// Days are stored as numbers with Monday as 1, so dropping Monday leaves 2 through 7;
		// open_range keeps the codes of the two meals that are left.
		assertEquals("2,3,4,5,6,7", shop().getOpen_time());
		assertEquals("6,15", shop().getOpen_range());
	}

	@Test
	public void leavingChangedShopInfoAsksFirst() {
		MainActivity main = Cook.shop();
		CookInfoActivity info = info(main);
		text(info, R.id.cookinfo_shopname, "新名字");
		// Leaving with an unsaved change must prompt first; confirming saves, and the new name
		// then comes back from the server.
		click(info, R.id.title_left_txt);
		assertTrue(Cook.dialog().contains("店铺信息有变动，是否保存？"));
		Cook.confirm();
		Cook.toast("保存成功！");
		Cook.shop();
		assertEquals("新名字", shop().getShop_name());
	}

	@Test
	public void u73TheCookClosesAndReopensTheShop() {
		MainActivity main = Cook.shop();
		CookInfoActivity info = info(main);
		// Ticking business_ck closes the shop; is_close turns to 1 only after the server answers,
		// hence the poll.
		click(info, R.id.business_ck);
		until(() -> shop().getIs_close() == 1, 8000);
		Cook.shop();
		assertEquals(1, shop().getIs_close());
		// a closed shop's dinner parties are not listed to customers
		MainActivity customer = Cook.signedIn(Cook.CUSTOMER);
		customer.findViewById(R.id.yf_tab).performClick();
		Host.idle(1500);
		android.widget.AbsListView list = (android.widget.AbsListView) Cook.tab(customer, customer.yf_TAG).getView()
				.findViewById(R.id.slvDinner);
		// Cook.rows with 0 expects the customer's dinner list to have no rows while the shop is
		// closed.
		Cook.rows(list, 0);

		main = Cook.shop();
		info = info(main);
		// After signing in again, the checkbox reflects the stored closed state; ticking it once
		// more reopens the shop, and is_close goes back to 0.
		assertTrue(((android.widget.CheckBox) info.findViewById(R.id.business_ck)).isChecked());
		click(info, R.id.business_ck);
		until(() -> shop().getIs_close() == 0, 8000);
	}

	@Test
	public void u74U75TheCookAddsAPhotoViewsThePhotosAndDeletesOne() throws Exception {
		MainActivity main = Cook.shop();
		CookInfoActivity info = info(main);
		GridView grid = (GridView) info.findViewById(R.id.shopphoto_gird);
		Cook.rows(grid, 3); // the add tile and two photos
		// Row 0 is the add tile; picking a picture adds a fourth tile.
		Cook.tapRow(grid, 0);
		Cook.pickPicture(info, true);
		Cook.rows(grid, 4);

		Cook.tapRow(grid, 1);
		ShopPhotoActivity photos = (ShopPhotoActivity) Host.follow(3000);
		// Tapping row 1, the first photo, opens the viewer at 1 of the 3 photos.
		assertEquals("1/3", text(photos, R.id.photo_num));
		photos.finish();

		View second = Cook.row(grid, 2);
		// A long press on position 2 asks to delete; confirming leaves the add tile and two
		// photos, and signing in again shows that the deletion was stored.
		grid.getOnItemLongClickListener().onItemLongClick(grid, second, 2, 2);
		Cook.confirm();
		Cook.rows(grid, 3);

		CookInfoActivity again = info(Cook.shop());
		Cook.rows((GridView) again.findViewById(R.id.shopphoto_gird), 3);
	}

	@Test
	public void u76ThePayoutAccountIsRequiredAndSaved() {
		MainActivity main = Cook.shop();
		CardNumActivity card = (CardNumActivity) Cook.open(main, main.cook_TAG, R.id.cook_cardnum);
		click(card, R.id.title_right_txt);
		// The holder name is checked before the account number, so an empty form is refused for
		// the name first.
		Cook.refused("请输入户主名称！");
		text(card, R.id.card_name, "王建国");
		click(card, R.id.title_right_txt);
		Cook.refused("请输入收款账号！");
		text(card, R.id.card_id, "6222020200112233445");
		text(card, R.id.card_addr, "工商银行深圳福田支行");
		click(card, R.id.title_right_txt);
		Cook.toast("保存成功！");
		// The cook tab's payout label changes to 已填 once the save has returned.
		until(() -> "已填".equals(tabText(main, R.id.cook_cardnum_tag)), 3000);

		Cook.shop();
		assertEquals("6222020200112233445", shop().getBank_account_number());
		assertEquals("工商银行深圳福田支行", shop().getBank_name());
	}

	@Test
	public void u77TheCookSetsDeliveryTypeRangeTimeMinimumPriceAndPickupAddress() {
		MainActivity main = Cook.shop();
		DeliveryManagerActivity delivery = (DeliveryManagerActivity) Cook.open(main, main.cook_TAG, R.id.cook_deliverymanager);
		// The fixture range reads 3km; picker entry 4 gives 5km, which is stored below as 5000
		// metres.
		assertEquals("3km以内", text(delivery, R.id.deliverymanger_range_txt));
		click(delivery, R.id.deliverymanger_range);
		Cook.pick(4);
		assertEquals("5km以内", text(delivery, R.id.deliverymanger_range_txt));
		click(delivery, R.id.deliverymanger_time);
		// Picker entry 5 is the 11:30-12:00 slot.
		Cook.pick(5);
		assertEquals("11:30-12:00", text(delivery, R.id.deliverymanger_time_txt));
		// The minimum-price page refuses an empty value; Host.returnResult hands the accepted 30
		// back to the delivery page, which shows it as ￥30元.
		Activity price = Cook.open(delivery, R.id.deliverymanger_price);
		text(price, R.id.deliveryrange_txt, "");
		click(price, R.id.title_right_txt);
		Cook.refused("请输入起送价格!");
		text(price, R.id.deliveryrange_txt, "30");
		click(price, R.id.title_right_txt);
		Host.returnResult(delivery, price);
		assertEquals("￥30元", text(delivery, R.id.deliverymanger_price_txt));
		// Ticking self-pickup enables the pickup address; the stored delivery_type checked below
		// is then 1.
		click(delivery, R.id.delivery_zt_checked);
		Cook.address(delivery, R.id.rlAddress, "科技园路1号");
		assertTrue(text(delivery, R.id.tvAddress).endsWith("科技园路1号"));
		click(delivery, R.id.title_right_txt);
		Cook.toast("保存成功！");

		Cook.shop();
		assertEquals(5000, shop().getDelivery_range());
		assertEquals(30, shop().getDelivery_min_price());
		assertEquals("11:30-12:00", shop().getDelivery_time());
		assertEquals(1, shop().getDelivery_type());
		assertTrue(shop().getDelivery_address().endsWith("科技园路1号"));
	}
}
