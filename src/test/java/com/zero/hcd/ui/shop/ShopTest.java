/*
 * Robolectric tests cover browsing: the goods and cook lists with paging, filters and sorting,
 * praising and favouriting, the cook, meal and shop pages, the cart's limits, and the map screen.
 * The helpers build on each other. shopList signs MEMBER in and opens the goods list, cooks
 * switches it to cooks, and shopOf opens a named cook's shop. pick chooses an entry in a filter
 * button's popup window.
 */
package com.zero.hcd.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import cn.zero.android.common.view.wheel.widget.WheelView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.zero.hcd.HcdTestBase;
import com.zero.hcd.ui.MainAty;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.comment.AllCommentAty;
import com.zero.hcd.ui.comment.PushCommentAty;
import com.zero.hcd.ui.order.MenuOrderAty;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends HcdTestBase {

    private static ShopListAty shopList() {
        MainAty main = signedInHome(MEMBER);
        click(main, R.id.aty_main_tvOrder);
        return next(ShopListAty.class);
    }

    private static ShopListAty cooks() {
        ShopListAty s = shopList();
        click(s, R.id.aty_shoplist_radbtnRight);
        return s;
    }

    /** 找厨 > the cook's row > 进入店铺. */
    private static ShopDetailsAty shopOf(String cook) {
        ShopListAty s = cooks();
        ListView l = list(s);
        click(row(l, rowOf(l, R.id.listitem_cook_tvName, cook)).findViewById(R.id.listitem_cook_fbtnOk));
        return next(ShopDetailsAty.class);
    }

    /** Picks an entry of a filter button's popup. */
    private static void pick(Activity a, int button, String entry) {
        click(a, button);
        // The popup is read as the application's latest popup window, so it must be the one the
        // click just above opened.
        ListView l = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        click(row(l, rowOf(l, R.id.listitem_popup_tvName, entry)));
    }

    private static void plus(Activity a, int i) {
        // Adds one of the item in row i of the activity's list.
        click(row(list(a), i).findViewById(R.id.listitem_detalis_tvPlus));
    }

    @Test
    public void goodsArePagedFilteredAndSorted() {
        ShopListAty s = shopList();
        ListView l = list(s);
        // The first page shows 10 goods, and there are 22 after two pull-ups.
        assertEquals(10, rows(l));
        assertEquals("潮汕牛肉丸", text(row(l, 0), R.id.listitem_menu_tvMenuName));
        pullUp(s);
        pullUp(s);
        assertEquals(22, rows(list(s)));

        // Filters combine: class 晚餐 gives 6 rows, the price sort puts 椒盐濑尿虾 first, and style 川菜
        // narrows the list to one meal.
        pick(s, R.id.layout_shoplist_top_radbtnClass, "晚餐");
        assertEquals(6, rows(list(s)));
        click(s, R.id.layout_shoplist_top_radbtnPrice);
        assertEquals("椒盐濑尿虾", text(row(list(s), 0), R.id.listitem_menu_tvMenuName));
        pick(s, R.id.layout_shoplist_top_radbtnStyle, "川菜");
        assertEquals(1, rows(list(s)));
        assertEquals("水煮鱼套餐", text(row(list(s), 0), R.id.listitem_menu_tvMenuName));
        pick(s, R.id.layout_shoplist_top_radbtnClass, "上门吃");
        assertEquals("川味火锅（上门）", text(row(list(s), 0), R.id.listitem_menu_tvMenuName));
        // A filter with no match toasts, empties the list and shows the android.R.id.empty view.
        pick(s, R.id.layout_shoplist_top_radbtnStyle, "湘菜");
        assertEquals("暂无相关商品", toast());
        assertEquals(0, rows(list(s)));
        assertEquals(View.VISIBLE, s.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void cooksAreListedByDistanceAndFiltered() {
        ShopListAty s = cooks();
        ListView l = list(s);
        assertEquals(6, rows(l));
        assertEquals("陈师傅", text(row(l, 0), R.id.listitem_cook_tvName));
        // All 6 cooks fit on one page, so a pull-up adds none.
        pullUp(s);
        assertEquals(6, rows(list(s)));
        pick(s, R.id.layout_shoplist_top_radbtnClass, "上门吃");
        assertEquals(4, rows(list(s)));
        pick(s, R.id.layout_shoplist_top_radbtnStyle, "粤菜");
        assertEquals(1, rows(list(s)));
        click(s, R.id.layout_shoplist_top_radbtnPrice);
        assertEquals("陈师傅", text(row(list(s), 0), R.id.listitem_cook_tvName));
    }

    @Test
    public void aMemberPraisesADishAndACookOnce() {
        ShopListAty s = shopList();
        click(row(list(s), 0).findViewById(R.id.listitem_menu_tvPraise));
        assertEquals("点赞成功", toast());
        // One praise each shows 22 on the dish row and 37 on the cook row; a second praise of the
        // dish is refused.
        assertEquals("22", text(row(list(s), 0), R.id.listitem_menu_tvPraise));
        click(row(list(s), 0).findViewById(R.id.listitem_menu_tvPraise));
        assertEquals("您已经赞过了", toast());
        click(s, R.id.aty_shoplist_radbtnRight);
        click(row(list(s), 0).findViewById(R.id.listitem_cook_tvPraise));
        assertEquals("点赞成功", toast());
        assertEquals("37", text(row(list(s), 0), R.id.listitem_cook_tvPraise));
    }

    @Test
    public void aCookPageShowsTheCookAndLeadsToTheShop() {
        ShopListAty s = cooks();
        click(row(list(s), 0));
        CookdetalisAty cook = next(CookdetalisAty.class);
        assertEquals("陈师傅", text(cook, R.id.aty_cookdetalis_tvName));
        // Only the 年 suffix of the cook age is checked. With no reviews the comment link is GONE.
        assertTrue(text(cook, R.id.aty_cookdetalis_tvCookAge).endsWith("年"));
        assertEquals(View.GONE, cook.findViewById(R.id.aty_cookdetalis_linlayInComment).getVisibility());
        click(cook, R.id.aty_cookdetalis_imgvPraise);
        assertEquals("点赞成功", toast());
        // The share parameters are read back by the keys Title, Text and ImageUrl.
        Map<String, Object> shared = shared(cook, R.id.aty_cookdetalis_imgvShare);
        assertEquals("陈师傅 粤菜高级厨师 http://api.example/img/shop1.png", shared.get("Title") + " " + shared.get("Text") + " " + shared.get("ImageUrl"));
        click(cook, R.id.aty_cookdetalis_fbtnInShop);
        ShopDetailsAty shop = next(ShopDetailsAty.class);
        plus(shop, 0);
        assertEquals("1", text(shop, R.id.aty_shopdetaalis_tvNum));
    }

    @Test
    public void aShopsMenuFillsTheCartByTypeAndDay() {
        ShopDetailsAty shop = shopOf("陈师傅");
        assertEquals("粤味小厨", text(shop, R.id.item_detalis_top_tvFeature));
        Map<String, Object> shared = shared(shop, R.id.layout_details_top_imgvShare);
        assertEquals("粤味小厨|陈师傅 广东潮州|http://api.example/img/shop1.png", shared.get("Title") + "|" + shared.get("Text") + "|" + shared.get("ImageUrl"));
        plus(shop, 0);
        plus(shop, 0);
        assertEquals("2", text(shop, R.id.aty_shopdetaalis_tvNum));
        // Two of the first item total 56.00, which is 28 each.
        assertEquals("56.00", text(shop, R.id.aty_shopdetaalis_tvToatl));

        // Adding from the dinner tab while the cart holds the default tab's item raises a dialog.
        // Its positive button empties the cart without adding, so one + afterwards totals 32.00.
        click(shop, R.id.layout_details_top_radbtnDinner);
        plus(shop, 0);
        AlertDialog mix = ShadowAlertDialog.getLatestAlertDialog();
        click(mix.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("0", text(shop, R.id.aty_shopdetaalis_tvNum));
        plus(shop, 0);
        assertEquals("32.00", text(shop, R.id.aty_shopdetaalis_tvToatl));

        // Picking the next day on the date wheel also empties the cart; one item on that day is
        // 29.00.
        click(shop, R.id.layout_details_top_tvDate);
        ((WheelView) dialog().findViewById(R.id.wheel_view_wv)).setCurrentItem(1);
        clickInDialog(R.id.aty_wheel_view_tvOk);
        assertEquals("0", text(shop, R.id.aty_shopdetaalis_tvNum));
        plus(shop, 0);
        assertEquals("29.00", text(shop, R.id.aty_shopdetaalis_tvToatl));
    }

    @Test
    public void theCartRefusesWhatCannotBeOrdered() {
        ShopDetailsAty shop = shopOf("陈师傅");
        // Checkout with an empty cart is refused.
        click(shop, R.id.layout_list_fbtnOk);
        assertEquals("你还没选择商品哦", toast());
        click(shop, R.id.layout_details_top_radbtnCallEat);
        // The visit tab's first item allows 3. The fourth + toasts that it is sold out, and the
        // count stays at 3.
        for (int i = 0; i < 4; i++)
            plus(shop, 0);
        assertEquals("已经抢完了", toast());
        assertEquals("3", text(shop, R.id.aty_shopdetaalis_tvNum));

        // 黄师傅's shop is out of delivery range, so + is refused and the count stays at 0.
        ShopDetailsAty far = shopOf("黄师傅");
        plus(far, 0);
        assertEquals("超出配送范围哦", toast());
        assertEquals("0", text(far, R.id.aty_shopdetaalis_tvNum));
    }

    @Test
    public void aMemberFavouritesAShopOnce() {
        ShopDetailsAty shop = shopOf("李师傅");
        click(shop, R.id.layout_details_top_imgvCollect);
        assertEquals("收藏成功", toast());
        click(shop, R.id.layout_details_top_imgvCollect);
        assertEquals("您已经收藏过该店铺", toast());
    }

    @Test
    public void aMealPageShowsTheMealAndOrdersItOnItsOwnScreen() {
        ShopListAty s = shopList();
        // Row 1 of the goods list is a visit meal, shown on MealDetailAty.
        click(row(list(s), 1));
        MealDetailAty meal = next(MealDetailAty.class);
        assertEquals("粤式家宴（上门）", text(meal, R.id.meal_detail_tv_meal));
        assertEquals("暂时没有评价哦", text(meal, R.id.meal_detail_tv_comment_money));
        // Minus on an empty quantity, then sure, is refused as nothing chosen.
        click(meal, R.id.listitem_detalis_tvMinus);
        click(meal, R.id.meal_detail_ftv_sure);
        assertEquals("你还没有选择菜品哦", toast());
        // Four + clicks reach the limit of three, so ￥594.00 is three meals at 198.
        for (int i = 0; i < 4; i++)
            click(meal, R.id.listitem_detalis_tvPlus);
        assertEquals("已经抢完了，不能下单了", toast());
        assertEquals("￥594.00", text(meal, R.id.meal_detail_tvTotal));
        click(meal, R.id.meal_detail_tv_collect);
        assertEquals("点赞成功", toast());
        // A visit meal orders on DoorEatOrderAty, while the goods item in row 0 orders on
        // MenuOrderAty.
        click(meal, R.id.meal_detail_ftv_sure);
        assertEquals("com.zero.hcd.ui.order.DoorEatOrderAty", nextStartedClass());

        click(row(list(s), 0));
        MealDetailAty freeSend = next(MealDetailAty.class);
        click(freeSend, R.id.listitem_detalis_tvPlus);
        click(freeSend, R.id.meal_detail_ftv_sure);
        assertEquals(MenuOrderAty.class.getName(), nextStartedClass());
        // After the 粤菜 filter, 椒盐濑尿虾 is found by name, and its + is refused as out of range.
        pick(s, R.id.layout_shoplist_top_radbtnStyle, "粤菜");
        click(row(list(s), rowOf(list(s), R.id.listitem_menu_tvMenuName, "椒盐濑尿虾")));
        MealDetailAty far = next(MealDetailAty.class);
        click(far, R.id.listitem_detalis_tvPlus);
        assertEquals("不在配送范围", toast());
    }

    @Test
    public void theShopLocationShowsTheRouteThere() {
        ShopDetailsAty shop = shopOf("陈师傅");
        click(shop, R.id.item_detalis_top_tvAddress);
        DoorEatAty where = next(DoorEatAty.class);
        boolean toShop = false;
        // The test scans the map overlays for a Marker at the shop's coordinates.
        for (Overlay o : ((MapView) where.findViewById(R.id.map)).getMap().getOverlays())
            toShop |= o instanceof Marker && ((Marker) o).getPosition().equals(new LatLng(22.5436, 114.0532));
        assertTrue(toShop);
        click(where, R.id.aty_map_fbtnOk);
        assertEquals("地址不能为空", toast());
        // With an address entered, the expected toast is the missing Baidu Map app message instead
        // of navigation.
        type(where, R.id.aty_map_textAddress, "粤味小厨");
        click(where, R.id.aty_map_fbtnOk);
        assertEquals("没有安装百度地图客户端,请安装后进行导航", toast());
    }

    @Test
    public void aShopsReviewsAreListedFromTheCookPage() {
        signIn(MEMBER);
        // A review is posted directly on order 2 so the cook page has one to count and list.
        PushCommentAty review = Host.start(PushCommentAty.class, new Intent().putExtra("order_id", "2"));
        type(review, R.id.aty_push_comment_edAddComment, "鸡很嫩");
        click(review, R.id.push_comment_fbtn_sure);

        ShopListAty s = cooks();
        click(row(list(s), 0));
        CookdetalisAty cook = next(CookdetalisAty.class);
        assertEquals("客户评价（1）", text(cook, R.id.aty_cookdetalis_tvCommentNum));
        click(cook, R.id.aty_cookdetalis_linlayInComment);
        AllCommentAty all = next(AllCommentAty.class);
        assertEquals("全部评论(1)", all.getActionBar().getTitle().toString());
        assertEquals("鸡很嫩", text(row(list(all), 0), R.id.aty_allcomment_tvComment));
        // A pull-up on a list with one review adds no rows.
        pullUp(all);
        assertEquals(1, rows(list(all)));
    }
}
