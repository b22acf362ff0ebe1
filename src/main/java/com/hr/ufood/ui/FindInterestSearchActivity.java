/*
 * Shows the search layout under a back button and a title; requestData is empty, so nothing is
 * fetched here.
 */
package com.hr.ufood.ui;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.zero.hcd.ui.R;

public class FindInterestSearchActivity extends HRTitleActivity {

    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("发现同好");
    }

    @Override
    protected int getLayoutResId() {

        return R.layout.activity_findinterest_search;
    }

    @Override
    protected void initialized() {
        baseInit();
    }

    @Override
    protected void requestData() {

    }
}
