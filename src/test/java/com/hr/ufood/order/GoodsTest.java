/*
 * Drives a customer through a dish's detail page and its cook's shop: prices, stock, counts and
 * totals, signing in partway through a purchase, comments, the weekly menu by day and category,
 * the cart badge, banquets and their booking date, favourites, sharing and the map. Each test
 * starts from launch() or signedIn() and reaches the dish through dish(). shopOf() opens the shop
 * from the dish page, pickCategory() filters the shop's menu grid, and banquet() opens a banquet
 * from the 订餐 tab's 家宴 page. The other order tests reuse these three helpers.
 */
package com.hr.ufood.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hr.ufood.Vo.WeekVo;
import com.hr.ufood.ui.Dinner2DetailActivity;
import com.hr.ufood.ui.Dinner2OrderEnterActivity;
import com.hr.ufood.ui.GoodsCommentsActivity;
import com.hr.ufood.ui.GoodsDetailActivity;
import com.hr.ufood.ui.LoginActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.NavigationActivity;
import com.hr.ufood.ui.OWDetailActivity;
import com.hr.ufood.ui.OrderEnterActivity;
import com.hr.ufood.ui.fragment.ReservationFoodFragment_New;
import com.hr.ufood.widget.SelectPicker;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** U36–U45: a dish, buying it, its comments, a shop's weekly menu and cart, a banquet and its dates, favourites, share, directions. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends Customer {

	@Test
	public void u36ADishShowsItsPricesStockDetailsAndLatestComment() {
		GoodsDetailActivity d = dish(launch(), "午餐", "红烧肉", false);
		assertEquals("红烧肉", text(d, R.id.goods_name));
		assertEquals("剩余数量：20份", text(d, R.id.goods_stock));
		assertEquals("￥ 38", text(d, R.id.goods_price1));
		assertEquals("34", text(d, R.id.goods_price2));
		// The comment count and the latest comment's text come from the same stub data that the
		// comments test lists in full.
		assertEquals("评论(1)", text(d, R.id._comments_count));
		assertEquals("肥而不腻，下次还点", text(d, R.id.goodscommentsdetail_item_content));
		assertTrue(count((ListView) d.findViewById(R.id._nutrient)) > 0);
	}

	@Test
	public void u37BuyingADishNowAsksToSignInThenOpensTheOrder() {
		MainActivity main = launch();
		GoodsDetailActivity d = dish(main, "午餐", "红烧肉", false);
		click(d, R.id.goodsdetail_enter);
		LoginActivity login = (LoginActivity) Host.follow(3000);
		text(login, R.id.login_uid, PHONE);
		text(login, R.id.login_pwd, PASSWORD);
		login.findViewById(R.id.login_login).performClick();
		// Signing in happens on the LoginActivity that the purchase button opened, not through
		// signedIn(), so the same dish page stays open and is used again once login finishes.
		until(login::isFinishing, 8000);

		click(d, R.id._add);
		click(d, R.id._add);
		// Two taps of _add from the starting count of 1 give 3, and 3 × 38 = 114 is the total
		// expected both here and on the order screen.
		assertEquals("3", text(d, R.id._num));
		assertEquals("¥114元", text(d, R.id._total_price));
		click(d, R.id.goodsdetail_enter);
		OrderEnterActivity order = (OrderEnterActivity) Host.follow(3000);
		assertEquals(SHOP, text(order, R.id.orderenter_shopname));
		assertEquals("合计：￥114", text(order, R.id.orderenter_total));
		assertTrue(texts(order.findViewById(R.id.orderenter_list)).contains("x 3"));
	}

	@Test
	public void u37SignedOutTheCountButtonsPriceTheDishForANonMember() {
		GoodsDetailActivity d = dish(launch(), "午餐", "红烧肉", false);
		// Signed out, the total first shows the "￥ 38元" form, then the "¥…元" form after any count
		// change: one add gives 2 × 38 = 76, and one sub brings the count back to 1 and the total
		// to 38.
		assertEquals("￥ 38元", text(d, R.id._total_price));
		click(d, R.id._add);
		assertEquals("¥76元", text(d, R.id._total_price));
		click(d, R.id._sub);
		assertEquals("1", text(d, R.id._num));
		assertEquals("¥38元", text(d, R.id._total_price));
	}

	@Test
	public void u38ADishsCommentsAreListed() {
		GoodsDetailActivity d = dish(launch(), "午餐", "红烧肉", false);
		click(d, R.id.goodscommentsdetail_item_layout);
		GoodsCommentsActivity c = (GoodsCommentsActivity) Host.follow(3000);
		// The comments list is a pull-to-refresh view, and rows are read from the ListView inside
		// it.
		ListView list = ((cn.zero.android.common.view.pulltorefresh.PullToRefreshListView) c.findViewById(R.id.comments_list))
				.getRefreshableView();
		until(() -> rowsText(list).contains("肥而不腻，下次还点"), 5000);
		assertTrue(rowsText(list).contains("小明"));
	}

	@Test
	public void u39AShopsWeeklyMenuShowsEachDaysDishesAndPrices() {
		OWDetailActivity shop = shopOf(dish(launch(), "午餐", "红烧肉", false));
		GridView week = (GridView) shop.findViewById(R.id._week);
		// Item 0 of the week grid must be labelled 今天. Clicking item 1 below moves to the next
		// day, where the 午餐 price is expected to read 36 instead of 38.
		assertEquals("今天", ((WeekVo) adapter(week).getItem(0)).getWeek());
		ListView goods = (ListView) shop.findViewById(R.id._goods);
		pickCategory(shop, "午餐");
		until(() -> rowsText(goods).contains("红烧肉") && rowsText(goods).contains("38"), 5000);

		week.performItemClick(null, 1, 1);
		Host.idle(1000);
		// 午餐 is picked again after the day changes, so the list being checked holds that day's
		// lunch rows.
		pickCategory(shop, "午餐");
		until(() -> rowsText(goods).contains("36"), 5000);
		pickCategory(shop, "家宴");
		until(() -> rowsText(goods).contains("王家八大碗"), 5000);
	}

	@Test
	public void u40DishesGoIntoTheCartFromTheShopsMenu() {
		MainActivity main = signedIn();
		OWDetailActivity shop = shopOf(dish(main, "午餐", "红烧肉", false));
		ListView goods = (ListView) shop.findViewById(R.id._goods);
		pickCategory(shop, "午餐");
		until(() -> rowsText(goods).contains("红烧肉"), 5000);
		// row() rebuilds the row from the adapter before each press, so each add button belongs to
		// a freshly drawn view for the same item; the cart badge must then read 1, then 2.
		row(goods, rowWith(goods, "红烧肉")).findViewById(R.id.add).performClick();
		until(() -> "1".equals(text(shop, R.id.car_btn_total)), 5000);
		row(goods, rowWith(goods, "红烧肉")).findViewById(R.id.add).performClick();
		until(() -> "2".equals(text(shop, R.id.car_btn_total)), 5000);

		// signed out and in again, the main screen's 订单 badge shows what the cart holds
		shop.finish();
		main.findViewById(R.id.me_tab).performClick();
		Host.idle(300);
		// After opening 我, the customer signs out and back in. The badge on the main screen must
		// then both read 2 and be visible.
		signOutAndIn(main, PHONE, PASSWORD);
		until(() -> "2".equals(text(main, R.id.car_btn_total)) && main.findViewById(R.id.car_btn_total).getVisibility() == View.VISIBLE, 5000);
	}

	@Test
	public void u41ABanquetShowsItsPriceAndPersons() {
		Dinner2DetailActivity d = banquet(launch());
		assertEquals("￥398", text(d, R.id.dinner_price1));
		// goods_num holds the number of persons, expected to be 8 for this banquet.
		assertEquals("8", text(d, R.id.goods_num));
		assertTrue(text(d, R.id.goods_addr).endsWith("福华路88号"));
	}

	@Test
	public void u42PickingABanquetDateOpensItsBooking() {
		MainActivity main = signedIn();
		Dinner2DetailActivity d = banquet(main);
		click(d, R.id.dinner2detail_enter);
		// The date popup is reached through private fields: mPopuWindow1 becoming non-null marks
		// it open, mSelectPicker1 is its picker, and tvPopuEnter1 is its confirm text.
		until(() -> field(d, "mPopuWindow1") != null, 5000);
		SelectPicker picker = field(d, "mSelectPicker1");
		// Picker value 1 is expected to put tomorrow's date on the booking screen, in the
		// yyyy-MM-dd form of LocalDate.toString().
		picker.setValue(1);
		((TextView) field(d, "tvPopuEnter1")).performClick();
		Dinner2OrderEnterActivity order = (Dinner2OrderEnterActivity) Host.follow(3000);
		assertEquals("王家八大碗", text(order, R.id.orderenter_goodsname));
		assertTrue(text(order, R.id.goods_time).contains(java.time.LocalDate.now().plusDays(1).toString()));
		assertEquals("合计：￥398", text(order, R.id.orderenter_total));
	}

	@Test
	public void u43FavouritingADishOnceAndAShop() {
		MainActivity main = signedIn();
		GoodsDetailActivity d = dish(main, "午餐", "红烧肉", false);
		click(d, R.id.goods_sc_layout);
		toast("收藏成功!");
		assertEquals("1", text(d, R.id.goods_sc));
		click(d, R.id.goods_sc_layout);
		// A second tap on the same dish gives 已经收藏！ instead of adding another favourite.
		toast("已经收藏！");
		OWDetailActivity shop = shopOf(d);
		click(shop, R.id.owdetail_favorite);
		toast("收藏成功!");
	}

	@Test
	public void u43FavouritingABanquetFromTheDishsShop() {
		OWDetailActivity shop = shopOf(dish(signedIn(), "午餐", "红烧肉", false));
		ListView goods = (ListView) shop.findViewById(R.id._goods);
		pickCategory(shop, "家宴");
		until(() -> rowsText(goods).contains("王家八大碗"), 5000);
		clickRow(goods, rowWith(goods, "王家八大碗"));
		Dinner2DetailActivity d = (Dinner2DetailActivity) Host.follow(3000);
		until(() -> "王家八大碗".equals(text(d, R.id.goods_name)), 5000);
		click(d, R.id.goods_sc_layout);
		toast("收藏成功!");
		// Waits 1500 ms after the toast before reading the favourite count, which must then be 1.
		Host.idle(1500);
		assertEquals("1", text(d, R.id.goods_sc));
	}

	@Test
	public void u44SharingADishGoesToThePlatformPicked() {
		GoodsDetailActivity d = dish(launch(), "午餐", "红烧肉", false);
		// Clearing the shared records first makes the size check count only this share. Item 0 of
		// the share panel's list must be the WEIXIN platform.
		UMSocialService.getSharedRecords().clear();
		click(d, R.id.title_right_add);
		AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
		panel.getListView().performItemClick(null, 0, 0);
		toast("分享成功");
		assertEquals(1, UMSocialService.getSharedRecords().size());
		assertEquals(SHARE_MEDIA.WEIXIN, UMSocialService.getSharedRecords().get(0).platform);
	}

	@Test
	public void u45DirectionsToTheDishsKitchen() {
		GoodsDetailActivity d = dish(launch(), "午餐", "红烧肉", false);
		click(d, R.id.location_layout);
		NavigationActivity nav = (NavigationActivity) Host.follow(3000);
		assertEquals("广东省深圳市福田区福华路88号", text(nav, R.id.aty_map_textAddress));
	}

	/** The dish's cook's shop (the cook's head on the dish page), once loaded. */
	static OWDetailActivity shopOf(GoodsDetailActivity d) {
		// The cook's head on the dish page opens the shop. The wait for the shop name, plus a
		// further 1000 ms, lets the shop's grids and lists fill before callers use them.
		click(d, R.id.dinner2detail_head);
		OWDetailActivity shop = (OWDetailActivity) Host.follow(3000);
		until(() -> SHOP.equals(text(shop, R.id.owdetail_shopname)), 5000);
		Host.idle(1000);
		return shop;
	}

	static void pickCategory(OWDetailActivity shop, String name) {
		GridView types = (GridView) shop.findViewById(R.id._type);
		// Waits for the category grid to show the name, then clicks it by position; rowWith fails
		// with every row's text if the name is missing.
		until(() -> rowsText(types).contains(name), 5000);
		types.performItemClick(null, rowWith(types, name), 0);
		Host.idle(500);
	}

	/** The first banquet of the 订餐 tab's 家宴 page, opened. */
	static Dinner2DetailActivity banquet(MainActivity main) {
		ReservationFoodFragment_New door = dcPage(main, "foodFragment_new");
		// The 家宴 page reuses the slvFood id for its banquet list.
		ListView banquets = (ListView) door.getView().findViewById(R.id.slvFood);
		until(() -> rowsText(banquets).contains("王家八大碗"), 5000);
		clickRow(banquets, rowWith(banquets, "王家八大碗"));
		Dinner2DetailActivity d = (Dinner2DetailActivity) Host.follow(3000);
		// Both the name and a non-empty person count are waited for, so callers get a fully filled
		// page.
		until(() -> "王家八大碗".equals(text(d, R.id.goods_name)) && text(d, R.id.goods_num).length() > 0, 5000);
		return d;
	}
}
