/*
 * Shows one dinner item passed in the intent extra "data" and lets the user apply to join it with
 * a phone number and one of three payment choices. If the extra is missing or unreadable, the
 * screen closes at once. Otherwise the item's fields fill the labels. The paytype field is shared
 * by three methods: the click handler sets it, changePayType redraws the check marks from it, and
 * enter() checks that it is set before sending it to OrderApi.applyJoin. A successful reply closes
 * both DinnerDetailActivity and this screen.
 */
package com.hr.ufood.ui;

import android.view.View;
import android.widget.TextView;

import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.RegisterUtil;
import com.hr.ufood.widget.ClearEditText;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.tool.AppManager;
import com.zero.hcd.ui.R;

public class ApplyJoinActivity extends HRTitleActivity {

	// ---------views
	@ViewInject(R.id.dinnerapplyjoin_name)
	private TextView tvShopName;
	@ViewInject(R.id.dinnerapplyjoin_addr)
	private TextView tvAddr;
	@ViewInject(R.id.dinnerapplyjoin_time)
	private TextView tvTime;
	@ViewInject(R.id.dinnerapplyjoin_price)
	private TextView tvPrice;
	@ViewInject(R.id.dinnerapplyjoin_stock)
	private TextView tvStock;
	@ViewInject(R.id.dinnerapplyjoin_wx_icon)
	private TextView tvWXIcon;
	@ViewInject(R.id.dinnerapplyjoin_zfb_icon)
	private TextView tvZFBIcon;
	@ViewInject(R.id.dinnerapplyjoin_vip_icon)
	private TextView tvVIPIcon;
	/**
	 * The value from this field is trimmed and must pass RegisterUtil.validatePhone in enter()
	 * before any request is sent.
	 */
	@ViewInject(R.id.dinnerapplyjoin_phone)
	private ClearEditText edPhone;

	// --------datas
	private GoodsVo goodsVo;
	/**
	 * 支付方式 0=会员支付 1=微信支付 2=支付宝支付
	 */
	private int paytype = -1;

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("申请加入");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.applyjoin_activity;
	}

	@Override
	protected void initialized() {
		baseInit();
		try {
			// Any failure here is caught and treated as no item, and the screen then closes. This
			// includes an intent with no extras or an extra that is not a GoodsVo.
			goodsVo = (GoodsVo) getIntent().getExtras().getSerializable("data");
		} catch (Exception e) {
			goodsVo = null;
		}
		// initData is reached only with a non-null goodsVo, so its getters never run on null.
		if (goodsVo == null) {
			finish();
		} else {
			initData();
		}
	}

	@Override
	protected void requestData() {

	}

	@OnClick({ R.id.dinnerapplyjoin_cancer, R.id.dinnerapplyjoin_enter, R.id.dinnerapplyjoin_wx_layout,
			R.id.dinnerapplyjoin_zfb_layout, R.id.dinnerapplyjoin_vip_layout })
	public void myclink(View v) {
		// Each payment row sets paytype to the code its field comment lists for that row and then
		// redraws the icons. Cancel closes the screen without sending anything.
		switch (v.getId()) {
		case R.id.dinnerapplyjoin_wx_layout:
			paytype = 1;
			changePayType();
			break;
		case R.id.dinnerapplyjoin_zfb_layout:
			paytype = 2;
			changePayType();
			break;
		case R.id.dinnerapplyjoin_vip_layout:
			paytype = 0;
			changePayType();
			break;
		case R.id.dinnerapplyjoin_cancer:
			finish();
			break;
		case R.id.dinnerapplyjoin_enter:
			enter();
			break;

		default:
			break;
		}
	}

	private void initData() {
		try {
			tvShopName.setText(goodsVo.getGoods_name());
			// The address is the province, city, district and street parts joined with no
			// separator between them.
			tvAddr.setText(goodsVo.getProvince_name() + goodsVo.getCity_name() + goodsVo.getDistrict_name()
					+ goodsVo.getAddress());
			tvTime.setText(goodsVo.getGoods_time_name());
			// The price is divided by 100 before it is placed between ¥ and 元. With an integer
			// value such as 1250, the division drops the remainder and shows ¥12元.
			tvPrice.setText("¥" + (goodsVo.getGoods_price() / 100) + "元");
			tvStock.setText(goodsVo.getStock() + "人");
		} catch (Exception e) {
		}
	}

	/**
	 * 改变选择支付方式的UI显示
	 */
	private void changePayType() {
		// Exactly one icon gets checked_icon for codes 0 to 2. The initial -1 falls to default and
		// leaves all icons unchanged.
		switch (paytype) {
		case 0:
			tvWXIcon.setBackgroundResource(R.drawable.check_icon);
			tvZFBIcon.setBackgroundResource(R.drawable.check_icon);
			tvVIPIcon.setBackgroundResource(R.drawable.checked_icon);
			break;
		case 1:
			tvWXIcon.setBackgroundResource(R.drawable.checked_icon);
			tvZFBIcon.setBackgroundResource(R.drawable.check_icon);
			tvVIPIcon.setBackgroundResource(R.drawable.check_icon);
			break;
		case 2:
			tvWXIcon.setBackgroundResource(R.drawable.check_icon);
			tvZFBIcon.setBackgroundResource(R.drawable.checked_icon);
			tvVIPIcon.setBackgroundResource(R.drawable.check_icon);
			break;

		default:
			break;
		}
	}

	/**
	 * 点击确定按钮
	 */
	private void enter() {
		// -----------------检形--------------
		String phone = edPhone.getText().toString().trim();
		// The phone is checked before the payment type, so when both are missing only the phone
		// prompt appears.
		if (!RegisterUtil.validatePhone(phone)) {
			new SweetAlertDialog(this).setTitleText("温馨提示").setContentText("请正确输入你的手机号，方便主人联系！").show();
			return;
		}
		// -1 is the initial value and means no payment row has been tapped yet.
		if (paytype == -1) {
			new SweetAlertDialog(this).setTitleText("请选择支付方式！").show();
			return;
		}
		// -------------------------------------
		OrderApi api = new OrderApi();
		// paytype and the goods id are sent as decimal strings; for example, paytype 2 becomes
		// "2".
		api.applyJoin(getUserInfoVo().getUid(), String.valueOf(goodsVo.getGoods_id()), phone, String.valueOf(paytype),
				new PanLvApi.ApiCallBack() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						removeProgressDialog();
						// A non-zero code in the reply body is passed to ErrorCode.getData, and
						// the screen stays open so the user can try again.
						int errorCode = ErrorCode.getError(response.result);
						if (errorCode != 0) {
							ErrorCode.getData(getBaseContext(), response.result);
						} else {
							try {
								// On success the DinnerDetailActivity instance is closed along
								// with this screen, and then the toast is shown.
								AppManager.getInstance().killActivity(DinnerDetailActivity.class);
								finish();
								showToast_HR("申请成功！");
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						super.onFailure(exception, message);
						// The progress dialog opened in onStart is removed on both the success
						// path and the failure path.
						removeProgressDialog();
						showToast_HR("申请失败！");
					}
				});
	}

}
