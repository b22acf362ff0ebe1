/*
 * Checks the side-menu screens reached from MainAty with menu(main, row). Each test signs in as
 * MEMBER or NEWCOMER, or stays signed out in the last test, opens a row, follows the started
 * activity with next(Class), and reads texts, list rows and toasts. The numbers asserted come from
 * the data the test server holds for MEMBER, while NEWCOMER has none.
 */
package com.zero.hcd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.zero.hcd.HcdTestBase;
import com.zero.hcd.collect.MyCollectAty;
import com.zero.hcd.ui.aboutus.AboutsUsAty;
import com.zero.hcd.ui.favorable.FavorableAty;
import com.zero.hcd.ui.member.LoginAty;
import com.zero.hcd.ui.report.HealthReportAty;
import com.zero.hcd.ui.share.ShareAty;
import com.zero.hcd.ui.shop.MealDetailAty;
import com.zero.hcd.ui.shop.ShopDetailsAty;
import com.zero.hcd.ui.shop.ShopListAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends HcdTestBase {

    /**
     * Opens row 5 as the given phone and returns the code shown there; the caller uses it to get a
     * real code for another user to redeem.
     */
    private static String shareCodeOf(String phone) {
        MainAty main = signedInHome(phone);
        menu(main, 5);
        return text(next(ShareAty.class), R.id.aty_share_tvCode);
    }

    @Test
    public void aMemberSeesTheShareCodeToPassOn() {
        MainAty main = signedInHome(MEMBER);
        menu(main, 5);
        ShareAty share = next(ShareAty.class);
        // Six characters, each an upper-case letter or a digit from 2 to 9.
        assertTrue(text(share, R.id.aty_share_tvCode).matches("[A-Z2-9]{6}"));
        assertEquals("当有好友使用你的代码下单时，你们俩都将获得￥5", text(share, R.id.aty_share_tvMomey));
    }

    @Test
    public void theShareButtonSharesTheCodeAndItsText() {
        MainAty main = signedInHome(MEMBER);
        menu(main, 5);
        ShareAty share = next(ShareAty.class);
        // The shared text is the code, one space, then the same reward sentence the screen shows.
        assertEquals(text(share, R.id.aty_share_tvCode) + " 当有好友使用你的代码下单时，你们俩都将获得￥5",
                shared(share, R.id.share_fbtn_share).get("Text"));
    }

    @Test
    public void aFriendsShareCodeIsRedeemedOnceForACoupon() {
        String code = shareCodeOf(MEMBER);
        // Signing in again as NEWCOMER in the same test replaces MEMBER, whose code is then
        // redeemed by a different user.
        MainAty main = signedInHome(NEWCOMER);
        menu(main, 3);
        FavorableAty fav = next(FavorableAty.class);
        assertEquals(0, rows(list(fav)));
        // The checks run in order: an empty code, an unknown code, a valid code that adds one
        // 5-yuan coupon row, and then a second use of the same code, which is refused and leaves
        // the list at one row.
        click(fav, R.id.aty_favorable_fbtnOk);
        assertEquals("请输入优惠码", toast());
        type(fav, R.id.aty_favorable_textCode, "XXXXXX");
        click(fav, R.id.aty_favorable_fbtnOk);
        assertEquals("优惠码不存在", toast());
        type(fav, R.id.aty_favorable_textCode, code);
        click(fav, R.id.aty_favorable_fbtnOk);
        assertEquals("兑换成功，获得5元优惠券", toast());
        assertEquals("￥5", text(row(list(fav), 0), R.id.listitem_favorable_tvPrice));
        type(fav, R.id.aty_favorable_textCode, code);
        click(fav, R.id.aty_favorable_fbtnOk);
        assertEquals("您已使用过优惠码", toast());
        assertEquals(1, rows(list(fav)));
    }

    @Test
    public void theHealthReportSumsTheMealsOfEachRange() {
        MainAty main = signedInHome(MEMBER);
        menu(main, 4);
        HealthReportAty report = next(HealthReportAty.class);
        assertEquals("老饕小王", text(report, R.id.aty_health_report_tvName));
        // With no range picked, the report covers all three of the member's paid orders, four
        // portions in all, for 107 yuan.
        assertEquals("3", text(report, R.id.aty_health_report_tvNum));
        assertEquals("4", text(report, R.id.aty_health_report_tvCopiesNum));
        assertEquals("￥107", text(report, R.id.aty_health_report_tvPrice));
        // The list is a plain container, so its child count is the row count.
        assertEquals(3, ((ViewGroup) report.findViewById(android.R.id.list)).getChildCount());
        click(report, R.id.aty_health_report_radbtnMonth);
        // The month range narrows the count to two orders and the week range to one, an order for
        // 26 yuan.
        assertEquals("2", text(report, R.id.aty_health_report_tvNum));
        click(report, R.id.aty_health_report_radbtnWeek);
        assertEquals("1", text(report, R.id.aty_health_report_tvNum));
        assertEquals("￥26", text(report, R.id.aty_health_report_tvPrice));
        assertEquals("回锅肉套餐", text(child(report, android.R.id.list, 0), R.id.listitem_collect_tvName));
        click(child(report, android.R.id.list, 0));
        MealDetailAty meal = next(MealDetailAty.class);
        assertEquals("回锅肉套餐", text(meal, R.id.meal_detail_tv_meal));
    }

    @Test
    public void aFavouriteShopIsListedAndOpens() {
        MainAty main = signedInHome(MEMBER);
        menu(main, 6);
        MyCollectAty none = next(MyCollectAty.class);
        // The member starts with no favourites.
        assertEquals(0, rows(list(none)));
        click(main, R.id.aty_main_tvOrder);
        ShopListAty list = next(ShopListAty.class);
        click(list, R.id.aty_shoplist_radbtnRight);
        // The second row of the list under the right-hand tab opens a shop, whose collect icon
        // adds it to the favourites.
        click(row(list(list), 1).findViewById(R.id.listitem_cook_fbtnOk));
        click(next(ShopDetailsAty.class), R.id.layout_details_top_imgvCollect);

        // Opening row 6 again builds a new MyCollectAty, which loads the list afresh.
        menu(main, 6);
        MyCollectAty mine = next(MyCollectAty.class);
        assertEquals(1, rows(list(mine)));
        assertEquals("川香私房菜", text(row(list(mine), 0), R.id.listitem_collect_tvName));
        click(row(list(mine), 0));
        ShopDetailsAty shop = next(ShopDetailsAty.class);
        // Adding the first dish sets the count to 1, so a shop opened from favourites can take an
        // order.
        click(row(list(shop), 0).findViewById(R.id.listitem_detalis_tvPlus));
        assertEquals("1", text(shop, R.id.aty_shopdetaalis_tvNum));
    }

    @Test
    public void aboutUsOpensForEveryoneAndTheOtherMenuRowsNeedSignIn() {
        MainAty main = home();
        // While signed out, every row from 0 to 6 must start LoginAty, and only row 7 opens
        // without sign-in.
        for (int row = 0; row < 7; row++) {
            menu(main, row);
            assertEquals(LoginAty.class.getName(), nextStartedClass());
        }
        menu(main, 7);
        AboutsUsAty about = next(AboutsUsAty.class);
        assertEquals("v1.0", text(about, R.id.aty_aboutus_tvVersionName));
        assertTrue(text(about, R.id.aty_aboutus_tvContext).length() > 10);
    }
}
