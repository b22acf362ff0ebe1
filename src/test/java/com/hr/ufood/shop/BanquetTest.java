/*
 * Checks how a cook adds and edits a home banquet through the shop screens and the stub server.
 * Most tests open the seeded banquet or a new banquet form from the goods manager, then fill rows
 * by opening editor screens and handing their results back. Supply dates are edited in the
 * time-table list, where each item's check value records whether the date is chosen. Saved changes
 * are confirmed by reopening the list or the form, so the values come back from the server.
 */
package com.hr.ufood.shop;

import static com.hr.ufood.shop.Cook.click;
import static com.hr.ufood.shop.Cook.text;
import static com.hr.ufood.shop.Cook.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.hr.ufood.Vo.GoodsTimeTableVo;
import com.hr.ufood.ui.AddDinner2Activity;
import com.hr.ufood.ui.AddGoodsActivity;
import com.hr.ufood.ui.GoodsManagerActivity;
import com.hr.ufood.ui.GoodsPhotoActivity;
import com.hr.ufood.ui.GoodsTimeTableActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.widget.SelectPicker;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** U81–U83: home banquets (家宴): adding and editing one, its photos and its supply dates. */
@RunWith(RobolectricTestRunner.class)
public class BanquetTest {

	@BeforeClass
	public static void server() {
		// The server starts once for the whole class, since every test signs in through it.
		StubServer.start();
	}

	@Before
	public void reset() {
		// Runs before every test so that banquets, photos and dates changed in one test don't
		// carry over.
		StubServer.reset();
	}

	/** The seeded banquet 王家八大碗, opened from 店铺管理. */
	static AddDinner2Activity banquet(GoodsManagerActivity manager) {
		// Group 1 of the manager's list holds the banquets, and child 0 is the seeded one; the
		// name assertion guards that position.
		ExpandableListView list = GoodsTest.goods(manager, 2);
		GoodsTest.tapChild(list, 1, 0);
		AddDinner2Activity form = (AddDinner2Activity) Host.follow(3000);
		assertEquals("王家八大碗", text(form, R.id.addgoods_name));
		return form;
	}

	/** 添加 → 家宴: the new-banquet form. */
	static AddDinner2Activity newBanquet(GoodsManagerActivity manager) {
		click(manager, R.id.title_right_txt);
		Activity categories = Host.follow(3000);
		AbsListView big = (AbsListView) categories.findViewById(R.id._list);
		// Waits for both big categories before tapping, because the list loads from the server.
		Cook.rows(big, 2);
		Cook.tapRow(big, 1); // 家宴
		return (AddDinner2Activity) Host.follow(3000);
	}

	/** Opens the form's popup n from its row and confirms the picker's second choice. */
	static void pickSecond(AddDinner2Activity form, int row, int n) {
		// The popup's picker and confirm button are private fields numbered by popup, so n must
		// match the number used for the row's popup; index 1 is its second choice.
		click(form, row);
		((SelectPicker) Cook.field(form, "mSelectPicker" + n)).setValue(1);
		((TextView) Cook.field(form, "tvPopuEnter" + n)).performClick();
	}

	static AbsListView dates(Activity table) {
		AbsListView list = (AbsListView) table.findViewById(R.id.goodstimetable_list);
		// Waits until all 14 dates are listed, so the item lookups that follow don't run before
		// the list has loaded.
		Cook.rows(list, 14);
		return list;
	}

	static int check(AbsListView dates, int i) {
		// Per the assertions, 1 means the date is offered and 0 that it is not.
		return ((GoodsTimeTableVo) dates.getAdapter().getItem(i)).getCheck();
	}

	@Test
	public void aBanquetsTypesAreNeverTheDishTypesOpenedBefore() {
		MainActivity main = Cook.shop();
		GoodsManagerActivity manager = GoodsTest.manager(main);
		GoodsTest.goods(manager, 2);
		AddGoodsActivity dish = GoodsTest.newDish(manager);
		// Opening a dish's types first loads 私房菜's types, which the banquet form must not show.
		Cook.choose(dish, R.id.rlShopType, R.id._list, 1); // 私房菜's types
		dish.finish();
		AddDinner2Activity form = newBanquet(manager);
		Host.idle(500);
		// With the server stopped, an empty list proves the banquet form fetches its own types and
		// does not reuse the dish types already loaded.
		StubServer.stop(); // 家宴's types can't be fetched
		try {
			Activity types = Cook.open(form, R.id.rlShopType);
			Host.idle(500);
			assertEquals(0, ((AbsListView) types.findViewById(R.id._list)).getAdapter().getCount());
		} finally {
			// Restarted in finally, so a failed assertion still leaves the server up for the next
			// test's reset.
			StubServer.start();
		}
	}

	@Test
	public void u81TheCookAddsABanquetOnceItHasSupplyDates() throws Exception {
		MainActivity main = Cook.shop();
		GoodsManagerActivity manager = GoodsTest.manager(main);
		GoodsTest.goods(manager, 2);
		AddDinner2Activity form = newBanquet(manager);
		GridView grid = (GridView) form.findViewById(R.id.addinner_gird);
		// A new form shows only the add tile, so saving first fails for want of a photo.
		Cook.rows(grid, 1);
		Host.idle(500);
		click(form, R.id.title_right_txt);
		Cook.refused("请添加饭局图片！");

		Cook.tapRow(grid, 0);
		Cook.pickPicture(form, true);
		// The picked photo joins the add tile, giving two grid items.
		Cook.rows(grid, 2);
		Cook.edit(form, R.id.rlShopName, R.id.goodsname, "寿宴十二道");
		Cook.edit(form, R.id.rlShopPrice, R.id.goodsprice, "888");
		Cook.edit(form, R.id.rlShopCount, R.id._num, "10");
		assertEquals("10人", text(form, R.id.addgoods_count));
		Cook.choose(form, R.id.rlShopType, R.id._list, 1);
		assertEquals("生日宴", text(form, R.id.addgoods_type));
		click(form, R.id.title_right_txt);
		// Name, price, count and type are all set, so the only refusal left is the missing supply
		// dates.
		Cook.refused("请选择供应时间！");

		GoodsTimeTableActivity table = (GoodsTimeTableActivity) Cook.open(form, R.id.rlOnLineTime);
		AbsListView dates = dates(table);
		Cook.tapRow(dates, 2);
		Cook.tapRow(dates, 3);
		click(table, R.id.title_right_txt);
		Cook.toast("保存成功！");
		Cook.finished(table);
		// The second choice of each popup is saved as 自提, 是 and 隔天预定, which the reopened form
		// checks below.
		pickSecond(form, R.id.rlGiveType, 1);
		pickSecond(form, R.id.rlShopWindow, 2);
		pickSecond(form, R.id.rlReserveType, 3);
		click(form, R.id.title_right_txt);
		Cook.toast("恭喜，饭局添加成功！");
		Cook.finished(form);

		ExpandableListView list = GoodsTest.goods(manager, 2);
		// names joins the group's children with a trailing comma; the new banquet must follow the
		// seeded one.
		until(() -> GoodsTest.names(list, 1).equals("王家八大碗,寿宴十二道,"), 8000);
		View added = GoodsTest.child(list, 1, 1);
		assertEquals("888", Cook.text(added, R.id.tvPrice));
		assertEquals("(生日宴)", Cook.text(added, R.id.tvFoodName_type));
		// the delivery, shop-window and booking choices were saved with it
		GoodsTest.tapChild(list, 1, 1);
		AddDinner2Activity saved = (AddDinner2Activity) Host.follow(3000);
		assertEquals("自提", text(saved, R.id.addgoods_devlivery));
		assertEquals("是", text(saved, R.id.addgoods_show));
		assertEquals("隔天预定", text(saved, R.id.addgoods_ydfs));
	}

	@Test
	public void u82TheCookAddsViewsAndDeletesBanquetPhotosUpToThree() throws Exception {
		MainActivity main = Cook.shop();
		AddDinner2Activity form = banquet(GoodsTest.manager(main));
		GridView grid = (GridView) form.findViewById(R.id.addinner_gird);
		// Three grid items at the start: the add tile and the two seeded photos.
		Cook.rows(grid, 3); // the add tile and two photos
		Cook.tapRow(grid, 0);
		Cook.pickPicture(form, true);
		Cook.rows(grid, 3); // three photos, no add tile
		// With a third photo the add tile is gone, so item 0 is a photo, which shows the limit of
		// three.
		assertTrue(!"add".equals(((com.hr.ufood.Vo.GoodsPhotoVo) grid.getAdapter().getItem(0)).getGoods_photo_id()));

		Cook.tapRow(grid, 0);
		GoodsPhotoActivity photos = (GoodsPhotoActivity) Host.follow(3000);
		assertEquals("1/3", text(photos, R.id.photo_num));
		photos.finish();

		// A long press on grid item 2 asks to delete that photo.
		grid.getOnItemLongClickListener().onItemLongClick(grid, Cook.row(grid, 2), 2, 2);
		assertTrue(Cook.dialog().contains("你确定要删掉该图片吗？"));
		Cook.confirm();
		// After the deletion there are two photos plus the add tile, which comes back at position
		// 0.
		until(() -> grid.getAdapter().getCount() == 3
				&& "add".equals(((com.hr.ufood.Vo.GoodsPhotoVo) grid.getAdapter().getItem(0)).getGoods_photo_id()), 8000);

		// as kept by the server
		form.finish();
		AddDinner2Activity again = banquet(GoodsTest.manager(Cook.shop()));
		// Reopening from the server shows the same three items, so the deletion was stored, not
		// only drawn.
		Cook.rows((GridView) again.findViewById(R.id.addinner_gird), 3);
	}

	@Test
	public void u83TheCookChangesTheBanquetsSupplyDates() {
		MainActivity main = Cook.shop();
		AddDinner2Activity form = banquet(GoodsTest.manager(main));
		GoodsTimeTableActivity table = (GoodsTimeTableActivity) Cook.open(form, R.id.rlOnLineTime);
		AbsListView dates = dates(table);
		assertEquals(0, check(dates, 0));
		// The seeded banquet offers items 1 to 3, and item 0 is not offered.
		assertEquals(1, check(dates, 1)); // today's dinner
		assertEquals(1, check(dates, 2));
		assertEquals(1, check(dates, 3));
		Cook.tapRow(dates, 1); // not booked: it may be taken off
		// Unchecking waits on the server, which first verifies that no order holds the date.
		until(() -> check(dates, 1) == 0, 8000);
		Cook.tapRow(dates, 4);
		click(table, R.id.title_right_txt);
		Cook.toast("保存成功！");

		GoodsTimeTableActivity again = (GoodsTimeTableActivity) Cook.open(form, R.id.rlOnLineTime);
		AbsListView dates2 = dates(again);
		// The reopened table shows item 1 off and item 4 on, so the save changed only those two.
		assertEquals(0, check(dates2, 1));
		assertEquals(1, check(dates2, 2));
		assertEquals(1, check(dates2, 4));
	}

	@Test
	public void aBookedSupplyDateCannotBeTakenOff() {
		MainActivity main = Cook.shop();
		AddDinner2Activity form = banquet(GoodsTest.manager(main));
		GoodsTimeTableActivity table = (GoodsTimeTableActivity) Cook.open(form, R.id.rlOnLineTime);
		AbsListView dates = dates(table);
		// Item 1 is offered and not yet booked, so any refusal below comes from the booking made
		// next.
		GoodsTimeTableVo tonight = (GoodsTimeTableVo) dates.getAdapter().getItem(1);

		// meanwhile 小明 books tonight's dinner (as Dinner2OrderEnterActivity and PayManager send it)
		ShopOrderTest.paidOrder("2,4," + tonight.getGoods_category_id() + "," + tonight.getGoods_category_name() + ","
				+ tonight.getTimestamp() + ",1|", 39800);

		Cook.tapRow(dates, 1);
		Cook.toast("抱歉，该时间已经有人预定了，你不可以取消！");
		// The refused tap leaves the date checked.
		assertEquals(1, check(dates, 1));
	}
}
