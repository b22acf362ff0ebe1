/*
 * Robolectric tests drive the sign-in and profile screens through their widgets, then check
 * toasts, whether the screen is finishing, and the stored login. Each test reaches its screen in
 * one of two ways: through the home screen, or directly with Host.start. It then types and clicks
 * through the HcdTestBase helpers. Persistence is confirmed through Config.isLogin and the
 * application's user-info map. The SMS code is read back from StubServer, so sign-in runs without
 * any outside message service.
 */
package com.zero.hcd.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.milatec.frame.config.Config;
import com.milatec.frame.config.WeApplication;
import com.zero.hcd.HcdTestBase;
import com.zero.hcd.ui.MainAty;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MemberTest extends HcdTestBase {

    @Test
    public void aVisitorSignsInWithPhoneAndSmsCode() {
        MainAty main = home();
        click(main, R.id.aty_main_imgvLeft);
        LoginAty login = next(LoginAty.class);
        type(login, R.id.aty_login_textPhone, NEWCOMER);
        click(login, R.id.aty_login_fbtnGetCode);
        assertEquals("验证码已发送", toast());
        // The code typed is whatever StubServer last issued for NEWCOMER, so this step relies on
        // the get-code click just before it having gone through.
        type(login, R.id.aty_login_textCode, StubServer.lastSmsCode(NEWCOMER));
        click(login, R.id.aty_login_fbtnLogin);
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        assertTrue(Config.isLogin());
        // m_account must equal the phone used, which shows that sign-in stored the account and not
        // only the login flag.
        assertEquals(NEWCOMER, WeApplication.getWeInstance().getUserInfo().get("m_account"));
    }

    @Test
    public void signInChecksThePhoneAndTheCode() {
        // LoginAty is started directly with a null intent. The checks run in the order shown:
        // missing phone, badly formed seven-digit phone, missing code, then wrong code.
        LoginAty login = Host.start(LoginAty.class, null);
        click(login, R.id.aty_login_fbtnGetCode);
        assertEquals("请输入手机号码", toast());
        type(login, R.id.aty_login_textPhone, "1391234");
        click(login, R.id.aty_login_fbtnLogin);
        assertEquals("手机格式不正确", toast());
        type(login, R.id.aty_login_textPhone, NEWCOMER);
        click(login, R.id.aty_login_fbtnLogin);
        assertEquals("请输入验证码", toast());
        click(login, R.id.aty_login_fbtnGetCode);
        // The wrong code is whichever of 000000 and 111111 differs from the issued one. For
        // example, if StubServer issued 000000 the test types 111111, so the check can never match
        // by chance.
        type(login, R.id.aty_login_textCode, "000000".equals(StubServer.lastSmsCode(NEWCOMER)) ? "111111" : "000000");
        click(login, R.id.aty_login_fbtnLogin);
        assertEquals("验证码错误", toast());
        assertFalse(login.isFinishing());
        assertFalse(Config.isLogin());
    }

    @Test
    public void aMemberSeesAndEditsTheProfileFromTheMenuHeader() {
        // signedInHome(MEMBER) gives the menu header a known nickname and card number to compare
        // against.
        MainAty main = signedInHome(MEMBER);
        assertEquals("老饕小王", text(main, R.id.aty_main_sm_tvNickName));
        assertEquals("88000001", text(main, R.id.aty_main_sm_tvVipType));
        click(main, R.id.aty_main_sm_linearMember);
        MineAty mine = next(MineAty.class);
        assertEquals(MEMBER, text(mine, R.id.aty_mine_tvAccount));
        assertEquals("会员卡：88000001", text(mine, R.id.aty_mine_tvCardNo));
        assertEquals(R.id.aty_mine_radbtnMan, ((RadioGroup) mine.findViewById(R.id.aty_mine_radgrp)).getCheckedRadioButtonId());

        // The nickname is cleared first to check that an empty nickname is refused before the
        // valid edit is saved.
        type(mine, R.id.aty_mine_textNickName, "");
        click(mine, R.id.aty_mine_fbtnSave);
        assertEquals("请输入昵称", toast());
        type(mine, R.id.aty_mine_textNickName, "小王");
        ((RadioGroup) mine.findViewById(R.id.aty_mine_radgrp)).check(R.id.aty_mine_radbtnWoman);
        ((CheckBox) mine.findViewById(R.id.aty_mine_cbSpicy)).setChecked(true);
        type(mine, R.id.aty_mine_textHeight, "172");
        click(mine, R.id.aty_mine_fbtnSave);
        assertEquals("修改成功", toast());
        assertEquals("小王", WeApplication.getWeInstance().getUserInfo().get("m_nickname"));

        // A fresh MineAty must show the saved nickname, height, spicy box and gender once its load
        // settles. This proves the values do not come from the first screen's widgets.
        MineAty again = Host.start(MineAty.class, null);
        settle();
        assertEquals("小王", text(again, R.id.aty_mine_textNickName));
        assertEquals("172", text(again, R.id.aty_mine_textHeight));
        assertTrue(((CheckBox) again.findViewById(R.id.aty_mine_cbSpicy)).isChecked());
        assertEquals(R.id.aty_mine_radbtnWoman, ((RadioGroup) again.findViewById(R.id.aty_mine_radgrp)).getCheckedRadioButtonId());
        // Logging out from the reopened screen must clear the login flag.
        click(again, R.id.aty_mine_fbtnLogout);
        assertFalse(Config.isLogin());
    }
}
