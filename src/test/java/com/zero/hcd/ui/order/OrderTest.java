/*
 * Robolectric tests walk ordering end to end: into a shop from the goods or cook list, add items,
 * confirm and pay, then check the my-orders tabs and StubServer's records. The private helpers
 * chain: cart reaches a shop holding n of its first item, confirm presses checkout on it, and
 * myOrders opens the order list from the side menu. addressBySetup and unpaidOrderBySetup call the
 * HTTP classes directly, so a test can begin with an address or an unpaid order already on the
 * server. Payment outcomes are steered with WXAPIFactory.setTestPayResult and
 * StubServer.markOrderPaid.
 */
package com.zero.hcd.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.zero.android.common.view.wheel.widget.WheelView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zero.hcd.HcdTestBase;
import com.zero.hcd.http.MemberAddress;
import com.zero.hcd.http.Order;
import com.zero.hcd.ui.MainAty;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.address.AddAddressAty;
import com.zero.hcd.ui.address.AddressManagerAty;
import com.zero.hcd.ui.comment.PushCommentAty;
import com.zero.hcd.ui.favorable.FavorableAty;
import com.zero.hcd.ui.share.ShareAty;
import com.zero.hcd.ui.shop.ShopDetailsAty;
import com.zero.hcd.ui.shop.ShopListAty;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends HcdTestBase {

    /** Home > 点单 > 找厨 > the cook's 进入店铺 > the tab > + n times > 去结算: the confirm screen. */
    private static Activity confirm(String cook, int tab, int n) {
        // layout_list_fbtnOk is checkout. next() without a class returns whichever order screen
        // was launched, which depends on the shop and tab.
        click(cart(cook, tab, n), R.id.layout_list_fbtnOk);
        return next();
    }

    /** Home > 点单 > 找厨 > the cook's 进入店铺 > the tab > + n times. */
    private static ShopDetailsAty cart(String cook, int tab, int n) {
        MainAty main = home();
        click(main, R.id.aty_main_tvOrder);
        ShopListAty s = next(ShopListAty.class);
        // The right radio button switches the list to cooks, which rowOf then searches by the
        // cook's name.
        click(s, R.id.aty_shoplist_radbtnRight);
        ListView l = list(s);
        click(row(l, rowOf(l, R.id.listitem_cook_tvName, cook)).findViewById(R.id.listitem_cook_fbtnOk));
        ShopDetailsAty shop = next(ShopDetailsAty.class);
        // A tab of 0 keeps the shop's default tab; any other value is a view id clicked as the
        // tab.
        if (tab != 0)
            click(shop, tab);
        // Each click adds the first item of the current list once, so n is the quantity of that
        // one item.
        for (int i = 0; i < n; i++)
            click(row(list(shop), 0).findViewById(R.id.listitem_detalis_tvPlus));
        return shop;
    }

    private static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    private static void addressBySetup() {
        // The address is created through MemberAddress for mId(), bypassing the address screens.
        // settle lets the reply arrive before the test goes on.
        new MemberAddress().addMemberAddress(mId(), "王五", "1", "440000", "440300", "440304", "福中三路1号", "13700001111", new Answer());
        settle();
    }

    private static void unpaidOrderBySetup() {
        // One unit of goods 101 at 28 for the 12:00-12:30 slot. The tests only rely on the call
        // leaving an order under 待支付.
        new Order().makeOrder1("[{\"goods_id\":\"101\",\"num\":\"1\"}]", mId(), "2", "0", "", "28", "0", "0", "12:00-12:30", "1", "0",
                "0", "1", new Answer());
        settle();
    }

    private static MyOrderAty myOrders() {
        MainAty main = home();
        // Entry 0 of the side menu opens MyOrderAty.
        menu(main, 0);
        return next(MyOrderAty.class);
    }

    private static void payItem(MyOrderAty orders, int item) {
        click(row(list(orders), 0).findViewById(R.id.listitem_my_order_pay_tv_pay));
        // Pay opens an alert dialog listing payment methods.
        // anUnpaidOrderIsPaidFromTheCardAnotherByWeChat uses item 0 for the card and item 1 for
        // WeChat.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle();
    }

    @Test
    public void aDeliveryOrderGoesToAnAddressPickedForItAndIsPaidFromTheCard() {
        signIn(MEMBER);
        Activity o = confirm("陈师傅", 0, 1);
        assertEquals(PersonageOrderAty.class, o.getClass());
        // A member with a card gets card payment preselected and the card number filled in.
        assertTrue(checked(o, R.id.aty_dooreatorder_radbtnCardPay));
        assertEquals("88000001", text(o, R.id.aty_dooreatorder_textCode));
        Calendar day = Calendar.getInstance(); // the first day the shop takes orders for
        // At or after 10:30 the first orderable day moves to tomorrow. At 11:00 on the 5th the
        // date must start with the 6th; at 09:00, with the 5th. The string compare works because
        // HH:mm is zero-padded.
        if (new SimpleDateFormat("HH:mm").format(day.getTime()).compareTo("10:30") >= 0)
            day.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(text(o, R.id.aty_dooreatorder_tvDate).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));
        // Submitting before an address is chosen is refused with a toast.
        click(o, R.id.aty_favorable_fbtnOk);
        assertEquals("请填写收货地址", toast());

        click(o, R.id.aty_dooreatorder_linear);
        AddressManagerAty book = next(AddressManagerAty.class);
        assertEquals("您还没有添加收货地址", toast());
        click(book, R.id.address_manager_btn_addaddress);
        AddAddressAty add = next(AddAddressAty.class);
        type(add, R.id.add_address_etxt_name, "王五");
        type(add, R.id.add_address_etxt_no, "福中三路1号");
        type(add, R.id.add_address_etxt_tel, "13700001111");
        click(add, R.id.add_address_fbtn_add);
        // The book is resumed by hand after the add screen saves, so its list holds the new
        // address at row 0.
        resume(book);
        clickItem(list(book), 0);
        // Host.returnResult delivers the book's result to the order screen the way
        // onActivityResult would, filling the name and phone.
        Host.returnResult(o, book);
        assertEquals("王五：13700001111", text(o, R.id.aty_dooreatorder_tvName));

        click(o, R.id.aty_favorable_fbtnOk);
        MyOrderAty orders = next(MyOrderAty.class);
        // MyOrderAty opens with pay_status 4 and one order under 待接单, so the card payment
        // completed without another step.
        assertEquals("4", orders.getIntent().getStringExtra("pay_status"));
        assertTrue(text(orders, R.id.myorder_rdobtn_receive).endsWith("1\n待接单"));
        // 28 is the price of the single item added by one + click; the spacing inside the text
        // must match exactly.
        assertEquals("金额：28     1份", text(row(list(orders), 0), R.id.listitem_my_order_receive_tv_money));
    }

    @Test
    public void aDeliveryTimeIsKeptWhenNoTimesCouldBeFetched() {
        signIn(MEMBER);
        ShopDetailsAty shop = cart("陈师傅", 0, 1);
        // StubServer is stopped only after the cart is built, so just the confirm screen's time
        // fetch fails. finally restarts it so later tests still reach the server.
        StubServer.stop();
        try {
            click(shop, R.id.layout_list_fbtnOk);
            Activity o = next(PersonageOrderAty.class);
            click(o, R.id.aty_dooreatorder_tvSelectorDate);
            clickInDialog(R.id.aty_wheel_view_tvOk);
            // With no times fetched, confirming the wheel dialog keeps the default 12:00-12:30
            // slot.
            assertEquals("12:00-12:30", text(o, R.id.aty_dooreatorder_tvSelectorDate));
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void aVisitOrderTakesATimeAndACouponAndIsPaidFromTheCard() {
        // NEWCOMER opens the share screen to get a code, and MEMBER redeems it on the coupon
        // screen. This gives MEMBER a coupon before the visit order is confirmed.
        signIn(NEWCOMER);
        ShareAty share = Host.start(ShareAty.class, null);
        settle();
        signIn(MEMBER);
        FavorableAty coupons = Host.start(FavorableAty.class, null);
        type(coupons, R.id.aty_favorable_textCode, text(share, R.id.aty_share_tvCode));
        click(coupons, R.id.aty_favorable_fbtnOk);

        Activity o = confirm("陈师傅", R.id.layout_details_top_radbtnCallEat, 1);
        assertEquals(DoorEatOrderAty.class, o.getClass());
        assertEquals("深圳市福田区福华路88号", text(o, R.id.aty_dooreatorder_tvAddress));
        // The coupon is 5元, so ticking it gives 193.00, which is the 198.00 meal less 5. The
        // no-card test shows 198.00 for the same meal with no coupon held.
        assertEquals("5元", text(o, R.id.aty_dooreatorder_cbFavorable));
        click(o, R.id.aty_dooreatorder_cbFavorable);
        assertEquals("193.00", text(o, R.id.aty_dooreatorder_tvFavorableAfter));
        click(o, R.id.aty_dooreatorder_tvSelectorDate);
        ((WheelView) dialog().findViewById(R.id.wheel_view_wv)).setCurrentItem(1);
        clickInDialog(R.id.aty_wheel_view_tvOk);
        assertEquals("17:30-19:30", text(o, R.id.aty_dooreatorder_tvSelectorDate));
        type(o, R.id.aty_dooreatorder_textRemark, "少放辣");
        click(o, R.id.aty_favorable_fbtnOk);
        MyOrderAty orders = next(MyOrderAty.class);
        // The amount recorded is the discounted 193.
        assertEquals("金额：193     1份", text(row(list(orders), 0), R.id.listitem_my_order_receive_tv_money));
    }

    @Test
    public void aFreeSendOrderForPickupIsPaidFromTheCard() {
        signIn(MEMBER);
        addressBySetup();
        MainAty main = home();
        click(main, R.id.aty_main_tvOrder);
        ShopListAty s = next(ShopListAty.class);
        // The first goods row's order button enters a shop with that item already counted, so the
        // count is 1 without any + click.
        click(row(list(s), 0).findViewById(R.id.listitem_menu_fbtnOk));
        ShopDetailsAty shop = next(ShopDetailsAty.class);
        list(shop);
        assertEquals("1", text(shop, R.id.aty_shopdetaalis_tvNum));
        click(shop, R.id.layout_list_fbtnOk);
        MenuOrderAty o = next(MenuOrderAty.class);
        // The address added by addressBySetup is preselected on MenuOrderAty.
        assertEquals("王五：13700001111", text(o, R.id.aty_dooreatorder_tvName));
        // Pickup is chosen here, and the stored order must carry delivery_type 1.
        click(o, R.id.aty_dooreatorder_radbtnAskFor);
        click(o, R.id.aty_favorable_fbtnOk);
        MyOrderAty orders = next(MyOrderAty.class);
        assertEquals("4", orders.getIntent().getStringExtra("pay_status"));
        Answer placed = new Answer();
        // selectOrder is queried with status 4, and the raw JSON is searched for the dish and
        // delivery_type, so the test checks what the server stored rather than what the screen
        // shows.
        new Order().selectOrder("1", null, "4", mId(), placed);
        settle();
        assertTrue(placed.json.contains("\"g_name\":\"潮汕牛肉丸\"") && placed.json.contains("\"delivery_type\":\"1\""));
    }

    @Test
    public void withoutACardTheCardIsOfferedAndACancelledPaymentLeavesTheOrderToPay() {
        signIn(NEWCOMER);
        Activity o = confirm("陈师傅", R.id.layout_details_top_radbtnCallEat, 1);
        // Without a card, WeChat pay is preselected.
        assertTrue(checked(o, R.id.aty_dooreatorder_radbtnWeChatPay));
        click(o, R.id.aty_dooreatorder_cbFavorable);
        assertEquals("198.00", text(o, R.id.aty_dooreatorder_tvFavorableAfter));
        // Choosing card pay as a non-member opens a dialog. Its peep button starts RechargeAty,
        // and the selection stays on WeChat.
        click(o, R.id.aty_dooreatorder_radbtnCardPay);
        assertEquals("您还不是会员哦~", text(dialog().getWindow().getDecorView(), R.id.dialog_tvContext));
        clickInDialog(R.id.dialog_fbtnPeep);
        assertEquals("com.zero.hcd.ui.card.RechargeAty", nextStartedClass());
        assertTrue(checked(o, R.id.aty_dooreatorder_radbtnWeChatPay));
        // No pay result is set before this submit. The expected outcome is a cancelled WeChat
        // payment, leaving one order under 待支付.
        click(o, R.id.aty_favorable_fbtnOk);
        assertEquals("您已取消支付操作", toast());
        MyOrderAty orders = next(MyOrderAty.class);
        assertTrue(text(orders, R.id.myorder_rdobtn_pay).endsWith("1\n待支付"));

        // The confirm screen is restarted with the same intent and submitted through Alipay. That
        // cancel also leaves an unpaid order, so the list ends with two rows.
        Activity again = Host.start(DoorEatOrderAty.class, o.getIntent());
        settle();
        click(again, R.id.aty_dooreatorder_radbtnAliPay);
        click(again, R.id.aty_favorable_fbtnOk);
        assertEquals("支付取消", toast());
        assertEquals(2, rows(list(next(MyOrderAty.class))));
    }

    @Test
    public void aFreeSendOrderPaidByWeChatIsConfirmedWithTheServer() {
        signIn(NEWCOMER);
        addressBySetup();
        Activity o = confirm("陈师傅", R.id.layout_details_top_radbtnFood, 1);
        assertTrue(checked(o, R.id.aty_dooreatorder_radbtnWeChatPay));
        click(o, R.id.aty_dooreatorder_cbFavorable);
        // setTestPayResult(0) is the value the WeChat success paths use. clickThenOnServer then
        // marks order 4 paid on StubServer, so the server reports it paid and 待支付 stays at 0.
        WXAPIFactory.setTestPayResult(0);
        clickThenOnServer(o.findViewById(R.id.aty_favorable_fbtnOk), () -> StubServer.markOrderPaid("4"));
        MyOrderAty orders = next(MyOrderAty.class);
        assertEquals("4", orders.getIntent().getStringExtra("pay_status"));
        assertTrue(text(orders, R.id.myorder_rdobtn_pay).endsWith("0\n待支付"));
    }

    @Test
    public void myOrdersShowEachStateWithItsCount() {
        signIn(MEMBER);
        MyOrderAty orders = myOrders();
        assertEquals(0, rows(list(orders)));
        assertTrue(text(orders, R.id.myorder_rdobtn_pay).endsWith("0\n待支付"));
        assertTrue(text(orders, R.id.myorder_rdobtn_return).endsWith("0\n被退单"));
        assertTrue(text(orders, R.id.myorder_rdobtn_complete).endsWith("1\n待完成"));
        assertTrue(text(orders, R.id.myorder_rdobtn_comment).endsWith("2\n待评价"));
        click(orders, R.id.myorder_rdobtn_comment);
        assertEquals(2, rows(list(orders)));
        // setOrderStatus moves order 3 to 2. After the next tab click, 被退单 lists it and 待完成 drops
        // to 0, which shows the counts are refreshed on each tab click.
        StubServer.setOrderStatus("3", "2");
        click(orders, R.id.myorder_rdobtn_return);
        assertEquals("回锅肉套餐", text(row(list(orders), 0), R.id.listitem_my_order_return_tv_name));
        assertTrue(text(orders, R.id.myorder_rdobtn_return).endsWith("1\n被退单"));
        click(orders, R.id.myorder_rdobtn_complete);
        assertEquals(0, rows(list(orders)));
        assertTrue(text(orders, R.id.myorder_rdobtn_complete).endsWith("0\n待完成"));
    }

    @Test
    public void anUnpaidOrderIsPaidFromTheCardAnotherByWeChat() {
        signIn(MEMBER);
        unpaidOrderBySetup();
        unpaidOrderBySetup();
        MyOrderAty orders = myOrders();
        assertEquals(2, rows(list(orders)));
        // Paying the first unpaid order from the card takes it off the list and adds it to 待接单.
        payItem(orders, 0);
        assertEquals("支付成功", toast());
        assertEquals(1, rows(list(orders)));
        assertTrue(text(orders, R.id.myorder_rdobtn_receive).endsWith("1\n待接单"));

        // Order 4 is marked paid before the WeChat payment so the server agrees when asked. Both
        // orders end under 待接单.
        StubServer.markOrderPaid("4");
        WXAPIFactory.setTestPayResult(0);
        payItem(orders, 1);
        assertEquals(0, rows(list(orders)));
        assertTrue(text(orders, R.id.myorder_rdobtn_pay).endsWith("0\n待支付"));
        assertTrue(text(orders, R.id.myorder_rdobtn_receive).endsWith("2\n待接单"));
    }

    @Test
    public void aNewOrderPaidByWeChatOverMyOrdersIsPaidAloneOnTheServer() {
        signIn(NEWCOMER);
        addressBySetup();
        unpaidOrderBySetup();
        MyOrderAty orders = myOrders();
        // The row's image reopens its shop. Adding one item there and checking out creates a new
        // order, marked paid as 5.
        click(row(list(orders), 0).findViewById(R.id.listitem_my_order_pay_imgv_image));
        ShopDetailsAty shop = next(ShopDetailsAty.class);
        click(row(list(shop), 0).findViewById(R.id.listitem_detalis_tvPlus));
        click(shop, R.id.layout_list_fbtnOk);
        Activity o = next();
        WXAPIFactory.setTestPayResult(0);
        clickThenOnServer(o.findViewById(R.id.aty_favorable_fbtnOk), () -> StubServer.markOrderPaid("5"));
        Answer left = new Answer();
        // Both dzf and djd must be 1 after paying only the new order.
        new Order().selectOrder("1", "1", null, mId(), left);
        settle();
        assertTrue(left.json.contains("\"dzf\":\"1\"") && left.json.contains("\"djd\":\"1\""));
    }

    @Test
    public void anUnpaidOrderIsCancelled() {
        signIn(MEMBER);
        unpaidOrderBySetup();
        MyOrderAty orders = myOrders();
        // Cancelling removes the only unpaid row and sets the 待支付 count to 0.
        click(row(list(orders), 0).findViewById(R.id.listitem_my_order_pay_tv_cancel));
        assertEquals("订单已取消", toast());
        assertEquals(0, rows(list(orders)));
        assertTrue(text(orders, R.id.myorder_rdobtn_pay).endsWith("0\n待支付"));
    }

    @Test
    public void aFinishedOrderIsReviewedOnce() {
        signIn(MEMBER);
        MyOrderAty orders = myOrders();
        click(orders, R.id.myorder_rdobtn_comment);
        click(row(list(orders), 0).findViewById(R.id.listitem_my_order_comment_tv_comment));
        PushCommentAty review = next(PushCommentAty.class);
        ((RatingBar) review.findViewById(R.id.add_comment_rb_star)).setRating(4);
        // Tapping a preset phrase copies its text into the review box.
        click(review, R.id.aty_push_comment_tvOne);
        assertEquals(text(review, R.id.aty_push_comment_tvOne), text(review, R.id.aty_push_comment_edAddComment));
        click(review, R.id.push_comment_fbtn_sure);
        assertEquals("评价成功", toast());
        assertTrue(review.isFinishing());
        // After a review the row's comment button becomes INVISIBLE and 待评价 drops from 2 to 1.
        assertEquals(View.INVISIBLE, row(list(orders), 0).findViewById(R.id.listitem_my_order_comment_tv_comment).getVisibility());
        assertTrue(text(orders, R.id.myorder_rdobtn_comment).endsWith("1\n待评价"));
    }

    @Test
    public void aReviewAfterSwitchingTabsIsSentOnce() {
        signIn(MEMBER);
        MyOrderAty orders = myOrders();
        // The test switches tabs away and back before reviewing. The single submit must still
        // count once, leaving 1 to review.
        click(orders, R.id.myorder_rdobtn_comment);
        click(orders, R.id.myorder_rdobtn_complete);
        click(orders, R.id.myorder_rdobtn_comment);
        click(row(list(orders), 0).findViewById(R.id.listitem_my_order_comment_tv_comment));
        click(next(PushCommentAty.class), R.id.push_comment_fbtn_sure);
        assertEquals("评价成功", toast());
        assertTrue(text(orders, R.id.myorder_rdobtn_comment).endsWith("1\n待评价"));
    }
}
