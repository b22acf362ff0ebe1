/*
 * Goods detail screen that shows its layout under a title with back and share buttons. Pressing
 * share only shows a toast, and requestData fetches nothing.
 */
package com.hr.ufood.ui;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.zero.hcd.ui.R;

//商品详情
public class FoodDetailActivity extends HRTitleActivity {

    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("商品详情");
        setTitleRight("分享");
    }

    @Override
    protected int getLayoutResId() {

        return R.layout.fooddetail_activity;
    }

    @Override
    protected void initialized() {
        baseInit();
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void titleBtnRight() {
        super.titleBtnRight();
        showToast_HR("分享");
    }
}
