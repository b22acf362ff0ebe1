package com.hr.ufood.ui;

import com.zero.hcd.ui.aboutus.AboutsUsAty;

/**
 * ufood's "关于我们" (Me tab, HomeActivity): the same screen as the customer program's
 * AboutsUsAty, which shows the about text from the server and the app version.
 */
public class AboutUsActivity extends AboutsUsAty {
}
