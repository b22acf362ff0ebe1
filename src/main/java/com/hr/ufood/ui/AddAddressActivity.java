/*
 * Collects a new address made of a name, a phone number, a province, city and district chosen in a
 * bottom popup, and a detail line. The popup and its CityPicker are built on first use and then
 * reused. Its confirm button copies the three choices into fields and into the summary label. The
 * right title button checks the form and sends it with addUserAddr, closing the screen when the
 * server returns data.
 */
package com.hr.ufood.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.CityPicker;
import com.hr.ufood.widget.MyPopuWindow;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

public class AddAddressActivity extends HRTitleActivity
{
	@ViewInject(R.id.addaddress_ssq)
	private TextView tvSSQ;
	@ViewInject(R.id.etMyName)
	private EditText etMyName;
	@ViewInject(R.id.etPhone)
	private EditText etPhone;
	@ViewInject(R.id.etDetailAddress)
	private EditText etDetailAddress;

	@ViewInject(R.id.addaddress_layout)
	private LinearLayout llRoot;

	private MyPopuWindow mPopuWindow;
	private CityPicker mCityPicker;
	private TextView tvPopuEnter;
	private TextView tvPopuCancer;
	/**
	 * These stay null until the popup is confirmed once; newAddressMethod takes province as the
	 * sign that a region was picked.
	 */
	private String province;
	private String city;
	private String district;

	@Override
	protected void initTitle()
	{
		setBtnBack();
		setTitleContent("新建地址");
		setTitleTxtRight("确定");
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.addaddress_activity;
	}

	@Override
	protected void initialized()
	{
		baseInit();
	}

	@Override
	protected void requestData()
	{

	}

	private void initPopu1()
	{
		mPopuWindow = new MyPopuWindow(getBaseContext(), R.layout.city_popu, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
		mCityPicker = (CityPicker) mPopuWindow.getPopuRootView().findViewById(R.id.city_popu_citypicker);
		tvPopuEnter = (TextView) mPopuWindow.getPopuRootView().findViewById(R.id.city_popu_enter);
		tvPopuCancer = (TextView) mPopuWindow.getPopuRootView().findViewById(R.id.city_popu_cancer);

		tvPopuEnter.setOnClickListener(new onClickListener());
		tvPopuCancer.setOnClickListener(new onClickListener());
	}

	private void showPopu()
	{
		// The soft keyboard is hidden first so it is not left open over the picker.
		hideSoftKeyboard();
		// The popup is built lazily on the first call, so later calls reuse the same popup and
		// keep its picker state.
		if (mPopuWindow == null)
		{
			initPopu1();
		}
		mPopuWindow.show();
	}

	/**
	 * One class serves both popup buttons; each button gets its own instance, and the code
	 * branches on the view id.
	 */
	private class onClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.city_popu_enter:
				mPopuWindow.dismiss();
				// 省份
				province = mCityPicker.getSelectProvince();

				// 区市
				city = mCityPicker.getSelectCity();
				// 县
				district = mCityPicker.getSelectDistrict();
				// The parts are joined with an ideographic comma, so A, B and C give "A、B、C".
				tvSSQ.setText(province+"、" + city+"、" + district);

				break;
			case R.id.city_popu_cancer:
				mPopuWindow.dismiss();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void titleTxtRight()
	{
		super.titleTxtRight();
		newAddressMethod();
	}

	@OnClick(
	{ R.id.addaddress_ssq })
	public void myclink(View v)
	{
		switch (v.getId())
		{
		case R.id.addaddress_ssq:
			showPopu();
			break;
		}
	}

	private void newAddressMethod()
	{
		final String name = etMyName.getText().toString();
		final String phone = etPhone.getText().toString();
		String detailAddress = etDetailAddress.getText().toString();
		// Checks run in the order name, phone, region, detail address; the first empty one shows
		// its toast and nothing is sent. Only province is tested, so city and district go to the
		// server as the picker returned them.
		if (TextUtils.isEmpty(name))
		{
			showToast_HR("请输入姓名");
		}
		else
			if (TextUtils.isEmpty(phone))
			{
				showToast_HR("请输入联系电话");
			}
			else
				if (TextUtils.isEmpty(province))
				{
					showToast_HR("请选择地区");
				}
				else
					if (TextUtils.isEmpty(detailAddress))
					{
						showToast_HR("请输入详细地址");
					}
					else
					{
						new UserInfoApi().addUserAddr(getUserInfoVo().getUid(), name, phone, province, city, district, detailAddress, new PanLvApi.ApiCallBack()
						{
							@Override
							public void onStart()
							{
								super.onStart();
								// The progress dialog opened here is removed in both onSuccess and
								// onFailure.
								showProgressDialog();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0)
							{
								super.onSuccess(arg0);
								removeProgressDialog();
								String data = ErrorCode.getData(getBaseContext(), arg0.result);
								// Only a non-empty data result confirms and closes the screen;
								// otherwise the form stays open with its entries kept.
								if (!TextUtils.isEmpty(data))
								{
									showToast_HR("新建成功");
									finish();
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1)
							{
								super.onFailure(arg0, arg1);
								removeProgressDialog();
								showToast_HR("新建失败");
							}
						});
					}

	}
}
