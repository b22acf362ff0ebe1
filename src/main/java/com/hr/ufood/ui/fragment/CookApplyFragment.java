/*
 * Shows a titled screen whose title-bar add button and cook_apply button both route by login
 * state. Logged-out users are sent to LoginActivity. Logged-in users go to HomeActivity from the
 * title button, or to CookApplyDetailActivity from cook_apply.
 */
package com.hr.ufood.ui.fragment;

import android.view.View;

import com.hr.ufood.application.MyApplication;
import com.hr.ufood.ui.CookApplyDetailActivity;
import com.hr.ufood.ui.HomeActivity;
import com.hr.ufood.ui.LoginActivity;
import com.hr.ufood.ui.base.HRTitleFragment;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

public class CookApplyFragment extends HRTitleFragment {

	@Override
	protected int getLayoutResId() {
		return R.layout.xc_fragment;
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void requestData() {

	}

	protected void init(View v) {
		super.init(v);
		baseInit(v);
	}

	protected void initTitle() {
		setTitleContent("下厨");
		setTitleAdd(0);
		getTitleAdd().setBackgroundResource(R.drawable.map_user_icon);
	}

	@Override
	protected void titleAdd() {
		super.titleAdd();
		if (!MyApplication.getInstance().isLogin()) {
			// hasAnimiation is set only on the login route, before LoginActivity starts.
			hasAnimiation = true;
			startActivity(LoginActivity.class, null, 1);
		}else{
			startActivity(HomeActivity.class, null, 1);
		}
	}

	@OnClick({ R.id.cook_apply })
	public void myclink(View v) {
		switch (v.getId()) {
		case R.id.cook_apply:
			// The apply screen also needs a loaded user object. If the user is logged in but
			// getUserInfoVo returns null, they still go to LoginActivity.
			if (MyApplication.getInstance().isLogin()&&getUserInfoVo()!=null) {
				startActivity(CookApplyDetailActivity.class, null);
			} else {
				startActivity(LoginActivity.class, null, 1);
			}
			break;
		default:
			break;
		}
	}

}
