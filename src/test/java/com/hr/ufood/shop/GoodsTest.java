/*
 * Exercises the cook's goods manager and the dish form it opens, against a stub server reset
 * before each test. The helpers work on an ExpandableListView. goods waits for the expected group
 * count and expands every group, child builds a child's view straight from the adapter, names
 * joins one group's dish names, and tapChild turns a group and child index into a flat position
 * for a click. Tests open the form with newDish or from an existing dish and fill fields through
 * each field's editor page. After saving, they reload the list to see what the server now holds,
 * sometimes signing in as the customer to find the dish.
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
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.hr.ufood.ui.AddGoodsActivity;
import com.hr.ufood.ui.GoodsManagerActivity;
import com.hr.ufood.ui.GoodsMoreActivity;
import com.hr.ufood.ui.GoodsMoreDetailActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.fragment.ReservationFragment;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** U78–U80 and U84–U88: the cook's dishes: the list, deleting, adding and editing with each field's editor and chooser, intro sections. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void reset() {
		StubServer.reset();
	}

	/** 店铺管理 with its groups loaded (and opened, as the user taps them). */
	static ExpandableListView goods(GoodsManagerActivity manager, int groups) {
		ExpandableListView list = (ExpandableListView) manager.findViewById(R.id.elvList);
		// The adapter is null until data arrives, so the null check must come before the group
		// count is read.
		until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == groups, 8000);
		// Expanding each group gives its children a flat list position, which tapChild relies on.
		for (int g = 0; g < groups; g++)
			list.expandGroup(g);
		Host.idle(100);
		return list;
	}

	static GoodsManagerActivity manager(MainActivity main) {
		return (GoodsManagerActivity) Cook.open(main, main.cook_TAG, R.id.shop_manager);
	}

	static View child(ExpandableListView list, int g, int c) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// The adapter is asked for a fresh view with no view to reuse. isLastChild is true only
		// for the last index; in a group of three it is true only for c = 2.
		return a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, list);
	}

	static String names(ExpandableListView list, int g) {
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++)
			sb.append(Cook.text(child(list, g, c), R.id.tvFoodName)).append(',');
		return sb.toString();
	}

	static void tapChild(ExpandableListView list, int g, int c) {
		// performItemClick needs a flat position, which counts group headers too. With group 0
		// expanded, child (0, 0) sits at flat position 1, right after the group row at 0.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
		list.performItemClick(child(list, g, c), flat, list.getExpandableListAdapter().getChildId(g, c));
		Host.idle(200);
	}

	@Test
	public void u78TheCookSeesHisDishesAndBanquetsByCategory() {
		MainActivity main = Cook.shop();
		ExpandableListView list = goods(manager(main), 2);
		assertEquals("私房菜", list.getExpandableListAdapter().getGroup(0));
		assertEquals("家宴", list.getExpandableListAdapter().getGroup(1));
		assertEquals("红烧肉,清蒸鲈鱼,虾饺烧卖早茶,", names(list, 0));
		View pork = child(list, 0, 0);
		assertEquals("(午餐)", Cook.text(pork, R.id.tvFoodName_type));
		assertEquals("38", Cook.text(pork, R.id.tvPrice));
		assertEquals("20", Cook.text(pork, R.id.tvCount));
		assertEquals("王家八大碗,", names(list, 1));
	}

	@Test
	public void u79DeletingADishLowersOnlyTheDishCount() {
		MainActivity main = Cook.shop();
		GoodsManagerActivity manager = manager(main);
		ExpandableListView list = goods(manager, 2);
		// The long-click listener is called directly with the view of the third dish in group 0,
		// 虾饺烧卖早茶, and 0 for both position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, child(list, 0, 2), 0, 0);
		assertTrue(Cook.dialog().contains("确定要删除该商品？"));
		Cook.confirm();
		Cook.toast("删除成功!");
		// The list is redrawn asynchronously after the delete, so the test polls until group 0
		// holds only the first two dishes.
		until(() -> names(list, 0).equals("红烧肉,清蒸鲈鱼,"), 8000);
		manager.finish();
		// Back on the main screen, the dish count drops to 3个商品 while the party count 3个饭局 stays
		// the same.
		until(() -> "3个商品".equals(ShopTest.tabText(main, R.id.shop_manager_tag)), 3000);
		assertEquals("3个饭局", ShopTest.tabText(main, R.id.cook_dinner_tag));

		// the server agrees on the next sign-in
		MainActivity again = Cook.shop();
		// A fresh sign-in reads the count again, which shows the deletion reached the server and
		// was not only drawn locally.
		assertEquals("3个商品", ShopTest.tabText(again, R.id.shop_manager_tag));
	}

	/** 添加 → 私房菜: the new-dish form. */
	static AddGoodsActivity newDish(GoodsManagerActivity manager) {
		click(manager, R.id.title_right_txt);
		Activity categories = Host.follow(3000);
		AbsListView big = (AbsListView) categories.findViewById(R.id._list);
		// The chooser lists two categories, and row 0 leads to the 私房菜 form.
		Cook.rows(big, 2);
		Cook.tapRow(big, 0);
		AddGoodsActivity form = (AddGoodsActivity) Host.follow(3000);
		Host.idle(500); // its goods id
		return form;
	}

	@Test
	public void u80U86U87U88TheCookAddsADishThatCustomersThenFind() throws Exception {
		MainActivity main = Cook.shop();
		GoodsManagerActivity manager = manager(main);
		goods(manager, 2);
		AddGoodsActivity form = newDish(manager);
		click(form, R.id.ivNewShopPicture);
		Cook.pickPicture(form, true);
		Cook.edit(form, R.id.rlShopName, R.id.goodsname, "梅菜扣肉");
		Cook.edit(form, R.id.rlShopPrice, R.id.goodsprice, "42");
		// The second and third price rows open their own editor pages, which reuse the goodsprice
		// input id.
		Cook.edit(form, R.id.rlShopPrice2, R.id.goodsprice, "39");
		Cook.edit(form, R.id.rlShopPrice3, R.id.goodsprice, "40");
		Cook.edit(form, R.id.rlShopCount, R.id.goodsCount, "12");
		Cook.edit(form, R.id.rlDesc, R.id.goodsdesc, "梅菜吸饱肉汁");
		Cook.choose(form, R.id.rlShopType, R.id._list, 1); // 午餐
		assertEquals("午餐", text(form, R.id.addgoods_type));
		Cook.choose(form, R.id.rlNaturientValue, R.id._list, 0); // 高蛋白
		// All seven weekday entries are toggled, and the form joins their labels from 周一 to 周日.
		Cook.toggle(form, R.id.rlOnLineTime, 7, 0, 1, 2, 3, 4, 5, 6);
		assertEquals("周一,周二,周三,周四,周五,周六,周日", text(form, R.id.addgoods_time));
		click(form, R.id.rlGiveType);
		Cook.pick(0);
		click(form, R.id.rlShopWindow);
		Cook.pick(1);
		click(form, R.id.rlReserveType);
		Cook.pick(0);
		click(form, R.id.title_right_txt);
		Cook.toast("恭喜，菜品添加成功！");
		// The same manager is reloaded after the save toast, and the test waits until the new dish
		// shows in group 0.
		ExpandableListView list = goods(manager, 2);
		until(() -> names(list, 0).contains("梅菜扣肉"), 8000);
		// The new dish is child 3, after the three stub dishes of group 0.
		View dish = child(list, 0, 3);
		assertEquals("42", Cook.text(dish, R.id.tvPrice));
		assertEquals("(午餐)", Cook.text(dish, R.id.tvFoodName_type));

		// a customer finds it among the shop's lunch dishes
		MainActivity customer = Cook.signedIn(Cook.CUSTOMER);
		customer.findViewById(R.id.dc_tab).performClick();
		Host.idle(300);
		ReservationFragment dc = (ReservationFragment) Cook.tab(customer, customer.dc_TAG);
		dc.getView().findViewById(R.id.dc_food).performClick();
		Host.idle(1500);
		View page = dc.getView();
		page.findViewById(R.id.llTypeChoice).performClick();
		Host.idle(200);
		AbsListView types = Cook.find(Cook.popup(), AbsListView.class);
		// Each row of the type popup is rendered and searched for 午餐, and the matching position is
		// clicked, so the test does not depend on that row's index.
		for (int i = 0; i < types.getAdapter().getCount(); i++)
			if (Cook.texts(types.getAdapter().getView(i, null, types)).contains("午餐"))
				types.performItemClick(null, i, i);
		AbsListView dishes = (AbsListView) page.findViewById(R.id.slvFood);
		// The lunch filter loads its rows asynchronously, so the test polls until the new dish
		// appears.
		until(() -> Cook.rowsText(dishes).contains("梅菜扣肉"), 8000);
	}

	@Test
	public void theDishFormAsksForEachRequiredField() throws Exception {
		MainActivity main = Cook.shop();
		GoodsManagerActivity manager = manager(main);
		goods(manager, 2);
		AddGoodsActivity form = newDish(manager);
		// Each submit is refused for the first field still missing, in this order: picture, name,
		// price, count, type, online time.
		click(form, R.id.title_right_txt);
		Cook.refused("请添加商品图片！");
		click(form, R.id.ivNewShopPicture);
		Cook.pickPicture(form, true);
		click(form, R.id.title_right_txt);
		Cook.refused("请输入商品名称！");
		Cook.edit(form, R.id.rlShopName, R.id.goodsname, "白切鸡");
		click(form, R.id.title_right_txt);
		Cook.refused("请选择商品价格！");
		Cook.edit(form, R.id.rlShopPrice, R.id.goodsprice, "48");
		click(form, R.id.title_right_txt);
		Cook.refused("请选择商品数量！");
		Cook.edit(form, R.id.rlShopCount, R.id.goodsCount, "5");
		click(form, R.id.title_right_txt);
		Cook.refused("请选择商品类型！");
		Cook.choose(form, R.id.rlShopType, R.id._list, 2);
		click(form, R.id.title_right_txt);
		Cook.refused("请选择商品上线时间！");

		// leaving asks first; the dish was never saved
		click(form, R.id.title_left_txt);
		assertTrue(Cook.dialog().contains("是否放弃当前编辑？"));
		Cook.confirm();
		assertTrue(form.isFinishing());
		// The manager's group 0 still lists only the three stub dishes, confirming the abandoned
		// form saved nothing.
		assertEquals("红烧肉,清蒸鲈鱼,虾饺烧卖早茶,", names(goods(manager, 2), 0));
	}

	@Test
	public void u85EachFieldEditorChecksItsInput() {
		MainActivity main = Cook.shop();
		GoodsManagerActivity manager = manager(main);
		AddGoodsActivity form = newDish(manager);
		// Cook.edit returns the editor activity. With empty input it stays open beside its
		// refusal, so the test finishes it by hand before moving to the next field.
		Activity name = Cook.edit(form, R.id.rlShopName, R.id.goodsname, "");
		Cook.refused("请输入商品名称！");
		assertTrue(!name.isFinishing());
		name.finish();
		Activity price = Cook.edit(form, R.id.rlShopPrice, R.id.goodsprice, "");
		Cook.refused("请输入商品价格！");
		price.finish();
		Activity count = Cook.edit(form, R.id.rlShopCount, R.id.goodsCount, "");
		Cook.refused("请输入商品份数！");
		count.finish();
		Cook.edit(form, R.id.rlShopPrice, R.id.goodsprice, "30");
		// Setting the first price also fills the second one; a later edit of the second price
		// changes only that field.
		assertEquals("￥30元", text(form, R.id.addgoods_price));
		assertEquals("￥30元", text(form, R.id.addgoods_price2));
		Cook.edit(form, R.id.rlShopPrice2, R.id.goodsprice, "26");
		assertEquals("￥26元", text(form, R.id.addgoods_price2));
		Cook.edit(form, R.id.rlShopCount, R.id.goodsCount, "8");
		assertEquals("8份", text(form, R.id.addgoods_count));
	}

	@Test
	public void u80U84TheCookEditsADishAndItsIntroSections() {
		MainActivity main = Cook.shop();
		GoodsManagerActivity manager = manager(main);
		ExpandableListView list = goods(manager, 2);
		// Tapping the first dish opens the form already filled with that dish's saved values.
		tapChild(list, 0, 0);
		AddGoodsActivity form = (AddGoodsActivity) Host.follow(3000);
		assertEquals("红烧肉", text(form, R.id.addgoods_name));
		assertEquals("高蛋白", text(form, R.id.addgoods_yyjz));

		click(form, R.id.rlMoreIntroduce);
		GoodsMoreActivity more = (GoodsMoreActivity) Host.follow(3000);
		AbsListView sections = (AbsListView) more.findViewById(R.id._list);
		Cook.rows(sections, 3);
		Cook.tapRow(sections, 1); // 做法
		GoodsMoreDetailActivity section = (GoodsMoreDetailActivity) Host.follow(3000);
		until(() -> text(section, R.id._content).startsWith("五花肉焯水"), 8000);
		// A single space counts as empty for the intro check.
		text(section, R.id._content, " ");
		click(section, R.id.title_right_txt);
		Cook.refused("请输入详细介绍！");
		text(section, R.id._content, "冰糖炒色，砂锅慢炖九十分钟");
		click(section, R.id.title_right_txt);
		Cook.toast("数据保存成功！");
		// The section page must close before the test returns to the dish form.
		Cook.finished(section);

		Cook.edit(form, R.id.rlShopPrice, R.id.goodsprice, "45");
		click(form, R.id.title_right_txt);
		Cook.toast("恭喜，菜品修改成功！");
		// The list is refreshed asynchronously, so the test polls until child 0 shows the new
		// price of 45.
		until(() -> "45".equals(Cook.text(child(list, 0, 0), R.id.tvPrice)), 8000);

		// the section as saved
		tapChild(list, 0, 0);
		// Reopening the dish and its 做法 section reads the saved text back from the server.
		AddGoodsActivity again = (AddGoodsActivity) Host.follow(3000);
		click(again, R.id.rlMoreIntroduce);
		GoodsMoreActivity more2 = (GoodsMoreActivity) Host.follow(3000);
		AbsListView sections2 = (AbsListView) more2.findViewById(R.id._list);
		Cook.rows(sections2, 3);
		Cook.tapRow(sections2, 1);
		Activity section2 = Host.follow(3000);
		until(() -> text(section2, R.id._content).equals("冰糖炒色，砂锅慢炖九十分钟"), 8000);
	}
}
