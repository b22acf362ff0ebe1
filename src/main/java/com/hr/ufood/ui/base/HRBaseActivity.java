/*
 * Abstract activity base that hides the window title and passes the database handles and the
 * logged-in session objects (user, shop, account) through to the MyApplication singleton.
 * Subclasses read and write this shared state through these methods. The application reference is
 * cached in onCreate, so every accessor needs onCreate to have run first.
 */
package com.hr.ufood.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.hr.ufood.Vo.AccountVo;
import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.application.MyApplication;
import com.lidroid.xutils.DbUtils;
import com.milatec.frame.ui.BaseActivity;

public abstract class HRBaseActivity extends BaseActivity {

	private MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature only works before content is added to the window, so it is placed
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获得应用的
		myApplication = MyApplication.getInstance();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 隐藏键盘
	 */
	public void hideSoftKeyboard() {
		hideSoftKeyboard(getCurrentFocus());
	}

	/**
	 * 隐藏键盘
	 */
	public void hideSoftKeyboard(View view) {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when no view has focus; in that case nothing is hidden.
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	public DbUtils getDB() {
		return myApplication.getDB();
	}

	/**
	 * 操作已登录用户的基本信息
	 */
	public UserInfoVo getUserInfoVo() {
		return myApplication.getUserInfoVo();
	}

	public void setUserInfoVo(UserInfoVo userInfoVo) {
		myApplication.setUserInfoVo(userInfoVo);
	}

	public ShopInfoVo getShopInfoVo() {
		return myApplication.getShopInfoVo();
	}

	public void setShopInfoVo(ShopInfoVo shopInfoVo) {
		myApplication.setShopInfoVo(shopInfoVo);
	}

	public AccountVo getAccountVo() {
		return myApplication.getAccountVo();
	}

	public void setAccountVo(AccountVo accountVo) {
		myApplication.setAccountVo(accountVo);
	}

	public DbUtils getConfigDB() {
		return myApplication.getConfigDB();
	}

}
