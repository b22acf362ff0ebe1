/*
 * Shows a back button, a title and a fixed layout; it loads no data and handles no events.
 */
package com.hr.ufood.ui;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.zero.hcd.ui.R;

public class ShareContentActivity extends HRTitleActivity{

    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("分享");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sharecontent;
    }

    @Override
    protected void initialized() {
        baseInit();
    }

    @Override
    protected void requestData() {

    }


}
