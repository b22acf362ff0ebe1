/*
 * Shows the hot-shops screen with a back button and title over its layout; it only runs the base
 * initialisation and requests no data.
 */
package com.hr.ufood.ui;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.zero.hcd.ui.R;

/**
 * 最热店铺
 */
public class HotShopActivity extends HRTitleActivity {

    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("最热店铺");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hotshop;
    }

    @Override
    protected void initialized() {
        baseInit();
    }

    @Override
    protected void requestData() {

    }
}
