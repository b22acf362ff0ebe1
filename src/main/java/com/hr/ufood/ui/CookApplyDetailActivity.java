/*
 * A form for applying to become a cook with a shop. It prefills the real-name, shop-name and phone
 * fields from the stored user info, and both address sets from the application's location map.
 * Tapping the shop-address or district rows opens CookAddressActivity, and onActivityResult routes
 * the result by request code to the matching address set. The submit button checks the inputs,
 * then calls ShopApi.applyCooker with a progress dialog shown; on success it marks the user as
 * type 1, sends a broadcast and closes after a short delay.
 */
package com.hr.ufood.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.manager.MyDialog;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

public class CookApplyDetailActivity extends HRTitleActivity
{

	@ViewInject(R.id.etRealName)
	private EditText etRealName;// 真实姓名
	@ViewInject(R.id.tvShopAddress)
	private TextView tvShopAddress;
	@ViewInject(R.id.shop_name)
	private EditText shop_name;
	@ViewInject(R.id.tvSex)
	private TextView tvSex;
	@ViewInject(R.id.tvAllAdress)
	private TextView tvAllAdress;
	@ViewInject(R.id.phone)
	private EditText edPhone;
	/**
	 * Shop address parts, seeded from location at start or replaced by an ADDRESS_REQUESTCODE
	 * result; these are the address values sent to applyCooker.
	 */
	private String province = "";
	private String city = "";
	private String district = "";
	private String detailaddr = "";
	private String shopaddr = "";
	/**
	 * Second address set, filled from the district picker; only shopaddr2 starts as "", the other
	 * four start as null, and shopaddr2 keeps just the province.
	 */
	private String province2, city2, district2, detailAddress2, shopaddr2 = "";
	private UserInfoVo userInfoVo;
	/**
	 * These two codes let onActivityResult tell the shop-address picker from the district picker.
	 */
	private static final int ADDRESS_REQUESTCODE = 1001;
	private static final int MYINFO_ADDRESS_REQUESTCODE = 1002;

	@Override
	protected void initTitle()
	{
		setBtnBack();
		setTitleContent("我的店铺");
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.cookaplaydetail_activity;
	}

	@Override
	protected void initialized()
	{
		baseInit();
		userInfoVo = getUserInfoVo();
		etRealName.setText(userInfoVo.getNick_name());
		shop_name.setText(userInfoVo.getNick_name() + "的家");
		if (userInfoVo.getUsername() != null)
		{
			edPhone.setText(userInfoVo.getUsername());
		}
		try
		{
			// If any of these four keys is missing, the method returns with both address sets
			// unset, so the user must pick them before submit passes validation.
			if (application.getLocationInfo().get("PROVINCE") == null
					|| application.getLocationInfo().get("CITY") == null
					|| application.getLocationInfo().get("DISTRICT") == null
					|| application.getLocationInfo().get("STREET") == null)
			{
				return;
			}
			// Chained assignments seed both address sets with the same location, so the district
			// check can pass without opening the district picker.
			province2 = province = (String) application.getLocationInfo().get("PROVINCE");
			city2 = city = (String) application.getLocationInfo().get("CITY");
			district2 = district = (String) application.getLocationInfo().get("DISTRICT");
			detailAddress2 = detailaddr = (String) application.getLocationInfo().get("STREET")
					+ (String) application.getLocationInfo().get("STREET_NUMBER");
			shopaddr2 = province2;
			// For example, parts "P", "C", "D" and "S1" give "PCDS1"; the same text goes to both
			// address views.
			shopaddr = province + city + district + detailaddr;
			if (shopaddr != null)
			{
				tvShopAddress.setText(shopaddr);
				tvAllAdress.setText(shopaddr);
			}
		} catch (Exception e)
		{
		}
	}

	@OnClick(
	{ R.id.tvShopAddress, R.id.cookapplydetail_enter, R.id.rlSexChoose, R.id.rlDistrict })
	public void onMyClick(View view){
		Intent intent;
		switch (view.getId())
		{
			case R.id.tvShopAddress:
				intent = new Intent();
				intent.putExtra("edit_type", "cookapply");
				intent.setClass(this, CookAddressActivity.class);
				startActivityForResult(intent, ADDRESS_REQUESTCODE);
				break;
			case R.id.rlSexChoose:
				// The dialog position is the array index (0 or 1), and applyCookMethod maps the
				// chosen label back to the same index.
				String itemString[] =
				{ "女", "男" };
				new MyDialog(this).showDialog(false, "请选择性别", null, itemString, 0, null,
						new Interface.DialogActionItemClink() {

							@Override
							public void onIntemClink(DialogInterface dialog, int position)
							{
								if (position == 0)
								{
									tvSex.setText("女");
								} else
								{
									tvSex.setText("男");
								}
							}
						});
				break;
			case R.id.rlDistrict:
				intent = new Intent();
				intent.putExtra("edit_type", "myinfo");
				intent.setClass(getBaseContext(), CookAddressActivity.class);
				startActivityForResult(intent, MYINFO_ADDRESS_REQUESTCODE);
				break;
			case R.id.cookapplydetail_enter:
				hideSoftKeyboard();
				applyCookMethod();
				break;
			default:
				break;
		}
	}

	private void applyCookMethod()
	{
		String realName = etRealName.getText().toString();
		String sex = tvSex.getText().toString();
		// It stays -1 when no label is chosen; sex is not validated, so "-1" can be sent.
		int sexPosition = -1;
		if (sex.equals("女"))
		{
			sexPosition = 0;
		} else if (sex.equals("男"))
		{
			sexPosition = 1;
		}
		String shopName = shop_name.getText().toString();
		// The checks run in order and stop at the first empty field, showing one toast: name,
		// phone, shop name, shop address, district.
		if (TextUtils.isEmpty(realName))
		{
			showToast("请输入真实姓名");
		} else
		{
			String phone = edPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone))
			{
				showToast("请输入手机号码");
			} else if (TextUtils.isEmpty(shopName))
			{
				showToast("请输入店铺名称");
			} else if (TextUtils.isEmpty(shopaddr))
			{
				showToast("请选择店铺地址");
			} else if (TextUtils.isEmpty(shopaddr2))
			{
				showToast("请选择籍贯");
			} else
			{
				ShopApi api = new ShopApi();
				// sexPosition + "" passes the index as a string, e.g. 1 becomes "1".
				api.applyCooker(getUserInfoVo().getUid(), getUserInfoVo().getNick_name(), getUserInfoVo()
						.getHead_picture(), phone, sexPosition + "", realName, shopName, province, city,
						district, detailaddr, shopaddr2, new PanLvApi.ApiCallBack()
						{

							@Override
							public void onStart()
							{
								super.onStart();
								showProgressDialog();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo)
							{
								super.onSuccess(responseInfo);
								// A non-zero code leaves the screen open and hands the response to
								// ErrorCode.getData for the user message.
								int error = ErrorCode.getError(responseInfo.result);
								if (error != 0)
								{
									removeProgressDialog();
									ErrorCode.getData(getBaseContext(), responseInfo.result);
								} else
								{
									// Marks the cached user as type 1 and broadcasts the success
									// action so listeners for that action can react.
									getUserInfoVo().setUser_type(1);
									sendBroadcast(new Intent("com.hr.ufood.ACTION_cookapply_success"));
									// The 250 ms timer has a tick interval equal to its length, so
									// only onFinish does work: it removes the dialog and closes
									// the screen.
									new CountDownTimer(250, 250)
									{
										@Override
										public void onTick(long millisUntilFinished)
										{
										}

										@Override
										public void onFinish()
										{
											removeProgressDialog();
											finish();
										}
									}.start();
								}
							}

							@Override
							public void onFailure(HttpException exception, String message)
							{
								super.onFailure(exception, message);
								// On a transport failure the dialog is removed and the form stays
								// filled in for another try.
								removeProgressDialog();
							}
						});

			}
		}

	}

	@Override
	protected void requestData()
	{

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; any returned intent, even from a cancelled picker, replaces
		// the fields.
		if (requestCode == ADDRESS_REQUESTCODE && data != null)
		{
			try
			{
				String _province = data.getStringExtra("province");
				String _city = data.getStringExtra("city");
				String _district = data.getStringExtra("district");
				String address = data.getStringExtra("detail_address");
				province = _province;
				city = _city;
				district = _district;
				detailaddr = address;
				// The shop address is rebuilt from the four extras and shown in tvShopAddress
				// only.
				shopaddr = province + city + district + detailaddr;
				tvShopAddress.setText(shopaddr);
			} catch (Exception e)
			{
			}
		}else if (requestCode == MYINFO_ADDRESS_REQUESTCODE && data != null)
		{
				province2 = data.getStringExtra("province");
				city2 = data.getStringExtra("city");
				district2 = data.getStringExtra("district");
				detailAddress2 = data.getStringExtra("detail_address");
				// Each missing part becomes "", so the joined text never shows "null".
				if (TextUtils.isEmpty(province2))
				{
					province2 = "";
				}
				if (TextUtils.isEmpty(city2))
				{
					city2 = "";
				}
				if (TextUtils.isEmpty(district2))
				{
					district2 = "";
				}
				if (TextUtils.isEmpty(detailAddress2))
				{
					detailAddress2 = "";
				}
				// For example, "P", "C", "" and "A" display as "P,C,,A", while only "P" is kept in
				// shopaddr2 for the submit check and the request.
				String _shopaddr2 = province2 + "," + city2 + "," + district2
						+ "," + detailAddress2;
				shopaddr2 = province2;
				tvAllAdress.setText(_shopaddr2);
		}
	}

}
