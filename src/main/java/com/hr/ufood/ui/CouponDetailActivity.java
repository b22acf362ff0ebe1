/*
 * Shows a coupon detail screen with a back button, a fixed title and the coupon detail layout, and
 * requests no data.
 */
package com.hr.ufood.ui;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.zero.hcd.ui.R;

public class CouponDetailActivity extends HRTitleActivity{

	@Override
	protected void initTitle() {
		this.setBtnBack();
		this.setTitleContent("优惠券详情");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_coupondetail;
	}

	@Override
	protected void initialized() {
		this.baseInit();
	}

	@Override
	protected void requestData() {
	}

}
