/*
 * Edits the shop's bank account holder, account number and bank, starting from the values in
 * getShopInfoVo. Saving checks that all three are non-empty and sends only the fields that differ
 * to ShopApi.setShopBankAccount. The changes are written into the object returned by clone(),
 * which is passed to setShopInfoVo only after the server reports code 0, followed by a broadcast.
 * The left button asks whether to save when ischange finds an edit, and otherwise just closes.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.ClearEditText;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 收款账户界面
 */
public class CardNumActivity extends HRTitleActivity {

	// ------------views
	@ViewInject(R.id.card_name)
	private ClearEditText edName;
	@ViewInject(R.id.card_id)
	private ClearEditText edId;
	@ViewInject(R.id.card_addr)
	private ClearEditText edAddr;

	// -----------datas
	private ShopInfoVo _shopInfoVo;
	/**
	 * These three fields hold the latest form values. ischange and saveInfoAction both reload them
	 * from the edit fields before comparing.
	 */
	private String cardname;
	private String cardid;
	private String cardaddr;

	@Override
	protected void initTitle() {
		setTitleTxtLeft("取消");
		setTitleContent("收款账户");
		setTitleTxtRight("保存");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.cardnum_activity;
	}

	@Override
	protected void initialized() {
		baseInit();
		// Edits go into the object returned by clone(). It becomes the shop info through
		// setShopInfoVo only when the server accepts the save.
		_shopInfoVo = getShopInfoVo().clone();
		initData();
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		saveInfoAction();
	}

	@Override
	protected void titleTxtLeft() {
		super.titleTxtLeft();
		// Confirming the dialog runs the full save, including validation, and the screen closes
		// only if that save succeeds. Cancelling discards the edits and closes.
		if (ischange()) {
			new SweetAlertDialog(this).setTitleText("温馨提示").setContentText("账户信息有变动，是否保存？").setCancelText("取消")
					.setConfirmText("确定").showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
							finish();
						}
					}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
							saveInfoAction();
						}
					}).show();
		} else {
			finish();
		}
	}

	/**
	 * 填充对应的收款账户信息到界面上
	 */
	private void initData() {
		cardname = getShopInfoVo().getBank_user_name();
		cardid = getShopInfoVo().getBank_account_number();
		cardaddr = getShopInfoVo().getBank_name();
		edName.setText(cardname);
		edId.setText(cardid);
		edAddr.setText(cardaddr);
	}

	/**
	 * 判断收款账户信息是否有变动
	 * 
	 * @return true 有变动
	 */
	private boolean ischange() {
		String _cardname = getShopInfoVo().getBank_user_name();
		String _cardid = getShopInfoVo().getBank_account_number();
		String _cardaddr = getShopInfoVo().getBank_name();
		cardname = edName.getText().toString().trim();
		cardid = edId.getText().toString().trim();
		cardaddr = edAddr.getText().toString().trim();
		// The comparison is against the current shop info, not the copy. If a stored value is
		// null, equals returns false and the form counts as changed.
		return (!cardname.equals(_cardname) || !cardid.equals(_cardid) || !cardaddr.equals(_cardaddr));
	}

	/**
	 * 保存收款账户信息
	 */
	private void saveInfoAction() {
		// --------------------
		String _cardname = getShopInfoVo().getBank_user_name();
		String _cardid = getShopInfoVo().getBank_account_number();
		String _cardaddr = getShopInfoVo().getBank_name();
		cardname = edName.getText().toString().trim();
		cardid = edId.getText().toString().trim();
		cardaddr = edAddr.getText().toString().trim();
		// ---------------检测形式
		if (TextUtils.isEmpty(cardname)) {
			new SweetAlertDialog(this).setTitleText("请输入户主名称！").show();
			return;
		}
		if (TextUtils.isEmpty(cardid)) {
			new SweetAlertDialog(this).setTitleText("请输入收款账号！").show();
			return;
		}
		if (TextUtils.isEmpty(cardaddr)) {
			new SweetAlertDialog(this).setTitleText("请输入开户行！").show();
			return;
		}
		// -----------------
		Map<String, String> map = new HashMap<String, String>();
		if (!cardname.equals(_cardname)) {
			map.put("bank_user_name", cardname);
			_shopInfoVo.setBank_user_name(cardname);
		}
		if (!cardid.equals(_cardid)) {
			map.put("bank_account_number", cardid);
			_shopInfoVo.setBank_account_number(cardid);
		}
		if (!cardaddr.equals(_cardaddr)) {
			map.put("bank_name", cardaddr);
			_shopInfoVo.setBank_name(cardaddr);
		}
		ShopApi api = new ShopApi();
		api.setShopBankAccount(getShopInfoVo().getShop_id(), map, new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				removeProgressDialog();
				int errorCode = ErrorCode.getError(response.result);
				// A non-zero code is reported through ErrorCode.getData, and the stored shop info
				// keeps its old values.
				if (errorCode != 0) {
					ErrorCode.getData(getBaseContext(), response.result);
				} else {
					setShopInfoVo(_shopInfoVo);
					// The broadcast with this action string is sent only after the new info has
					// been stored through setShopInfoVo.
					sendBroadcast(new Intent("com.hr.ufood.ACTION_shopinfo_change"));
					showToast_HR("保存成功！");
					finish();
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				super.onFailure(exception, message);
				removeProgressDialog();
				// The toast with the message appears only when an exception object is present. The
				// progress dialog is closed in either case.
				if (exception != null) {
					showToast_HR("账户信息保存失败，错误：" + message);
				}
			}
		});
	}

}
