/*
 * Shows the health report screen: it sets a back button and title, supplies its layout and runs
 * the base initialisation; no data is requested here.
 */
package com.hr.ufood.ui;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.DountChartView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

/**
 * 健康报告
 */
public class HealthReportsActivity extends HRTitleActivity {
    @ViewInject(R.id.iv_circle_view)
    private DountChartView iv_circle_view;
	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("健康报告");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_me_healthreports;
	}

	@Override
	protected void initialized() {
		baseInit();
	}

	@Override
	protected void requestData() {
	}

}
