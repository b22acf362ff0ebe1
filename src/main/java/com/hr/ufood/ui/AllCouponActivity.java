/*
 * Shows the coupon screen with a title and back button; tapping the view with id test opens
 * CouponDetailActivity, and requestData loads nothing.
 */
package com.hr.ufood.ui;

import android.view.View;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.zero.hcd.ui.R;

public class AllCouponActivity extends HRTitleActivity
{
	@Override
	protected void initTitle()
	{
		setBtnBack();
		setTitleContent("优惠券");
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_allcoupon;
	}

	@Override
	protected void initialized()
	{
		baseInit();
		findViewById(R.id.test).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(CouponDetailActivity.class, null);
			}
		});
	}

	@Override
	protected void requestData()
	{

	}

}
