/*
 * Screen for ordering custom-made food: the user picks a preset request or types one, chooses a
 * meal date and time, and fills budget, address, people count and phone before submitting.
 * Requests chain through onComplete: requestData loads adverts for the banner, the advert response
 * then asks for the custom-made preview, which fills three sample images and a matched-chef count.
 * The meal time is chosen in two steps, a date dialog that opens a time dialog, and the chosen
 * values are stored in fields that the submit button reads.
 */
package com.zero.hcd.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.ClearEditText;
import cn.zero.android.common.view.banner.BannerAdapter;
import cn.zero.android.common.view.banner.DotView;
import cn.zero.android.common.view.banner.SliderBanner;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Commonly;
import com.zero.hcd.config.MyConfig;
import com.zero.hcd.http.Advert;
import com.zero.hcd.http.CustomMade;
import com.zero.hcd.ui.shop.ShopListAty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/** @定制美食 */
public class CustomMadeAty extends BaseAty{
	
	private ArrayList<ImageView> albums;
	@ViewInject(R.id.banner)private SliderBanner banner;
	@ViewInject(R.id.dotview)private DotView dotview;
	@ViewInject(R.id.viewpager)private ViewPager viewpager;
	private ViewPagerAdapter viewPagerAdapter;
	@ViewInject(R.id.aty_custommade_textPhone)private ClearEditText textPhone;
	@ViewInject(R.id.aty_custommade_textBudget)private ClearEditText textBudget;
	@ViewInject(R.id.aty_custommade_textAddess)private ClearEditText textAddess;
	@ViewInject(R.id.aty_custommade_edContent)private EditText edContent;
	@ViewInject(R.id.aty_custommade_textNum)private ClearEditText textNum;
	@ViewInject(R.id.aty_custommade_tvEatTime)private TextView tvEatTime;
	
	@ViewInject(R.id.aty_custommade_tvOne)private TextView tvOne;
	@ViewInject(R.id.aty_custommade_tvTwo)private TextView tvTwo;
	@ViewInject(R.id.aty_custommade_tvthree)private TextView tvThree;
	@ViewInject(R.id.aty_custommade_tvFour)private TextView tvFour;
	@ViewInject(R.id.aty_custommade_tvNum)private TextView tvNum;
	
	private CustomMade customMade;
	private ImageLoader imageLoader;
	
	@ViewInject(R.id.aty_custommade_imageView0)private ImageView imageView0;
	@ViewInject(R.id.aty_custommade_imageView1)private ImageView imageView1;
	@ViewInject(R.id.aty_custommade_imageView2)private ImageView imageView2;
	@ViewInject(R.id.aty_custommade_linear)private LinearLayout linear;
	
	private FrameLayout.LayoutParams params;
	/**
	 * Current calendar values taken in initialized(), used only as the starting selection of the
	 * date and time dialogs.
	 */
	private int myear,mmonthOfYear,mdayOfMonth,mhour,mminute;
	/**
	 * date and time are the machine form sent with the order; dateString and timeString are the
	 * readable form shown in tvEatTime.
	 */
	private String time,date,timeString,dateString;
	private boolean isSelector = false;
	
	private ArrayList<Map<String, String>> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("我要定制");
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_custommade;
	}
	
	@Override
	protected void initialized() {
		customMade = new CustomMade();
		imageLoader = new ImageLoader(this);
		
		// Calendar.MONTH is zero-based, which suits DatePickerDialog, which takes the same
		// zero-based month.
		final Calendar cal = Calendar.getInstance();
		myear = cal.get(Calendar.YEAR);
		mmonthOfYear = cal.get(Calendar.MONTH);
		mdayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		mhour = cal.get(Calendar.HOUR_OF_DAY);
		mminute = cal.get(Calendar.MINUTE);
		
		albums = new ArrayList<ImageView>();
		customMade = new CustomMade();
	}
	
	@Override
	protected void requestData() {
		showProgressContent();
		Advert advert = new Advert();
		advert.selectAdvert("6", this);
	}
	
	@OnClick({R.id.aty_custommade_tvOne,R.id.aty_custommade_tvTwo,R.id.aty_custommade_tvthree,
		R.id.aty_custommade_tvFour,R.id.aty_custommade_tvEatTime,R.id.aty_custommade_linear,R.id.aty_custommade_fbtnOk})
	public void onclick(View view){
		Commonly.getViewText(edContent);
		switch (view.getId()) {
		case R.id.aty_custommade_tvOne:
			// Each of the four preset labels replaces the request text with its own text.
			edContent.setText(tvOne.getText());
			break;
		case R.id.aty_custommade_tvTwo:
			edContent.setText(tvTwo.getText());
			break;
		case R.id.aty_custommade_tvthree:
			edContent.setText(tvThree.getText());
			break;
		case R.id.aty_custommade_tvFour:
			edContent.setText(tvFour.getText());
			break;
		case R.id.aty_custommade_tvEatTime:
			getDatepicker();
			break;
		case R.id.aty_custommade_linear:
			startActivity(ShopListAty.class, null);
			break;
		case R.id.aty_custommade_fbtnOk:
			// Only the meal date and time are required; the other fields are sent as typed, even
			// if empty.
			if (StringUtils.isEmpty(this.date) || StringUtils.isEmpty(this.time)) {
				showToast("请选择用餐时间");
				break;
			}
			showProgressDialog();
			// Date and time are joined into one string; e.g. date "2025-3-5" and time "9:5" give
			// "2025-3-5 9:5:00", with no zero padding. The converted value is divided by 1000 and
			// sent as text.
			customMade.addCustomMade(application.getUserInfo().get("m_id"), Commonly.getViewText(edContent), 
					MyConfig.strTimeToTimestamp(this.date+" "+this.time+":00")/1000+"", Commonly.getViewText(textAddess), 
					Commonly.getViewText(textBudget), Commonly.getViewText(textNum), Commonly.getViewText(textPhone), this);
			break;
		}
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		
		if(requestUrl.contains("addCustomMade")){
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// Any non-empty response shows its message and closes the screen; the flag is not
			// checked here.
			if (!MapUtils.isEmpty(map)) {
				showToast(map.get("message"));
				finish();
			}
		}
		if(requestUrl.contains("selectAdvert")){
			list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			if(!ListUtils.isEmpty(list)){
				for (int i = 0; i < list.size(); i++) {
					ImageView iv = new ImageView(this);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					albums.add(iv);
				}
				viewPagerAdapter = new ViewPagerAdapter();
				banner.setAdapter(viewPagerAdapter);
				banner.beginPlay();
				banner.setDotNum(ListUtils.getSize(albums));
			}
			// The preview request is sent after the advert response even when there were no
			// adverts.
			customMade.customMade(this);
		}
		if(requestUrl.contains("customMade")){
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if (!MapUtils.isEmpty(map)) {
				// Keys "0" to "2" hold image URLs for the three sample images; each is loaded only
				// if present, so a missing key leaves its image as it was.
				if(!StringUtils.isEmpty(map.get("0"))){
					imageLoader.disPlay(imageView0, map.get("0"));
				}
				if(!StringUtils.isEmpty(map.get("1"))){
					imageLoader.disPlay(imageView1, map.get("1"));
				}
				if(!StringUtils.isEmpty(map.get("2"))){
					imageLoader.disPlay(imageView2, map.get("2"));
				}
				tvNum.setText("成功匹配\n" + map.get("num")+"位大厨");
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}
	
	
	private void getDatepicker() {
		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The time dialog is shown first, but date and dateString are set in this same
				// call, before the user can pick a time, so onTimeSet always finds the date ready.
				getTimepicker();
				// The dialog reports a zero-based month, so 1 is added; e.g. month 2 becomes "3".
				date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				dateString = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
			}
		}, myear, mmonthOfYear, mdayOfMonth);
		dpd.show();
	}
	
	private void getTimepicker() {
		TimePickerDialog tpd = new TimePickerDialog(CustomMadeAty.this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						timeString = hourOfDay + "点" + minute + "分";
						time = hourOfDay + ":" + minute;
						// The label is only updated once a time is picked; cancelling the time
						// dialog leaves the old label and any earlier time.
						tvEatTime.setText(dateString+timeString);
					}
				}, mhour, mminute, true);
		tpd.show();
	}
	
	/**
	 * 轮播适配器
	 */
	private class ViewPagerAdapter extends BannerAdapter{
		
		@Override
		public View getView(LayoutInflater layoutInflater, int position) {
			ImageView iv = albums.get(position);
			imageLoader.disPlay(iv, list.get(position).get("ad_pic"));
			return iv;
		}

		@Override
		public int getCount() {
			return ListUtils.getSize(albums);
		}
		
	}
}
