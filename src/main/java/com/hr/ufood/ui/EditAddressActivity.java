/*
 * Edits one saved delivery address passed in by the caller and sends the changes to the server.
 * The address must arrive as a Serializable extra named "data"; without it the screen closes at
 * once. setData copies the address into the form and into the province, city and district fields,
 * and a city picker popup, built on first use, can overwrite those three. The Save title button
 * validates the form and submits through editUserAddr, closing the screen only when the reply
 * yields data.
 */
package com.hr.ufood.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.ufood.Vo.AddressVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.RegisterUtil;
import com.hr.ufood.widget.CityPicker;
import com.hr.ufood.widget.MyPopuWindow;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

public class EditAddressActivity extends HRTitleActivity {
	/**
	 * Passed to MyPopuWindow together with Gravity.BOTTOM when the picker popup is built.
	 */
	@ViewInject(R.id.editaddress_layout) private LinearLayout llRoot;
	@ViewInject(R.id.etMyName)
	private EditText etMyName;
	@ViewInject(R.id.etPhone)
	private EditText etPhone;
	@ViewInject(R.id.editaddress_ssq)
	private TextView tvSSQ;
	@ViewInject(R.id.etDetailAddress)
	private EditText etDetailAddress;
	
	private MyPopuWindow mPopuWindow;
	private CityPicker mCityPicker;
	private TextView tvPopuEnter;//确定
	private TextView tvPopuCancer;//取消
	/**
	 * Region parts are kept apart from tvSSQ's text; the request sends these three values, not the
	 * label.
	 */
	private String province;
	private String city;
	private String district;
	
	private AddressVo addressVo;

	@Override
	protected void initTitle() {
		setTitleLeft("取消");
		setTitleContent("地址编辑");
		setTitleTxtRight("保存");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.editaddress_activity;
	}

	@Override
	protected void initialized() {
		this.baseInit();
		// A missing extra gives null, and a value of another type throws on the cast; both cases
		// end in finish().
		try {
			addressVo = (AddressVo) getIntent().getSerializableExtra("data");
		} catch (Exception e) {
			addressVo = null;
		}
		if(addressVo==null){
			finish();
		}else{
			setData();
		}
	}
	
	@Override
	protected void requestData() {
		
	}
	
	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		editAddressMethod();
	}
	
	@Override
	protected void titleBtnLeft() {
		super.titleBtnLeft();
		finish();
	}

	private void setData() {
		etMyName.setText(addressVo.getConsignee_name());
		// Moves the cursor to the end of the prefilled name.
		etMyName.setSelection(etMyName.getText().length());
		etPhone.setText(addressVo.getMobile());
		province = addressVo.getProvince_name();
		city = addressVo.getCity_name();
		district = addressVo.getDistrict_name();
		// The first label joins the three names with nothing between them, while a picker choice
		// joins them with "、".
		tvSSQ.setText(province+""+city+""+district);
		etDetailAddress.setText(addressVo.getAddress());
	}
	
	@OnClick(R.id.editaddress_ssq)
	public void myclink(View v) {
		switch (v.getId()) {
		case R.id.editaddress_ssq:
			showPopu();
			break;
		}
	}
	
	/**
	 * Called only from showPopu when no popup exists yet. The picker and both buttons are looked
	 * up inside the popup's own root view, not the activity layout.
	 */
	private void initPopu1(){
		mPopuWindow =new MyPopuWindow(getBaseContext(), R.layout.city_popu,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
		mCityPicker =(CityPicker) mPopuWindow.getPopuRootView().findViewById(R.id.city_popu_citypicker);
		tvPopuEnter = (TextView) mPopuWindow.getPopuRootView().findViewById(R.id.city_popu_enter);
		tvPopuCancer = (TextView)mPopuWindow.getPopuRootView().findViewById(R.id.city_popu_cancer);
		tvPopuEnter.setOnClickListener(new onClickListener());
		tvPopuCancer.setOnClickListener(new onClickListener());
	}
	/**
	 * One listener class serves both popup buttons and tells them apart by view id; only Enter
	 * changes the stored region.
	 */
	private class onClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.city_popu_enter:
				mPopuWindow.dismiss();
				// Overwrites the values loaded from the address, so the next save sends the picked
				// region.
				province =mCityPicker.getSelectProvince();
				city =mCityPicker.getSelectCity();
				district =mCityPicker.getSelectDistrict();
				tvSSQ.setText(province+"、"+city+"、"+district);
				break;
			case R.id.city_popu_cancer:
				mPopuWindow.dismiss();
				break;
			}
		}
		
	}
	
	private void showPopu() {
		hideSoftKeyboard();
		if (mPopuWindow == null) {
			initPopu1();
		}
		mPopuWindow.show();
	}
	
	//地址 编辑
	private void editAddressMethod(){
		String myName = etMyName.getText().toString();
		String phone = etPhone.getText().toString();
		String detailAddress = etDetailAddress.getText().toString();

		// Checks run in order and only the first failure is reported; of the region, only province
		// is checked.
		if (TextUtils.isEmpty(myName)) {
			showToast("请输入姓名");
		} else if (!RegisterUtil.validatePhone(phone)) {
			showToast("请输入正确的联系电话");
		} else if (TextUtils.isEmpty(province)) {
			showToast("请选择地区");
		} else if (TextUtils.isEmpty(detailAddress)) {
			showToast("请输入详细地址");
		} else {

			UserInfoApi mUserInfoApi = new UserInfoApi();
			// address_id is turned into a string by concatenation, and the uid comes from
			// getUserInfoVo(), which is used here without a null check.
			mUserInfoApi.editUserAddr(getUserInfoVo().getUid(), addressVo.getAddress_id()+"", myName, phone, province, city, district, detailAddress, new PanLvApi.ApiCallBack(){
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					super.onSuccess(arg0);
					removeProgressDialog();
					// 获取json数据
					String jsonData = ErrorCode.getData(getBaseContext(), arg0.result);
					// An empty result from ErrorCode.getData leaves the form open with no toast
					// here, so the user can try again.
					if (!TextUtils.isEmpty(jsonData)) {
						showToast("编辑成功");
						finish();
					}
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					super.onFailure(arg0, arg1);
					removeProgressDialog();
					showToast("提交失败");
				}
			});
		}
	}
}
