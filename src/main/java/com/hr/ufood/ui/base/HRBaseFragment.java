/*
 * Fragment base that offers a typed MainActivity lookup, a network check that warns the user, and
 * the same session and database accessors as the activity base. Each accessor calls
 * MyApplication.getInstance() on every call instead of caching a reference. The lifecycle hooks
 * are empty defaults, and getLayoutResId returns 0 here; subclasses such as BTDFragment override
 * it to supply their layout.
 */
package com.hr.ufood.ui.base;

import android.view.View;

import com.hr.ufood.Vo.AccountVo;
import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.utils.NetworkUtils;
import com.lidroid.xutils.DbUtils;
import com.milatec.frame.ui.BaseFragment;
import com.zero.hcd.ui.R;

public class HRBaseFragment extends BaseFragment {

	@Override
	protected void init(View view) {
		super.init(view);
	}

	/**
	 * 
	 * @return Activity activty
	 */
	public MainActivity getMainActivity() {
		// Returns null both when the fragment is detached and when its host is some other
		// activity, so callers must check for null.
		return (getActivity() != null && getActivity() instanceof MainActivity) ? (MainActivity) getActivity()
				: null;
	}

	@Override
	protected int getLayoutResId() {
		return 0;
	}

	@Override
	protected void initialized() {

	}

	/**
	 * 检查网络是否可用
	 */
	public boolean checkNetWork() {
		// Starts at true. When the network helper reports no connection, the toast_network string
		// is shown and false is returned.
		boolean flag = true;
		if (!NetworkUtils.isnetWorkAvilable(getActivity())) {
			showToast(getResources().getString(R.string.toast_network));
			flag = false;
		}
		return flag;
	}

	@Override
	protected void requestData() {

	}

	/**
	 * 操作已登录用户的基本信息
	 */
	public UserInfoVo getUserInfoVo() {
		return MyApplication.getInstance().getUserInfoVo();
	}

	public void setUserInfoVo(UserInfoVo userInfoVo) {
		MyApplication.getInstance().setUserInfoVo(userInfoVo);
	}

	public ShopInfoVo getShopInfoVo() {
		return MyApplication.getInstance().getShopInfoVo();
	}

	public void setShopInfoVo(ShopInfoVo shopInfoVo) {
		MyApplication.getInstance().setShopInfoVo(shopInfoVo);
	}

	public AccountVo getAccountVo() {
		return MyApplication.getInstance().getAccountVo();
	}

	public void setAccountVo(AccountVo accountVo) {
		MyApplication.getInstance().setAccountVo(accountVo);
	}

	public DbUtils getDB() {
		return MyApplication.getInstance().getDB();
	}

	public DbUtils getConfigDB() {
		return MyApplication.getInstance().getConfigDB();
	}
}
