/*
 * Edit form for one saved address, chosen by the "address_id" extra. requestData loads the address
 * with memberAddressInfo, and onComplete fills the form and the region IDs from it. Save sends the
 * form through editMemberAddress, and delete removes the address. onComplete tells replies apart
 * by whether the request URL contains "memberAddressInfo": the load fills the form, and any other
 * reply (save or delete) shows its message and closes. The region row reuses ProvinceAty with the
 * same result handling as AddAddressAty.
 */
package com.zero.hcd.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.tool.Commonly;
import com.zero.hcd.http.MemberAddress;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑地址
 * 
 */
public class EditAddressAty extends BaseAty implements
		RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.edit_address_etxt_name)
	private EditText etxtName;
	@ViewInject(R.id.edit_address_rdogrp)
	private RadioGroup radioGroup;
	@ViewInject(R.id.edit_address_tv_address)
	private TextView tvAddress;// 地址
	@ViewInject(R.id.edit_address_etxt_no)
	private EditText etxt_no;// 门牌号
	@ViewInject(R.id.edit_address_etxt_tel)
	private EditText etxtTel;// 手机号码

	private String sex;
	private String province;// 省ID
	private String city;// 市ID
	private String area;// 区ID

	private HashMap<String, String> mCity;

	private MemberAddress mAddress;// 网络请求

	private String address_id;

	private final int REQUEST_PROVINCE = 8978;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("编辑地址");
		radioGroup.setOnCheckedChangeListener(this);

        // Prefills the street field from the location info, preferring STREET and falling back to
        // FLOOR; the load reply's address later overwrites it.
        if (!TextUtils.isEmpty(application.getLocationInfo().get("STREET"))) {
            etxt_no.setText(application.getLocationInfo().get("STREET"));
        }else {
            etxt_no.setText(application.getLocationInfo().get("FLOOR"));
        }
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_edit_address;
	}

	@Override
	protected void initialized() {
		mAddress = new MemberAddress();
		// The extras must hold address_id; AddressManagerAty supplies it when a row is tapped in
		// manager mode.
		address_id = getIntent().getExtras().getString("address_id");
	}

	@Override
	protected void requestData() {
        showProgressContent();
		mAddress.memberAddressInfo(address_id, this);
	}

	@OnClick({ R.id.aty_edit_address_linearAddress,
			R.id.edit_address_fbtn_save, R.id.edit_address_fbtn_delete })
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.aty_edit_address_linearAddress:
			// 选择所在地区
			startActivityForResult(ProvinceAty.class, null, REQUEST_PROVINCE);
			break;
		case R.id.edit_address_fbtn_save:
			// 保存
			showProgressDialog();
			// Sends the current fields, which still hold the loaded values unless the user changed
			// them.
			mAddress.editMemberAddress(application.getUserInfo().get("m_id"),
					address_id, Commonly.getViewText(etxtName), sex, province, city, area,
					Commonly.getViewText(etxt_no), Commonly.getViewText(etxtTel), this);
			break;
		case R.id.edit_address_fbtn_delete:
			// 删除
			showProgressDialog();
			mAddress.deleteMemberAddress(address_id, this);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.edit_address_rdobtn_man:
			sex = "1";
			break;
		case R.id.edit_address_rdobtn_woman:
			sex = "0";
			break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("memberAddressInfo")) {
			// 地址信息
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			etxtName.setText(map.get("consignee"));
			// Keeps the stored region IDs, so saving without picking a new region sends the old
			// ones.
			province = map.get("province");
			city = map.get("city");
			area = map.get("district");
			sex = map.get("sex");
			// Anything other than "0", including a missing sex, checks the man button. Checking a
			// button that was not already checked calls onCheckedChanged, so a missing sex ends up
			// as "1".
			if (TextUtils.equals(sex, "0")) {
				radioGroup.check(R.id.edit_address_rdobtn_woman);
			} else {
				radioGroup.check(R.id.edit_address_rdobtn_man);
			}
			tvAddress.setText(map.get("province_name") + map.get("city_name")
					+ map.get("district_name"));
			etxtTel.setText(map.get("mobile"));
			etxt_no.setText(map.get("address"));
		} else {
			showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
			finish();
		}
        super.onComplete(requestUrl,jsonStr);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PROVINCE:
				if (data != null) {
					mCity = (HashMap<String, String>) data
							.getSerializableExtra("city");
					// A newly picked region replaces both the loaded IDs and the shown region
					// text.
					province = mCity.get("pId");
					city = mCity.get("cId");
					area = mCity.get("dId");
					tvAddress.setText(mCity.get("pName") + mCity.get("cName")
							+ mCity.get("dName"));
				}
				break;
			default:
				break;
			}
		}
	}
}
