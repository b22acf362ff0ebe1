/*
 * Shows one shop's detail page and its ordering flow: the launching intent supplies a shop id and
 * an optional cached ShopInfoVo, and a missing id closes the screen at once. pull loads weekdays,
 * photos and shop info, then preselects the first weekday. That leads to pullWeekType, which
 * preselects the first category, and then to pullData, which fills the goods list. Later steps
 * read fields set by earlier ones: weekVo, goods_category_id/name, isOrder and ownGoodsVo. A goods
 * row either adds to the server-side cart or fetches bookable time slots for a picker popup. A
 * draggable cart badge shows the server cart count.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.GoodsTimeTableVo;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.OpenTypeVo;
import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.Vo.ShopPhotoVo;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.Vo.WeekVo;
import com.hr.ufood.adapter.OwDetailGoodsAdapter;
import com.hr.ufood.adapter.OwDetailGoodsTypeAdapter;
import com.hr.ufood.adapter.OwDetailWeekAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.GoodsApi;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.manager.ShareManager;
import com.hr.ufood.pulltozoomview.PullToZoomScrollViewEx;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.LogUtil;
import com.hr.ufood.utils.TextdescTool;
import com.hr.ufood.utils.Util;
import com.hr.ufood.widget.BannerView_OWDetail;
import com.hr.ufood.widget.MyPopuWindow;
import com.hr.ufood.widget.MyScrollGridView;
import com.hr.ufood.widget.MyScrollList;
import com.hr.ufood.widget.SelectPicker;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zero.hcd.ui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主人详细页
 * 
 */
public class OWDetailActivity extends HRTitleActivity
{
	@ViewInject(R.id.scroll_view)
	private PullToZoomScrollViewEx	scrollView;

	@ViewInject(R.id.owdetail_activity_layout)// 外层
	private FrameLayout				fl;
	@ViewInject(R.id.bv_banner)
	private BannerView_OWDetail		bv_banner;
	@ViewInject(R.id.owdetail_head)
	private ImageView				ivHead;
	@ViewInject(R.id._week)
	private MyScrollGridView		gvWeek;
	@ViewInject(R.id._type)
	private MyScrollGridView		gvType;
	@ViewInject(R.id._goods)
	private MyScrollList			lvGoods;

	@ViewInject(R.id.car_layout)
	private View					vCar;

	@ViewInject(R.id.car_btn_total)// 购物车总数
	private TextView				tvTotal;

	/**
	 * Count shown on the cart badge; get_buycart_number overwrites it with the server value.
	 */
	private int						nCarTotal			= 0;

	/**
	 * Bounds of the outer layout, read in onWindowFocusChanged. While both are still 0, every drag
	 * step fails the bounds check and the badge stays where it is.
	 */
	private int						maxW, maxH;
	/**
	 * startx/starty hold the pointer position at the last event; _startx/_starty hold the
	 * ACTION_DOWN position.
	 */
	private int						startx, _startx, starty, _starty;
	private HR_HeadLoader			hr_HeadLoader;
	private ShareManager			shareManager;
	@ViewInject(R.id.owdetail_shopname)
	private TextView				tvShopName;				// 店名
	@ViewInject(R.id.owdetail_name)
	private TextView				tvName;					// 昵称
	@ViewInject(R.id.owdetail_ratingBar)
	private RatingBar				rb;
	@ViewInject(R.id.owdetail_vistor)
	private TextView				tvVistor;				// 访客数
	@ViewInject(R.id.owdetail_fans)
	private TextView				tvFans;					// 粉丝
	@ViewInject(R.id.owdetail_addr)
	private TextView				tvAddr;
	@ViewInject(R.id.owdetail_gg)
	private TextView				tvGG;
	@ViewInject(R.id.owdetail_sc)
	private TextView				tvSC;
	@ViewInject(R.id.owdetail_distance)
	private TextView				tvDistance;
	@ViewInject(R.id.owdetail_preson)
	private TextView				tvPerson;

	@ViewInject(R.id.owdetail_jg)
	private TextView				tvJG;
	@ViewInject(R.id.owdetail_sj)
	private TextView				tvSJ;
	@ViewInject(R.id.owdetail_dcrs)
	private TextView				tvDCRS;

	/**
	 * Sent with the goods request: pullData sets it to 2 for the category named "家宴" and to 1 for
	 * every other category.
	 */
	private int						goods_class			= 1;
	private List<ShopPhotoVo>		list_photo			= new ArrayList<ShopPhotoVo>();

	private String shopId;

	@ViewInject(R.id.owdetail_favorite)
	private LinearLayout			llFavorite;

	/**
	 * Photo index moved by the next/previous buttons and pushed back into range by showPhoto.
	 */
	private int						showNum				= 0;						// 轮番显示

	private List<WeekVo>			list_week			= new ArrayList<WeekVo>();
	private List<OpenTypeVo>		list_type			= new ArrayList<OpenTypeVo>();
	private List<GoodsVo>			list_goods			= new ArrayList<GoodsVo>();

	private OwDetailWeekAdapter		adapter_week;
	private WeekVo					weekVo;
	private ShopApi					_shopApi;
	private OwDetailGoodsTypeAdapter adapter_type;
	private OwDetailGoodsAdapter	adapter_goods;

	/**
	 * goods_category_id is the selected category, read by pullData, addGoods and the goods detail
	 * bundle; goods_food_id is the goods whose remaining time slots getOrderTime requests.
	 */
	private int						goods_category_id, goods_food_id;

	private ShopInfoVo				shopInfoVo;

	/**
	 * Picker labels built by getOrderTime, one per list_goodstimetable entry at the same index.
	 */
	private String[]				times				= null;			// 时间段

	private List<GoodsTimeTableVo>	list_goodstimetable	= new ArrayList<GoodsTimeTableVo>();

	private onClickListener			l;

	private SelectPicker			mSelectPicker1;
	private TextView				tvPopuEnter1, tvPopuCancer1;
	private MyPopuWindow			mPopuWindow1;
	/**
	 * Picker index chosen on confirm, used to pick the matching list_goodstimetable entry.
	 */
	private int						time;

	/**
	 * 1 when the shop is farther than its delivery range, else 0; addGoods refuses to add while it
	 * is above 0.
	 */
	private int						isOrder				= 0;
	
	private String 					goods_category_name;

	@Override
	protected void initTitle()
	{
		setBtnBack();
		setTitleContent("主人");
		setTitleAdd(0);
		getTitleAdd().setBackgroundResource(R.drawable.share_icon);
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.owdetail_activity;
	}

	@Override
	protected void requestData()
	{

	}

	/**
	 * If the intent has no extras, getExtras returns null, the call on it throws, and the catch
	 * clears shopId so the screen finishes below.
	 */
	@Override
	protected void initialized()
	{
		try
		{
			Bundle bundle = getIntent().getExtras();
			shopId = bundle.getString("shop_id");
			shopInfoVo = (ShopInfoVo) bundle.getSerializable("data");
		}
		catch (Exception e)
		{
			shopId = null;
		}

		// With no shop id nothing is built, and no request or listener is set up.
		if (TextUtils.isEmpty(shopId))
		{
			finish();
		}
		else
		{
			baseInit();
			l = new onClickListener();
			shareManager = new ShareManager(this, new shareCallBack());
			hr_HeadLoader = new HR_HeadLoader();
			vCar.setOnTouchListener(new onTouchListener());
			_shopApi = new ShopApi();

			// The three init* calls create the adapters before pull starts, because pull's
			// callbacks call notifyDataSetChanged on them and push selections into them.
			initView();
			initWeek();
			initType();
			initGoods();
			// Fills the header from the intent's cached shop info so text shows before the network
			// answers; pull's success calls initData again with server data.
			initData();
			pull();
		}
	}

	@Override
	protected void titleAdd()
	{
		super.titleAdd();
		// Sharing waits until shop info is known, because the title and text come from it.
		if (shopInfoVo == null)
			return;
		// The first shop photo is the share image; with no photos, an empty value selects the
		// launcher icon branch below.
		String pic = list_photo.size() == 0 ? "" : list_photo.get(0).getPhoto_url();
		String title = shopInfoVo.getShop_name();
		String context = title + " uFood app 在线订购";
		String url = "http://www.app-home.example/";
		if (TextUtils.isEmpty(pic))
			shareManager.shareAll(R.drawable.ic_launcher, title, context, url);
		else
			shareManager.shareAll(pic, title, context, url);
	}

	@Override
	protected void titleBtnRight()
	{
		super.titleBtnRight();
		showToast_HR("分享");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-reads the cart count each time the screen returns to front, for example after coming
		// back from the order screen.
		get_buycart_number();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// The layout is measured by the time focus arrives; these sizes bound the cart badge drag.
		maxW = fl.getWidth();
		maxH = fl.getHeight();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// shareManager is still null when initialized finished early for a missing shop id.
		if (null != shareManager)
		{
			shareManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 初始化View **/
	private void initView()
	{

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int mScreenHeight = displayMetrics.heightPixels;
		int mScreenWidth = displayMetrics.widthPixels;
		// The zoom header is four fifths of the screen width tall; a width of 1080 gives 1080 /
		// 5.0 * 4 = 864.
		LinearLayout.LayoutParams mHeadLP = new LinearLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth / 5.0f * 4));
		scrollView.setHeaderLayoutParams(mHeadLP);
	}

	private void initData()
	{
		if (shopInfoVo == null)
			return;
		try
		{
			hr_HeadLoader.loadImage(shopInfoVo.getHead_picture(), ivHead);
			tvShopName.setText(shopInfoVo.getShop_name());// 名字
			tvVistor.setText("访问人数：" + shopInfoVo.getVistor_counts());
			tvFans.setText(shopInfoVo.getFavourite_counts() + "");
			tvAddr.setText(shopInfoVo.getProvince_name() + shopInfoVo.getCity_name() + shopInfoVo.getDistrict_name() + shopInfoVo.getShop_address());
			tvGG.setText(shopInfoVo.getAnnouncement());
			tvName.setText(shopInfoVo.getNick_name());
			tvSC.setText(shopInfoVo.getFavourite_counts() + "");// 收藏数字
			// For example, distance 3500 and delivery range 3000 gives 500 > 0, so isOrder = 1;
			// equal values give 0.
			isOrder = shopInfoVo.getDistance() - shopInfoVo.getDelivery_range() > 0 ? 1 : 0;
			tvDistance.setText("距离我" + TextdescTool.getFormatDistance(shopInfoVo.getDistance()));
			tvPerson.setText(shopInfoVo.getOrder_success_counts() + "人品尝");
			// Float.valueOf throws on a non-numeric star string; the catch below then skips every
			// remaining line of this block.
			float star = Float.valueOf(shopInfoVo.getStar());
			rb.setRating(star);
			tvJG.setText(shopInfoVo.getHometown() + "人");// 籍贯
			tvSJ.setText("赏金:" + shopInfoVo.getReward_counts());// 赏金
			tvDCRS.setText("点餐人数：" + shopInfoVo.getOrder_success_counts());
			showNum = 0;

			// The banner is set only when photos exist; list_photo is filled by pull before its
			// own initData call.
			if (list_photo.size() != 0)
			{
				bv_banner.setBanners(list_photo);
			}
		}
		catch (Exception e)
		{
		}
	}

	/** 图片轮切 **/
	private void showPhoto()
	{
		// Only keeps showNum between 0 and the last index. With 3 photos, maxindex is 2, so a
		// "next" from 2 makes 3, which the check steps back to 2 with a toast.
		int maxindex = list_photo.size() - 1;
		if (showNum == -1)
		{
			showToast_HR("已经是第一张了！");
			showNum++;
		}
		else if (showNum > maxindex)
		{
			showToast_HR("已经是最后一张了！");
			showNum--;
		}
	}

	/** 加入购物车 **/
	private void addCar(int num)
	{
		nCarTotal++;
		if (nCarTotal > 0)
		{
			tvTotal.setText(nCarTotal + "");
			tvTotal.setVisibility(View.VISIBLE);
		}
	}

	/** 减少购物车数量 **/
	private void subCar(int num)
	{
		nCarTotal -= num;
		nCarTotal = nCarTotal < 0 ? 0 : nCarTotal;
		if (nCarTotal == 0)
		{
			tvTotal.setText(nCarTotal + "");
			tvTotal.setVisibility(View.GONE);
		}
	}

	/** 初始化星期选择 **/
	private void initWeek()
	{
		adapter_week = new OwDetailWeekAdapter(getBaseContext(), list_week);
		gvWeek.setAdapter(adapter_week);
		gvWeek.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					// weekVo must be set before pullWeekType, which reads it; any exception here
					// is swallowed and nothing reloads.
					weekVo = adapter_week.getItem(position);
					adapter_week.Checked(weekVo.getDay());
					pullWeekType();
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	/** 初始化小分类 **/
	private void initType()
	{
		adapter_type = new OwDetailGoodsTypeAdapter(getBaseContext(), list_type);
		gvType.setAdapter(adapter_type);
		gvType.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					// The id and name are stored before pullData, which uses the name to choose
					// goods_class; addGoods also sends both later.
					goods_category_id = adapter_type.getItem(position).getGoods_category_id();
					goods_category_name = adapter_type.getItem(position).getGoods_category_name();
					adapter_type.Checked(position);
					adapter_type.notifyDataSetChanged();
					pullData();
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	/** 初始化产品 **/
	private void initGoods()
	{
		adapter_goods = new OwDetailGoodsAdapter(getBaseContext(), list_goods, 0, new goodsCallBack());
		lvGoods.setAdapter(adapter_goods);
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					GoodsVo item = adapter_goods.getItem(position);
					// Class "1" opens GoodsDetailActivity with the selected weekday's delivery
					// time, the category and isOrder; other classes open Dinner2DetailActivity
					// with only the id and item. If weekVo is still null, the call on it throws
					// and nothing opens.
					if (item.getGoods_class().equals("1"))
					{
						Bundle bundle = new Bundle();
						bundle.putInt("goods_id", item.getGoods_id());
						bundle.putSerializable("data", item);
						bundle.putString("order_delivery_time", weekVo.getDelivery_time());
						bundle.putString("goods_category_id", goods_category_id + "");
						bundle.putInt("isOrder", isOrder);
						startActivity(GoodsDetailActivity.class, bundle, 0);
					}
					else
					{
						Bundle bundle = new Bundle();
						bundle.putInt("goods_id", item.getGoods_id());
						bundle.putSerializable("data", item);
						startActivity(Dinner2DetailActivity.class, bundle, 0);
					}
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	/**
	 * Handles the action button on a goods row; a logged-out user is sent to the login screen with
	 * request code 1.
	 */
	private class goodsCallBack implements Interface.GoodsCallBack
	{

		@Override
		public void ActionItemClink(int position)
		{
			try
			{
				if (!MyApplication.getInstance().isLogin())
				{
					startActivity(LoginActivity.class, null, 1);
				}
				else
				{
					// ownGoodsVo is kept for the popup confirm step, and goods_food_id is kept for
					// getOrderTime.
					ownGoodsVo = adapter_goods.getItem(position);
					GoodsVo item = adapter_goods.getItem(position);
					goods_food_id = ownGoodsVo.getGoods_id();
					if (item.getGoods_class().equals("1"))
						addGoods(item, 1);
					else
						getOrderTime();
				}

			}
			catch (Exception e)
			{
			}
		}
	}

	/** 下一张点击事件 **/
	private void nextPhotoAction()
	{
		showNum++;
		showPhoto();
	}

	/** 前一张点击事件 **/
	private void prePhotoAction()
	{
		showNum--;
		showPhoto();
	}

	private void changeweek()
	{

	}

	private void pull()
	{
		// "-1" is sent for both coordinates when no location is stored.
		String lat = "-1", lng = "-1";
		if (HRConstants.tmplatLng != null)
		{
			lat = String.valueOf(HRConstants.tmplatLng.latitude);// 纬度
			lng = String.valueOf(HRConstants.tmplatLng.longitude);// 经度
		}

		_shopApi.getShopOrderInfo(shopId, lat, lng, new PanLvApi.ApiCallBack()
		{
			@Override
			public void onSuccess(ResponseInfo<String> response)
			{
				super.onSuccess(response);

				String data = ErrorCode.getData(getBaseContext(), response.result);
				if (!TextUtils.isEmpty(data))
				{
					try
					{
						JSONObject jsonObject = JSON.parseObject(data);
						// Reads the arrays shop_weekday and shop_photos and the object shop_infor;
						// if an array is missing, the call on it throws and the rest of the update
						// is skipped.
						List<WeekVo> weekVos = JSON.parseArray(jsonObject.getJSONArray("shop_weekday").toJSONString(), WeekVo.class);
						list_week.clear();
						list_week.addAll(weekVos);
						adapter_week.notifyDataSetChanged();

						if (list_week.size() > 0)
						{
							// The first weekday is preselected so pullWeekType has a weekVo to
							// request.
							weekVo = list_week.get(0);
							adapter_week.Checked(weekVo.getDay());
						}
						List<ShopPhotoVo> shopPhotoVos = JSON.parseArray(jsonObject.getJSONArray("shop_photos").toJSONString(), ShopPhotoVo.class);
						list_photo.clear();
						list_photo.addAll(shopPhotoVos);
						ShopInfoVo _shopInfoVo = JSON.parseObject(jsonObject.getString("shop_infor"), ShopInfoVo.class);

						// The server copy replaces the intent's copy; a null result closes the
						// screen.
						shopInfoVo = _shopInfoVo;
						if (shopInfoVo == null)
						{
							showToast_HR("数据获取错误！");
							finish();
						}
						else
						{
							// Category loading starts before the header is refilled; both read the
							// fields set above.
							pullWeekType();
							initData();
						}

					}
					catch (Exception e)
					{
					}
				}
			}

			@Override
			public void onFailure(HttpException exception, String message)
			{
				super.onFailure(exception, message);
				// The failure toast appears only when there is no cached shop info to show
				// instead.
				if (shopInfoVo == null)
				{
					showToast_HR("抱歉，加载失败！");
				}
			}
		});
	}

	/** 获取所选星期的商品分类 **/
	private void pullWeekType()
	{
		// Without a selected weekday no request is made.
		if (null != weekVo)
		{
			_shopApi.getWeekdayCategoryInfo(shopId, weekVo.getDay() + "", new PanLvApi.ApiCallBack()

			{
				@Override
				public void onSuccess(ResponseInfo<String> response)
				{
					super.onSuccess(response);

					final String data = ErrorCode.getData(getBaseContext(), response.result);
					if (!TextUtils.isEmpty(data))
					{
						try
						{
							List<OpenTypeVo> openTypeVos = JSON.parseArray(data, OpenTypeVo.class);
							list_type.clear();
							list_type.addAll(openTypeVos);

							// An empty category list also clears the goods, so goods from the
							// previous weekday don't stay on screen.
							if (list_type.size() == 0)
							{
								list_goods.clear();
								adapter_goods.notifyDataSetChanged();

							}
							else
							{
								// The first category is selected automatically and its goods
								// loaded, which completes the chain started by pull.
								goods_category_id = list_type.get(0).getGoods_category_id();
								goods_category_name = list_type.get(0).getGoods_category_name();
								adapter_type.Checked(0);
								pullData();
							}

							adapter_type.notifyDataSetChanged();

						}
						catch (Exception e)
						{
						}
					}
				}

				@Override
				public void onFailure(HttpException exception, String message)
				{
					super.onFailure(exception, message);
					if (shopInfoVo == null)
					{
						showToast_HR("抱歉，加载失败！");
					}
				}
			});
		}

	}

	private void pullData()
	{
		if (null != weekVo)
		{
			// The two branches differ only in goods_class: 2 for this category name, 1 otherwise.
			// Each branch replaces list_goods with the response.
			if(goods_category_name.equals("家宴"))
			{
				goods_class = 2;
				_shopApi.getWeekdayGoodsInfo(shopId, weekVo.getDay() + "", goods_category_id + "", goods_class + "", new PanLvApi.ApiCallBack()

				{
					@Override
					public void onSuccess(ResponseInfo<String> response)
					{
						super.onSuccess(response);

						final String data = ErrorCode.getData(getBaseContext(), response.result);
						if (!TextUtils.isEmpty(data))
						{
							try
							{
								List<GoodsVo> goodsVos = JSON.parseArray(data, GoodsVo.class);
								list_goods.clear();
								list_goods.addAll(goodsVos);
								adapter_goods.notifyDataSetChanged();
		
							}
							catch (Exception e)
							{
							}
						}
					}
		
					@Override
					public void onFailure(HttpException exception, String message)
					{
						super.onFailure(exception, message);
						showToast_HR("没有找到更多商品！");
					}
				});
			}else{
				goods_class = 1;
				_shopApi.getWeekdayGoodsInfo(shopId, weekVo.getDay() + "", goods_category_id + "", goods_class + "", new PanLvApi.ApiCallBack()
				
				{
					@Override
					public void onSuccess(ResponseInfo<String> response)
					{
						super.onSuccess(response);
						
						final String data = ErrorCode.getData(getBaseContext(), response.result);
						if (!TextUtils.isEmpty(data))
						{
							try
							{
								List<GoodsVo> goodsVos = JSON.parseArray(data, GoodsVo.class);
								list_goods.clear();
								list_goods.addAll(goodsVos);
								adapter_goods.notifyDataSetChanged();
								
							}
							catch (Exception e)
							{
							}
						}
					}
					
					@Override
					public void onFailure(HttpException exception, String message)
					{
						super.onFailure(exception, message);
						showToast_HR("没有找到更多商品！");
					}
				});
			}
			
		}

	}

	/**
	 * One handler bound to five views; the view id picks the action.
	 */
	@OnClick({ R.id.owdetail_photo_next, R.id.owdetail_photo_pre, R.id.owdetail_favorite, R.id.dinner2detail_sns,R.id.location_layout })
	public void myclink(View v)
	{
		switch (v.getId())
		{
		case R.id.dinner2detail_sns:
			if (!MyApplication.getInstance().isLogin())
			{
				hasAnimiation = true;
				startActivity(LoginActivity.class, null, 1);
			}
			else
			{
				startChat();
			}
			break;
		case R.id.location_layout:
			Bundle bundle = new Bundle();
			// str2double converts the stored coordinates. Navigation opens only when the address
			// text and both coordinates are non-empty; otherwise a toast is shown.
			bundle.putDouble("lat", Util.str2double(shopInfoVo.getLat()));
			bundle.putDouble("lng", Util.str2double(shopInfoVo.getLng()));
			bundle.putString("province", shopInfoVo.getProvince_name());
			bundle.putString("city", shopInfoVo.getCity_name());
			bundle.putString("district", shopInfoVo.getDistrict_name());
			bundle.putString("address", shopInfoVo.getShop_address());
			bundle.putString("key", "yes");
			if(TextUtils.isEmpty(tvAddr.getText())){
				showToast("地址不能为空");
			}else if(TextUtils.isEmpty(shopInfoVo.getLat())||TextUtils.isEmpty(shopInfoVo.getLng())){
				showToast("地址不能为空");
			}else{
				startActivity(NavigationActivity.class, bundle, 1);
			}
			break;
		case R.id.owdetail_photo_pre:// 前一张
			prePhotoAction();
			break;
		case R.id.owdetail_photo_next:// 下一张
			nextPhotoAction();
			break;
		case R.id.owdetail_favorite:
			favorite();
			break;
		default:
			break;
		}
	}

	/** 收藏 **/
	private void favorite()
	{
		if (!MyApplication.getInstance().isLogin())
			startActivity(LoginActivity.class, null, 1);
		else
		{
			// The third argument is 1. An error code of 0 means saved, 1 means already saved, and
			// any other code is a failure.
			new OrderApi().favorite(shopInfoVo.getShop_id(), getUserInfoVo().getUid(), 1, new PanLvApi.ApiCallBack()
			{
				@Override
				public void onSuccess(ResponseInfo<String> response)
				{
					super.onSuccess(response);
					int error = ErrorCode.getError(response.result);
					if (error == 0)
					{
						showToast_HR("收藏成功!");
						// The count shown is the loaded count plus one; shopInfoVo itself is not
						// changed, so repeats still show that same value.
						tvSC.setText((shopInfoVo.getFavourite_counts() + 1) + "");
					}
					else if (error == 1)
						showToast_HR("已经收藏！");
					else
						showToast_HR("收藏失败！");
				}

				@Override
				public void onFailure(HttpException exception, String message)
				{
					super.onFailure(exception, message);
					showToast_HR("收藏失败，错误：" + message);
				}
			});
		}

	}

	/** 添加商品到购物车 **/
	private synchronized void addGoods(final GoodsVo goodsVo, final int num)
	{
		// Refuses when the shop is out of delivery range, then checks stock: remaining 0 and num 1
		// gives -1 < 0, so it reports sold out; remaining 1 gives 0 and proceeds.
		if (isOrder > 0)
		{
			showToast_HR("抱歉，该商品超出配送范围！");
		}
		else
		{
			if (null != goodsVo)
			{
				if (goodsVo.getRemain_stock() - num < 0)
				{
					showToast_HR("抱歉，该商品已经销售完了！");
				}
				else
				{
					Map<String, String> parma = new HashMap<String, String>();
					parma.put("uid", getUserInfoVo().getUid());
					parma.put("goods_id", goodsVo.getGoods_id() + "");
					parma.put("vip", getUserInfoVo().getVip() + "");
					// The delivery time comes from the selected weekday, so weekVo must be set by
					// this point.
					parma.put("delivery_time", weekVo.getDelivery_time());
					parma.put("goods_category_id", goods_category_id + "");
					parma.put("goods_category_name", goods_category_name + "");
					parma.put("order_number", num + "");
					new OrderApi().buyGoods(parma, new PanLvApi.ApiCallBack()
					{
						@Override
						public void onSuccess(ResponseInfo<String> response)
						{
							super.onSuccess(response);
							int error = ErrorCode.getError(response.result);

							if (error != 0)
							{
								ErrorCode.getData(getBaseContext(), response.result);
							}
							else
							{
								// On success the badge is refreshed from the server count rather
								// than raised locally.
								get_buycart_number();
							}
						}

						@Override
						public void onFailure(HttpException exception, String message)
						{
							super.onFailure(exception, message);
							showToast_HR("下单失败！");
						}
					});
				}
			}
		}
	}

	private void get_buycart_number()
	{
		// The request needs a stored user for its uid; without one the badge keeps its value.
		if (getUserInfoVo() != null)
		{
			new OrderApi().get_buycart_number(getUserInfoVo().getUid(), new PanLvApi.ApiCallBack()
			{
				@Override
				public void onSuccess(ResponseInfo<String> response)
				{
					super.onSuccess(response);

					final String data = ErrorCode.getData(getBaseContext(), response.result);
					if (!TextUtils.isEmpty(data))
					{
						try
						{
							// The data is the count as a string; "0" hides the badge, and any
							// other value shows the number.
							nCarTotal = Integer.valueOf(data);
							if (nCarTotal == 0)
							{
								tvTotal.setText(nCarTotal + "");
								tvTotal.setVisibility(View.GONE);
							}
							else
							{
								tvTotal.setText(nCarTotal + "");
								tvTotal.setVisibility(View.VISIBLE);
							}

						}
						catch (Exception e)
						{
						}
					}
				}

				@Override
				public void onFailure(HttpException exception, String message)
				{
					super.onFailure(exception, message);
				}
			});
		}
	}

	/** 进入会话界面 **/
	private void startChat()
	{
		// Chat is skipped when the shop has no uid, and refused when it is the current user's own
		// uid.
		String fuid = shopInfoVo.getUid();
		if (!TextUtils.isEmpty(fuid))
		{
			if (fuid.equals(getUserInfoVo().getUid()))
				showToast_HR("抱歉，你不能和自己聊天！");
			else
			{
				UserInfoVo userInfoVo = null;
				try
				{
					// A lookup failure leaves userInfoVo null, so the fallback below builds one
					// from the shop info.
					userInfoVo = getDB().findById(UserInfoVo.class, fuid);
				}
				catch (DbException e)
				{
				}
				Bundle bundle = new Bundle();
				if (userInfoVo == null)
				{
					userInfoVo = new UserInfoVo();
					userInfoVo.setUid(fuid);
					userInfoVo.setNick_name(shopInfoVo.getNick_name());
					userInfoVo.setHead_picture(shopInfoVo.getHead_picture());
				}

				bundle.putSerializable("data", userInfoVo);
				startActivity(ChatActivity.class, bundle, 1);

			}
		}
	}

	/**
	 * Lets the cart badge be dragged inside the outer layout and treats a near-still press as a
	 * tap that opens the orders screen.
	 */
	private class onTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{

			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				startx = (int) event.getRawX();
				starty = (int) event.getRawY();
				_startx = startx;
				_starty = starty;
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				// Offset since the previous event, because startx/starty are reset at the end of
				// each move.
				int dx = x - startx;
				int dy = y - starty;

				int l = vCar.getLeft();
				int r = vCar.getRight();
				int t = vCar.getTop();
				int b = vCar.getBottom();
				int nowl = l + dx;
				int nowr = r + dx;
				int nowt = t + dy;
				int nowb = b + dy;

				// The whole step is rejected if any edge would leave the bounds. For example, with
				// maxW 1080, a right edge of 1070 and dx 20, the new right edge is 1090 > 1080, so
				// the badge stays.
				if (nowl < 0 || nowr > maxW || nowt < 0 || nowb > maxH)
				{
					vCar.layout(l, t, r, b);
				}
				else
				{
					vCar.layout(nowl, nowt, nowr, nowb);
				}

				// Start points are reset after every move, so dx and dy are steps since the last
				// event. _startx and _starty keep the down position for the tap test on release.
				startx = (int) event.getRawX();
				starty = (int) event.getRawY();

				break;
			case MotionEvent.ACTION_UP:
				int x2 = (int) event.getRawX();
				int y2 = (int) event.getRawY();
				LogUtil.e(Math.abs(_startx - x2) + "-----");

				// 移动很小时当作点击处理
				if (Math.abs(_startx - x2) < 6 && Math.abs(_starty - y2) < 6)
				{
					// Both offsets from the down position are compared, so a drag in either
					// direction is not taken as a tap.
					if (!MyApplication.getInstance().isLogin())
					{
						hasAnimiation = true;
						startActivity(LoginActivity.class, null, 1);
						// Returns at once after starting the next screen, so the break and the
						// final return are not reached.
						return false;
					}
					else
					{
						hasAnimiation = false;
						startActivity(OrderActivity.class, null);
						return false;
					}
				}
				else
				{
					int nowvt = vCar.getTop();
					int nowvl = vCar.getLeft();
				}
				break;
			default:
				break;
			}

			// Returning true on ACTION_DOWN is what makes the view receive the following MOVE and
			// UP events.
			return true;
		}
	}

	private void showPopu1()
	{
		// No time slots: the toast is shown and a broadcast asks listening screens to refresh
		// their dinner list.
		if (times == null || times.length == 0)
		{
			showToast_HR("抱歉，该商品已被预约完了！");
			sendBroadcast(new Intent("com.hr.ufood.ACTION_REFRESH_dinner_list"));
		}
		else
		{
			// The popup and its views are built once and reused; both buttons share the listener
			// l.
			if (mPopuWindow1 == null)
			{
				mPopuWindow1 = new MyPopuWindow(this, R.layout.myselect_popu, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, R.style.PopupAnimation, getWindow().getDecorView(),
						Gravity.BOTTOM, 0, 0);

				mSelectPicker1 = (SelectPicker) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_selectpicker);
				tvPopuEnter1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_enter);
				tvPopuCancer1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_cancer);
				tvPopuEnter1.setOnClickListener(l);
				tvPopuCancer1.setOnClickListener(l);
			}
			// The labels are replaced on every show, and the picker starts on ordertime_index, the
			// slot chosen last time if it is still offered.
			mSelectPicker1.setAdapter(times);
			try
			{
				mSelectPicker1.setValue(ordertime_index);
			}
			catch (Exception e)
			{
			}
			mPopuWindow1.show();
		}
	}

	/**
	 * Reports share results as toasts; start does nothing.
	 */
	private class shareCallBack implements Interface.ShareCallBack
	{
		@Override
		public void start()
		{

		}

		@Override
		public void success(SHARE_MEDIA platform)
		{
			showToast("分享成功");
		}

		@Override
		public void error(int type, String error)
		{
			showToast(error);
		}

		@Override
		public void cancer(int type, String error)
		{
			showToast(error);
		}
	};

	private class onClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Buttons are told apart by object identity with the popup's views.
			if (tvPopuCancer1 == v)
			{
				mPopuWindow1.dismiss();
			}
			else if (tvPopuEnter1 == v)
			{
				mPopuWindow1.dismiss();
				// The picker index selects the same position in list_goodstimetable, because times
				// was built in that order.
				time = mSelectPicker1.getSelectIndex();
				try
				{
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", ownGoodsVo);
					bundle.putSerializable("time", (Serializable) list_goodstimetable.get(time));
					// The chosen timestamp, cast to int, is kept so the next getOrderTime can
					// preselect the same slot.
					ordertime_time = (int) list_goodstimetable.get(time).getTimestamp();
					startActivity(Dinner2OrderEnterActivity.class, bundle);
				}
				catch (Exception e)
				{
					// If reading the chosen slot throws, the order-confirm screen is still opened,
					// but with no extras.
					startActivity(Dinner2OrderEnterActivity.class, null);
				}

			}
		}
	}

	private GoodsVo	ownGoodsVo;
	/**
	 * ordertime_index is the picker's starting position; ordertime_time is -1 until a slot has
	 * been confirmed.
	 */
	private int ordertime_index=0;
	private int ordertime_time=-1;
	private void getOrderTime()
	{
		new GoodsApi().get_remain_dinner_time(goods_food_id + "", new PanLvApi.ApiCallBack()
		{
			@Override
			public void onSuccess(ResponseInfo<String> response)
			{
				super.onSuccess(response);

				final String data = ErrorCode.getData(OWDetailActivity.this, response.result);
				if (!TextUtils.isEmpty(data))
				{
					try
					{
						List<GoodsTimeTableVo> goodsTimeTableVos = JSON.parseArray(data, GoodsTimeTableVo.class);
						list_goodstimetable.clear();
						list_goodstimetable.addAll(goodsTimeTableVos);
						int size = list_goodstimetable.size();
						times = new String[size];
						ordertime_index = 0;
						// For example, if the last confirmed timestamp is at position 2 of the new
						// list, ordertime_index becomes 2; with no match it stays 0.
						for (int i = 0; i < size; i++)
						{
							GoodsTimeTableVo _goodsTimeTableVo = list_goodstimetable.get(i);
							if(_goodsTimeTableVo.getTimestamp()==ordertime_time)
								ordertime_index=i;
							// Each label is the week, the date and the category name, separated by
							// two spaces.
							times[i] = _goodsTimeTableVo.getWeek() + "  " + _goodsTimeTableVo.getDate() + "  " + _goodsTimeTableVo.getGoods_category_name();
						}
						// The popup opens only after a successful parse; an empty list makes
						// showPopu1 show its sold-out toast instead.
						showPopu1();
					}
					catch (Exception e)
					{
					}
				}
			}

			@Override
			public void onFailure(HttpException exception, String message)
			{
				super.onFailure(exception, message);
				showToast_HR("网络失败！");
			}
		});
	}

}
