/*
 * Tests the member card screens reached through side-menu row 2: recharging with a choice of
 * payment, the customer-service call and the receipt form, and the balance with its records.
 * freshState sets both payment SDKs' test results, so until a test changes them Alipay ends in a
 * failure toast and WeChat in a cancel toast. One test then sets WeChat to succeed and marks the
 * recharge paid on the server side while the app waits.
 */
package com.zero.hcd.ui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.milatec.frame.config.WeApplication;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zero.hcd.HcdTestBase;
import com.zero.hcd.http.Order;
import com.zero.hcd.ui.MainAty;
import com.zero.hcd.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CardTest extends HcdTestBase {

    private static MyCardAty myCard(String phone) {
        MainAty main = signedInHome(phone);
        menu(main, 2);
        return next(MyCardAty.class);
    }

    private static RechargeAty recharge() {
        // NEWCOMER has no card yet, so the recharge screen starts as non-member.
        MyCardAty card = myCard(NEWCOMER);
        click(card, R.id.aty_mycard_fbtnRecharge);
        return next(RechargeAty.class);
    }

    private static void method(Activity a, int id) {
        ((RadioGroup) a.findViewById(R.id.recharge_rdogrp)).check(id);
    }

    @Test
    public void aRechargePaidByWeChatOpensTheCard() {
        RechargeAty r = recharge();
        assertEquals("非会员", text(r, R.id.recharge_tv_Vip));
        assertEquals("会员费：30/月", text(r, R.id.recharge_tv_VipMoney));
        assertEquals("充值100元（返10元）", text(child(r, android.R.id.list, 0), R.id.listitem_recharge_cbox));
        // The checks run in order: amount first, then payment method.
        click(r, R.id.recharge_fbtn_pay);
        assertEquals("请选择充值金额", toast());
        click(child(r, android.R.id.list, 0).findViewById(R.id.listitem_recharge_cbox));
        click(r, R.id.recharge_fbtn_pay);
        assertEquals("请选择支付方式", toast());

        method(r, R.id.recharge_rdobtn_alipay);
        click(r, R.id.recharge_fbtn_pay);
        assertEquals("支付失败", toast());
        method(r, R.id.recharge_rdobtn_wxpay);
        click(r, R.id.recharge_fbtn_pay);
        assertEquals("您已取消支付操作", toast());

        // A WeChat result of 0 lets the payment succeed; clickThenOnServer keeps calling
        // markRechargePaid until it returns true, before the app reads the server's answer.
        WXAPIFactory.setTestPayResult(0);
        clickThenOnServer(r.findViewById(R.id.recharge_fbtn_pay), () -> StubServer.markRechargePaid("3"));
        // 100 yuan plus the 10-yuan bonus from the first row gives 110, and the new card number is
        // stored in the user info.
        assertEquals("充值成功，卡余额110元", toast());
        assertTrue(r.isFinishing());
        assertEquals("88000002", WeApplication.getWeInstance().getUserInfo().get("card_no"));
    }

    @Test
    public void rechargeCallsCustomerServiceAndAsksForAReceipt() {
        RechargeAty r = recharge();
        shadowOf(r).clickMenuItem(R.id.menu_phone);
        // The call intent is only recorded by the shadow and never runs.
        Intent call = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-83000000", call.getDataString());

        click(r, R.id.recharge_receipt);
        ReceiptAty receipt = next(ReceiptAty.class);
        click(receipt, R.id.aty_receipt_fbtnOk);
        assertEquals("请输入发票抬头", toast());
        ((RadioGroup) receipt.findViewById(R.id.aty_receipt_radgrp)).check(R.id.aty_receipt_radbtnCompany);
        type(receipt, R.id.aty_receipt_textTitle, "深圳某某科技有限公司");
        click(receipt, R.id.aty_receipt_fbtnOk);
        assertTrue(receipt.isFinishing());
        // Choosing the company type returns receipt_type 2 to the caller.
        assertEquals("2", shadowOf(receipt).getResultIntent().getStringExtra("receipt_type"));
    }

    @Test
    public void myCardShowsTheBalanceAndItsRecords() {
        signIn(MEMBER);
        // Places a 28-yuan order for the member; payOrderMoney with id 4 pays it from the card, as
        // the balance of 300 minus 28 = 272 shows.
        new Order().makeOrder1("[{\"goods_id\":\"101\",\"num\":\"1\"}]", mId(), "1", "0", "", "28", "0", "0", "12:00-12:30", "1", "0",
                "0", "1", new Answer());
        settle();
        new Order().payOrderMoney("4", "token", new Answer());
        settle();
        MyCardAty card = myCard(MEMBER);
        assertEquals("88000001", text(card, R.id.aty_mycard_tvCardNo));
        assertEquals("￥272", text(card, R.id.aty_mycard_tvBalance));
        ListView l = list(card);
        assertEquals(1, rows(l));
        assertEquals("-28", text(row(l, 0), R.id.listitem_mycard_tvPrice));
        // The single record is a spend, so the income tab is empty and the spend tab shows it
        // again.
        click(card, R.id.aty_mycard_radbtnIncome);
        assertEquals(0, rows(list(card)));
        click(card, R.id.aty_mycard_radbtnSpend);
        assertEquals(1, rows(list(card)));
    }
}
