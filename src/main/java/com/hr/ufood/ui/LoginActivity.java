/*
 * Login screen offering phone-and-password login through LoginManager, or third-party login
 * through ThrirdLoginManager, with both managers created in initialized. Each manager reports
 * through an inner callback class that shows the progress dialog on start and removes it on every
 * outcome. On success both mark the app logged in, send the "com.hr.ufood.ACTION_Login_success"
 * broadcast and finish the screen. The iscancer flag records whether a third-party login that was
 * started came back through onActivityResult; if it did not, onResume clears the dialog.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.ufood.application.MyApplication;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.manager.LoginManager;
import com.hr.ufood.manager.ThrirdLoginManager;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.LogUtil;
import com.hr.ufood.utils.RegisterUtil;
import com.hr.ufood.widget.ClearEditText;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zero.hcd.ui.R;

public class LoginActivity extends HRTitleActivity {

	private LoginManager loginManager;

	@ViewInject(R.id.login_uid)
	private ClearEditText edUid;
	@ViewInject(R.id.login_pwd)
	private ClearEditText edPasswd;
	@ViewInject(R.id.login_login)
	private TextView tvLogin;
	@ViewInject(R.id.login_register)
	private TextView tvRegister;
	@ViewInject(R.id.login_forget)
	private TextView tvForget;
	@ViewInject(R.id.login_wechat)
	private LinearLayout llWechat;
	@ViewInject(R.id.login_qq)
	private LinearLayout llQQ;
	@ViewInject(R.id.login_sina)
	private LinearLayout llSina;
	
	private ThrirdLoginManager thrirdLoginManager;
	
	/**
	 * True from the start of a third-party login until onActivityResult. If onResume still sees it
	 * true, no result came back and the dialog is dropped.
	 */
	private boolean iscancer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.login_activity;
	}

	@Override
	protected void initTitle() {
		
	}

	@Override
	protected void initialized() {
		// LoginManager gets the base context, while ThrirdLoginManager gets the activity itself.
		loginManager = new LoginManager(this.getBaseContext(), new logincallback());
		thrirdLoginManager = new ThrirdLoginManager(this, new thrirdLoginCallBack());
	}

	@Override
	protected void requestData() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// a third-party login was started but returned without a result
		if(iscancer){
			removeProgressDialog();
		}
	}

	@OnClick({ R.id.login_login, R.id.login_register, R.id.login_forget,R.id.login_qq,R.id.login_wechat,R.id.login_sina,R.id.login_forget  })
	public void myclink(View view) {
		if (tvLogin == view) {
			loginAction();
		} else if (tvRegister == view) {
			startActivity(RegisterActivity.class, null);
		} else if (tvForget == view) {
			startActivity(ForgetPasswdActivity.class, null);
		}else if(llWechat == view){
			if(thrirdLoginManager!=null){
				iscancer = true;
				thrirdLoginManager.login(SHARE_MEDIA.WEIXIN);
			}
		}else if(llQQ == view){
			if(thrirdLoginManager!=null){
				iscancer = true;
				thrirdLoginManager.login(SHARE_MEDIA.QQ);
			}
		}else if(llSina == view){
			if(thrirdLoginManager!=null){
				iscancer = true;
				thrirdLoginManager.login(SHARE_MEDIA.SINA);
			}
		}
		

	}

	@Override
	public void finish() {
		// Every close path, including after a successful login, passes through here and sets
		// hasAnimiation_type to 1 before the base finish runs.
		hasAnimiation_type = 1;
		super.finish();
	}

	private void loginAction() {
		// Both fields are trimmed before validation, so leading or trailing spaces in the password
		// are never sent.
		String uid = edUid.getText().toString().trim();
		// Validation stops at the first failure: a bad phone number shows the "enter phone number"
		// alert and the password is not checked at all.
		if (!RegisterUtil.validatePhone(uid)) {
			new SweetAlertDialog(LoginActivity.this).setTitleText("请输入手机号！").show();
			return;
		}
		String pwd = edPasswd.getText().toString().trim();
		if (!RegisterUtil.validatePassword(pwd)) {
			new SweetAlertDialog(LoginActivity.this).setTitleText("请输入不少于6位的密码！")
					.show();
			return;
		}
		loginManager.login(uid, pwd);
	}

	private class logincallback implements Interface.LoginCallBack {

		@Override
		public void start() {
			showProgressDialog();
		}

		@Override
		public void success() {
			removeProgressDialog();
			MyApplication.getInstance().setLogin(true);
			Intent intent = new Intent();
			intent.setAction("com.hr.ufood.ACTION_Login_success");
			LoginActivity.this.sendBroadcast(intent);
			finish();
		}

		@Override
		public void error(int errorId, String errorMsg) {
			removeProgressDialog();
			// Only errorId 0 produces a toast; any other id just closes the dialog silently.
			if (errorId == 0) {
				showToast_HR(errorMsg);
			}
		}

	}
	
	
	private class thrirdLoginCallBack implements Interface.ThrirdLoginCallBack{

		@Override
		public void start() {
			showProgressDialog();
		}

		@Override
		public void success() {
			removeProgressDialog();
			MyApplication.getInstance().setLogin(true);
			Intent intent = new Intent();
			intent.setAction("com.hr.ufood.ACTION_Login_success");
			LoginActivity.this.sendBroadcast(intent);
			finish();
		
		}

		@Override
		public void error(int type, String error) {
			removeProgressDialog();
			// A type of -1 shows the supplied message; any other type shows the fixed "login
			// failed" text.
			if(type==-1){
				showToast_HR(error);
			}else{
				showToast_HR("登录失败！");
			}
		}

		@Override
		public void cancer(int type, String error) {
			// Cancelling only drops the dialog, without any message.
			removeProgressDialog();
			
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("onActivityResult");
		if(thrirdLoginManager!=null){
			// Cleared before forwarding, so the following onResume leaves the dialog for the
			// third-party callback to close.
			iscancer = false;
			thrirdLoginManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
}
