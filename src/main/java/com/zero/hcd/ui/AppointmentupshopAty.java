/*
 * Screen for applying to open a shop: it shows a banner of advert images, a count of nearby
 * appointments and a form with address, name and phone. Requests are chained through onComplete:
 * requestData asks for adverts, the advert response builds the banner and then asks for the
 * appointment count using the coordinates passed in with the intent. Pressing the confirm button
 * checks the form and sends the application; a success response marks the shop as open in MyConfig
 * and closes the screen.
 */
package com.zero.hcd.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.ClearEditText;
import cn.zero.android.common.view.banner.BannerAdapter;
import cn.zero.android.common.view.banner.DotView;
import cn.zero.android.common.view.banner.SliderBanner;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Commonly;
import com.milatec.frame.tool.Toolkit;
import com.zero.hcd.config.MyConfig;
import com.zero.hcd.http.Advert;
import com.zero.hcd.http.CustomMade;
import com.zero.hcd.http.MemberCenter;

import java.util.ArrayList;
import java.util.Map;

/** @预约开店 */
public class AppointmentupshopAty extends BaseAty{

	private ViewPagerAdapter viewPagerAdapter;
	/**
	 * One placeholder ImageView per advert entry, kept parallel to list so both can be read at the
	 * same banner position.
	 */
	private ArrayList<ImageView> albums;
	private ArrayList<Map<String, String>> list;
	private ImageLoader imageLoader;
	@ViewInject(R.id.banner)private SliderBanner banner;
	@ViewInject(R.id.dotview)private DotView dotview;
	@ViewInject(R.id.viewpager)private ViewPager viewpager;
	
	@ViewInject(R.id.aty_appointmentupshop_textPhone)private ClearEditText textPhone;
	@ViewInject(R.id.aty_appointmentupshop_textNickName)private ClearEditText textNickName;
	@ViewInject(R.id.aty_appointmentupshop_textAddress)private ClearEditText textAddress;
	@ViewInject(R.id.aty_appointmentupshop_tvNum)private TextView tvNum;
	/**
	 * Address text handed in through the intent extras and copied into the address field.
	 */
	private String address;

	private Advert advert;
	private CustomMade customMade;
	
	private String lng;
	private String lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("预约开店");
		// The banner is half as tall as the screen is wide, e.g. a 1080 px wide display gives a
		// 540 px tall banner.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Settings.displayWidth, Settings.displayWidth/2);
		banner.setLayoutParams(params);
		
		textAddress.setText(address);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_appointmentupshop;
	}
	
	@Override
	protected void initialized() {
		advert = new Advert();
		customMade = new CustomMade();
		albums = new ArrayList<ImageView>();
		imageLoader = new ImageLoader(this);
		// The intent must carry extras; address, lng and lat are read from them and lng/lat are
		// later sent with the appointment count request.
		address = this.getIntent().getExtras().getString("address");
		lng = this.getIntent().getExtras().getString("lng");
		lat = this.getIntent().getExtras().getString("lat");
	}
	
	@Override
	protected void requestData() {
		showProgressContent();
		advert.selectAdvert("5", this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
		case R.id.home:
			// Both home ids close the screen the same way, reporting this result code to the
			// caller first.
			setResult(1638);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if(requestUrl.contains("selectAdvert")){
			list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			if(!ListUtils.isEmpty(list)){
				// Each advert gets a center-cropped placeholder image; the real picture is loaded
				// later by the adapter.
				for (int i = 0; i < list.size(); i++) {
					ImageView iv = new ImageView(this);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setImageResource(R.drawable.ic_default);
					albums.add(iv);
				}
				viewPagerAdapter = new ViewPagerAdapter();
				banner.setAdapter(viewPagerAdapter);
				banner.beginPlay();
				banner.setDotNum(ListUtils.getSize(albums));
			}
			
			// Sent after the advert response, whether or not it had entries, so the appointment
			// count always follows the banner request.
			customMade.selectCustom(application.getUserInfo().get("m_id"), lng, lat, this);
		}
		
		if(requestUrl.contains("creditapply")){
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// Only a "success" flag records the open state and closes the screen; the server
			// message is shown as a toast either way.
			if(map.get("flag").equals("success")){
				MyConfig.setOpenState(true);
				finish();
			}
			showToast(map.get("message"));
		}
		
		if(requestUrl.contains("selectCustom")){
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			try {
				// A response whose error text contains the no-results phrase shows zero; if the
				// map has no error key the lookup throws, the empty catch swallows it, and the
				// success value is shown as the count.
				if(map.get("error").contains("未搜索")){
					tvNum.setText(Html.fromHtml("附近已有<font color='#80C26A'>0人</font>预约"));
					return;
				}
			} catch (Exception e) {
			}
			tvNum.setText(Html.fromHtml("附近已有<font color='#80C26A'>"+map.get("success")+"人</font>预约"));
		}
		
		super.onComplete(requestUrl, jsonStr);
	}
	
	
	@OnClick({R.id.aty_appointmentupshop_fbtnOk})
	public void onclick(View view){
		switch(view.getId()){
		case R.id.aty_appointmentupshop_fbtnOk:
			// Fields are checked in order address, name, phone present, phone format; the first
			// failure shows its toast and nothing is sent.
			if(TextUtils.isEmpty(Commonly.getViewText(textAddress))){
				showToast("请输入地址");
				return;
			}
			if(TextUtils.isEmpty(Commonly.getViewText(textNickName))){
				showToast("请输入姓名");
				return;
			}
			if(TextUtils.isEmpty(Commonly.getViewText(textPhone))){
				showToast("请输入手机号码");
				return;
			}
			if(!Toolkit.isMobile(Commonly.getViewText(textPhone))){
				showToast("手机格式不正确");
				return;
			}
			showProgressDialog();
			MemberCenter memberCenter = new MemberCenter();
			memberCenter.creditapply(application.getUserInfo().get("m_id"), Commonly.getViewText(textNickName), 
					Commonly.getViewText(textAddress), Commonly.getViewText(textPhone), this);
			break;
		}
	}
	
	
	/**
	 * 轮播适配器
	 */
	private class ViewPagerAdapter extends BannerAdapter{
		
		@Override
		public View getView(LayoutInflater layoutInflater, int position) {
			ImageView iv = albums.get(position);
			// The image URL comes from the advert entry at the same position, under "ad_pic".
			imageLoader.disPlay(iv, list.get(position).get("ad_pic"));
			return iv;
		}

		@Override
		public int getCount() {
			return ListUtils.getSize(albums);
		}
		
	}
}
