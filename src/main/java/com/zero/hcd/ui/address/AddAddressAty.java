/*
 * Form for creating a delivery address. The region row opens ProvinceAty for a result, and
 * onActivityResult takes the returned "city" map's pId, cId and dId as the province, city and area
 * IDs, then shows the joined names. The radio buttons set sex, and the save button sends the
 * member ID with the form text and these fields through MemberAddress. onComplete shows the
 * reply's message as a toast and closes the screen.
 */
package com.zero.hcd.ui.address;

import android.content.Intent;
import android.os.Bundle;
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
 * 添加地址
 *
 */
public class AddAddressAty extends BaseAty implements
		RadioGroup.OnCheckedChangeListener {
	@ViewInject(R.id.add_address_etxt_name)
	private EditText etxtName;
	@ViewInject(R.id.add_address_rdogrp)
	private RadioGroup radioGroup;
	@ViewInject(R.id.add_address_etxt_no)
	private EditText etxt_no;// 门牌号
	@ViewInject(R.id.add_address_tv_address)
	private TextView tvAddress;// 地址
	@ViewInject(R.id.add_address_etxt_tel)
	private EditText etxtTel;// 手机号码

	/**
	 * Null until a radio button is checked; onCheckedChanged sets "1" for man and "0" for woman.
	 */
	private String sex;
	/**
	 * The region IDs come only from the ProvinceAty result and stay null until a region is picked.
	 */
	private String province;
	private String city;
	private String area;

	private HashMap<String, String> mCity;

	private MemberAddress mAddress;// 网络请求

	/**
	 * Request code matched in onActivityResult against the region picker's result; EditAddressAty
	 * uses the same value.
	 */
	private final int REQUEST_PROVINCE = 8978;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("新增地址");
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_add_address;
	}

	@Override
	protected void initialized() {
		mAddress = new MemberAddress();
	}

	@Override
	protected void requestData() {

	}

	@OnClick({ R.id.add_address_linearAddress, R.id.add_address_fbtn_add })
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.add_address_linearAddress:// 选择所在地区
			startActivityForResult(ProvinceAty.class, null, REQUEST_PROVINCE);
			break;
		case R.id.add_address_fbtn_add: // 保存
			// An unpicked region or sex is sent as null.
			showProgressDialog();
			mAddress.addMemberAddress(application.getUserInfo().get("m_id"), Commonly.getViewText(etxtName), sex, province, city, area,
					Commonly.getViewText(etxt_no), Commonly.getViewText(etxtTel), this);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.add_address_rdobtn_man:
			sex = "1";
			break;
		case R.id.add_address_rdobtn_woman:
			sex = "0";
			break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// Shows the reply's message and closes on every reply that reaches here, whatever the
		// message says.
		showToast(map.get("message"));
		finish();
		super.onComplete(requestUrl,jsonStr);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the earlier region fields as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PROVINCE:
				if (data != null) {
					mCity = (HashMap<String, String>) data
							.getSerializableExtra("city");
					province = mCity.get("pId");
					city = mCity.get("cId");
					area = mCity.get("dId");
					// Names are joined with no separator, e.g. pName A, cName B and dName C show
					// as ABC.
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
