/*
 * Lets the user pick a province, city and district in a bottom popup picker and type a detail
 * address, then returns all four to the caller. The "edit_type" extra picks both the title and the
 * result code. myinfo, cookapply, cook_baseinfo and cook_delivery return the codes 1002, 1001,
 * 1003 and 1004, while dinneraddr returns RESULT_OK. The confirm title button sends the result and
 * closes the screen; the cancel title button only closes it.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.CityPicker;
import com.hr.ufood.widget.MyPopuWindow;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

/**
 * 编辑地址
 */
public class CookAddressActivity extends HRTitleActivity{

	
	@ViewInject(R.id.cookaddress_layout)
	private LinearLayout llRoot;
	@ViewInject(R.id.cookaddress_ssq)
	private TextView tvSSQ;//所属区
	@ViewInject(R.id.etDetailAddress)
	private EditText etDetailAddress;
	/**
	 * Holds the "edit_type" extra that init() reads and setResultData() branches on.
	 */
	private String editType="";
	private TextView tvPopuEnter;
	private TextView tvPopuCancer;
	private CityPicker mCityPicker;//城市选择器
	private MyPopuWindow mPopuWindow;
	/**
	 * These stay null until the picker's confirm button is pressed; setResultData turns null or
	 * empty values into "".
	 */
	private String province;
	private String city;
	private String district;
	/**
	 * These values are passed to setResult as the result code, not as a request code, so the
	 * caller tells the cases apart by resultCode.
	 */
	private static final int ADDRESS_REQUESTCODE = 1001;
	private static final int MYINFO_ADDRESS_REQUESTCODE = 1002;
	private static final int COOKBASEINFO_ADDRESS_REQUESTCODE = 1003;//厨师基本信息地址
	private static final int DELIVERY_ADDRESS_REQUESTCODE = 1004;//配送范围地址
	
	@Override
	protected void initTitle() {
		setTitleTxtLeft("取消");
		setTitleTxtRight("确定");
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.cookaddress_activity;
	}
	
	@Override
	protected void initialized() {
		baseInit();
		init();
		initPopu1();
	}
	
	@Override
	protected void requestData() {
		
	}
	
	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		setResultData();
	}
	
	@Override
	protected void titleTxtLeft() {
		super.titleTxtLeft();
		finish();
	}
	
	private void init() {
		// The extra is compared with equals straight away, so the caller has to supply it. A value
		// other than the five known ones sets no title.
		editType = getIntent().getStringExtra("edit_type");
		if (editType.equals("myinfo") || editType.equals("cook_delivery")) {
			setTitleContent("选择地址");
		}else if (editType.equals("cookapply") || editType.equals("cook_baseinfo")) {
			setTitleContent("地址编辑");
		}else if(editType.equals("dinneraddr")) {
			setTitleContent("饭局地址");
		}
	}
	
	private void setResultData() {
		// If the picker was never confirmed, all three values go out as "". The detail address is
		// sent exactly as typed, without trimming.
		province = TextUtils.isEmpty(province) ? "":province;
		city =  TextUtils.isEmpty(city) ? "":city;
		district =  TextUtils.isEmpty(district) ? "":district;
		Intent intent = new Intent ();
		if (editType.equals("myinfo")) {
			intent.putExtra("province", province);
			intent.putExtra("city",city);
			intent.putExtra("district",district);
			intent.putExtra("detail_address", etDetailAddress.getText().toString());
			setResult(MYINFO_ADDRESS_REQUESTCODE, intent);
		}else if (editType.equals("cookapply")) {
			intent.putExtra("province", province);
			intent.putExtra("city",city);
			intent.putExtra("district",district);
			intent.putExtra("detail_address", etDetailAddress.getText().toString());
			setResult(ADDRESS_REQUESTCODE, intent);
		}else if (editType.equals("cook_baseinfo")) {
			intent.putExtra("province", province);
			intent.putExtra("city",city);
			intent.putExtra("district",district);
			intent.putExtra("detail_address", etDetailAddress.getText().toString());
			setResult(COOKBASEINFO_ADDRESS_REQUESTCODE, intent);
		}else if (editType.equals("cook_delivery")) {
			intent.putExtra("province", province);
			intent.putExtra("city",city);
			intent.putExtra("district",district);
			intent.putExtra("detail_address", etDetailAddress.getText().toString());
			setResult(DELIVERY_ADDRESS_REQUESTCODE, intent);
		}else if(editType.equals("dinneraddr")) {
			intent.putExtra("province", province);
			intent.putExtra("city",city);
			intent.putExtra("district",district);
			intent.putExtra("detail_address", etDetailAddress.getText().toString());
			setResult(RESULT_OK, intent);
		}
		// An unknown edit_type calls no setResult, so the caller gets the default cancelled
		// result.
		finish();
	}
	
	private void initPopu1(){
		// The popup fills the screen and sits at the bottom of llRoot; its confirm and cancel
		// buttons share one listener class.
		mPopuWindow = new MyPopuWindow(getBaseContext(), R.layout.city_popu,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,R.style.PopupAnimation,llRoot,Gravity.BOTTOM,0,0);
		mCityPicker = (CityPicker) mPopuWindow.getPopuRootView().findViewById(R.id.city_popu_citypicker);
		tvPopuEnter =(TextView) mPopuWindow.getPopuRootView().findViewById(R.id.city_popu_enter);
		tvPopuCancer = (TextView) mPopuWindow.getPopuRootView().findViewById(R.id.city_popu_cancer);
		tvPopuEnter.setOnClickListener(new onClickListener());
		tvPopuCancer.setOnClickListener(new onClickListener());
	}
	
	private void showPopu(){
		hideSoftKeyboard();
		if (mPopuWindow == null) {  
			initPopu1();  
		}
		mPopuWindow.show();
	}
	
	private class onClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.city_popu_enter:
				mPopuWindow.dismiss();
				// The picker's selection is read only on confirm, so cancel keeps any earlier
				// choice. The row then shows the three values joined by "、", as in "A、B、C".
				province = mCityPicker.getSelectProvince();
				city = mCityPicker.getSelectCity();
				district = mCityPicker.getSelectDistrict();
				tvSSQ.setText(province+"、"+city+"、"+district);
				break;
			case R.id.city_popu_cancer:
				mPopuWindow.dismiss();
				break;
			default:
				break;
			}
		}
	}
	
	@OnClick({R.id.cookaddress_ssq,R.id.cookaddress_layout,R.id.popu_bottom})
	public void myclink(View v){
		// Only the province/city/district row acts; taps on the page layout and on popu_bottom
		// fall to default and do nothing.
		switch (v.getId()) {
		case R.id.cookaddress_ssq://省市县
			showPopu();
			break;
		default:
			break;
		}
	}
}
