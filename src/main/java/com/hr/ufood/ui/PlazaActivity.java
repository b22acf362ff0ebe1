/*
 * Builds the plaza screen by filling four horizontal rows with inflated item views and linking the
 * "see all" headers to other screens. initialized runs a fixed sequence: resource arrays first,
 * then view lookups, then row population, then click listeners. The order matters because each
 * step reads fields set by the one before. The rows are filled from local drawable and string
 * arrays rather than from a request, since requestData does nothing.
 */
package com.hr.ufood.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.zero.hcd.ui.R;

/**
 * 类 名 : PlazaActivity.java<br>
 * 功 能 : 
 * 广场
 */
public class PlazaActivity extends HRTitleActivity{

	/**
	 * Row containers for the four horizontal sections, filled by setData in this order: featured,
	 * hot topics, foodie circle, new shops.
	 */
	private LinearLayout llLayout_1,llLayout_2,llLayout_3,llLayout_4;
	private LinearLayout llAllContent_top; // 全部话题
	private LinearLayout llAllContent_eat; // 吃货圈
	private LinearLayout llAllContent_pay; //全部优惠券
	private LayoutInflater mInflater;
	
	/**
	 * Paired by index with strIds_1, so item i shows mImgIds_1[i] with the label strIds_1[i]. The
	 * string array must be at least as long as the image array (both hold 5 entries now), or
	 * setData throws ArrayIndexOutOfBoundsException.
	 */
	private int[] mImgIds_1; // 特色精选模块 
	private String[] strIds_1; // 特色精选模块
	private int[] mImgIds_2; // 最热话题模块
	private int[] mImgIds_3; // 最热吃货模块
	
	/**
	 * 初始化标题栏
	 */
	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("广场");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_plaza;
	}

	@Override
	protected void initialized() {
		baseInit();
		
		// Created before setData, which inflates every row item through it.
		mInflater = LayoutInflater.from(this);
		
		initData();
		initView();
		setData();
		setListener();
	}

	@Override
	protected void requestData() {
		
	}
	
	private void initData(){
		mImgIds_1 = new int[]{R.drawable.hot_shop_icn,R.drawable.new_shop_icn,R.drawable.new_combo_icn,
				R.drawable.hot_shop_icn,R.drawable.new_shop_icn};
		strIds_1 = new String[]{"最热店铺","最新店铺","最热套餐","最热人气","最好饭店"};
		mImgIds_2 = new int[]{R.drawable.ad,R.drawable.ad,R.drawable.ad};
		mImgIds_3 = new int[]{R.drawable.ic_bg,R.drawable.ic_bg,R.drawable.ic_bg};
		
	}
	
	private void initView(){
		
		llLayout_1 = (LinearLayout)findViewById(R.id.ll_1);
		llLayout_2 = (LinearLayout)findViewById(R.id.ll_2);
		llLayout_3 = (LinearLayout)findViewById(R.id.ll_3);
		llLayout_4 = (LinearLayout)findViewById(R.id.ll_4);
		
		llAllContent_top= (LinearLayout)findViewById(R.id.llAllContent_topic);
		llAllContent_eat= (LinearLayout)findViewById(R.id.llAllContent_eat);
		llAllContent_pay= (LinearLayout)findViewById(R.id.llAllContent_pay);
	}
	
	private void setData(){
		
		// 特色精选模块
		for(int i = 0; i < mImgIds_1.length; i++){
			// Passing the row as parent with attachToRoot false lets the item's layout params
			// resolve against the LinearLayout without adding the item. The explicit addView below
			// does the attaching.
			View view = mInflater.inflate(R.layout.item_plaza_horizontalsv_1,
					llLayout_1, false);
			ImageView iv = (ImageView) view.findViewById(R.id.ivImage);
			iv.setImageResource(mImgIds_1[i]);
			TextView tv = (TextView) view.findViewById(R.id.tvShopName);
			tv.setText(strIds_1[i]);
			llLayout_1.addView(view);
		}
		
		// 最热话题模块
		for(int i = 0; i < mImgIds_2.length; i++){
			View view1 = mInflater.inflate(R.layout.item_plaza_horizontalsv_2,
					llLayout_2, false);
			ImageView iv = (ImageView) view1.findViewById(R.id.ivImage_ad);
			// CENTER_CROP scales the banner to cover the whole image view and trims whatever
			// overflows; it is set in code before the image is assigned.
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageResource(mImgIds_2[i]);
			llLayout_2.addView(view1);
		}
	
		// 最热吃货模块
		for(int i = 0; i < mImgIds_3.length; i++){
			View view2 = mInflater.inflate(R.layout.item_plaza_horizontalsv_3,
					llLayout_3, false);
			ImageView iv = (ImageView) view2.findViewById(R.id.ivImage_eat);
			iv.setImageResource(mImgIds_3[i]);
			llLayout_3.addView(view2);
		}
		// 新店模块
		for(int i = 0; i < 4; i++){
			View view3 = mInflater.inflate(R.layout.item_plaza_horizontalsv_4,
					llLayout_4, false);
			
			llLayout_4.addView(view3);
		}
	}
	
	private void setListener(){
		
		llAllContent_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(AllTopActivity.class, null);
			}
		});
		llAllContent_eat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		llAllContent_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(AllCouponActivity.class, null);
			}
		});

		// The listener sits on the featured row container rather than on each item, so it carries
		// no information about which item was tapped.
		llLayout_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(HotShopActivity.class, null);
				
			}
		});
	}
}
