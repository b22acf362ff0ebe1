/*
 * Screen with a back button and a title, whose search row opens FindInterestSearchActivity; it
 * loads no data of its own.
 */
package com.hr.ufood.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

public class FindInterestActivity extends HRTitleActivity {

    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("发现同好");
    }

    @Override
    protected int getLayoutResId() {

        return R.layout.activity_findinterest;
    }

    @Override
    protected void initialized() {
        baseInit();
    }

    @Override
    protected void requestData() {

    }

    /**
     * Bound by the xUtils OnClick annotation; rlSearch is the only id listed, so the default
     * branch is never reached.
     */
    @OnClick({R.id.rlSearch})
    private void onMyClick(View v) {

        switch (v.getId()) {
            case R.id.rlSearch:
                startActivity(FindInterestSearchActivity.class, null);
                break;

            default:
                break;
        }
    }

    @ViewInject(R.id.rlSearch)
    private RelativeLayout rlSearch;
}
