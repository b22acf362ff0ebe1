/*
 * Shows a titled menu of four rows, and each tap opens its own activity with no extras; the
 * fragment loads no data and keeps no state beyond its injected views.
 */
package com.hr.ufood.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.hr.ufood.ui.FindInterestActivity;
import com.hr.ufood.ui.MyCircleActivity;
import com.hr.ufood.ui.PlazaActivity;
import com.hr.ufood.ui.PrivateMessageActivity;
import com.hr.ufood.ui.base.HRTitleFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

public class DiscoveryFragment extends HRTitleFragment {
	@ViewInject(R.id.rlMyCircle)
	private RelativeLayout rlMyCicle;
	@ViewInject(R.id.rlPlaza)
	private RelativeLayout rlPlaza;
	@ViewInject(R.id.rlSameHabits)
	private RelativeLayout rlSameHabits;
	@ViewInject(R.id.rlPrivateMessage)
	private RelativeLayout rlPrivateMessage;

	@Override
	protected void init(View v) {
		super.init(v);
		baseInit(v);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fx_fragment;
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void initTitle() {
		setTitleContent("发现");
	}

	/**
	 * One handler serves all four rows by switching on the clicked view's id; an id outside these
	 * four matches no case and does nothing.
	 */
	@OnClick({ R.id.rlMyCircle, R.id.rlPlaza, R.id.rlSameHabits,
			R.id.rlPrivateMessage })
	public void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.rlMyCircle:
			startActivity(MyCircleActivity.class, null);
			break;
		case R.id.rlPlaza:
			startActivity(PlazaActivity.class, null);
			break;
		case R.id.rlSameHabits:
			startActivity(FindInterestActivity.class, null);
			break;
		case R.id.rlPrivateMessage:
			startActivity(PrivateMessageActivity.class, null);
			break;
		}
	}

}
