/*
 * Shows the signed-in cook's own shop page: a zoomable header with the avatar, the shop labels,
 * and a banner of shop photos. init first draws whatever user info, shop info and photo rows are
 * already cached, then asks the server for fresh shop data, stores it, and draws the page again. A
 * broadcast receiver is registered in init and unregistered in onDestroy. While it is registered,
 * login, photo and profile-change events redraw the affected parts. The click handler opens a
 * separate management screen for each row, and the info screen also receives the current photo
 * list.
 */
package com.hr.ufood.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.Vo.ShopPhotoVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.pulltozoomview.PullToZoomScrollViewEx;
import com.hr.ufood.ui.CardNumActivity;
import com.hr.ufood.ui.CookInfoActivity;
import com.hr.ufood.ui.DeliveryManagerActivity;
import com.hr.ufood.ui.DinnerManagerActivity;
import com.hr.ufood.ui.GoodsManagerActivity;
import com.hr.ufood.ui.HomeActivity;
import com.hr.ufood.ui.LoginActivity;
import com.hr.ufood.ui.OwOrderActivity;
import com.hr.ufood.ui.SendDisCountActivity;
import com.hr.ufood.ui.base.HRTitleFragment;
import com.hr.ufood.widget.BannerView_OWDetail;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CookFragment extends HRTitleFragment {
	/**
	 * Injected here but assigned again by findViewById in initView, which then sets the header
	 * size on it.
	 */
	@ViewInject(R.id.scroll_view)
	private PullToZoomScrollViewEx scrollView;
	// 头像
	@ViewInject(R.id.cook_head)
	private ImageView ivHead;
	// *点
	@ViewInject(R.id.cook_dian)
	private TextView tvDian;
	// 店铺照片轮播
	@ViewInject(R.id.cook_banner)
	private BannerView_OWDetail cook_banner;

	// 店名
	@ViewInject(R.id.cook_shopname)
	private TextView tvShopName;
	// 姓名
	@ViewInject(R.id.cook_name)
	private TextView tvName;
	// 地址
	@ViewInject(R.id.cook_addr)
	private TextView tvAddr;
	// 信息完善
	@ViewInject(R.id.cook_info_tag)
	private TextView tvInfo;
	// 银行卡号
	@ViewInject(R.id.cook_cardnum_tag)
	private TextView tvCardNum;
	// 配送方式
	@ViewInject(R.id.cook_deliverymanager_tag)
	private TextView tvDelivery;
	// 店铺管理
	@ViewInject(R.id.shop_manager_tag)
	private TextView tvShopManager;
	// 饭局管理
	@ViewInject(R.id.cook_dinner_tag)
	private TextView tvDinner;

	/**
	 * Created in init before initData runs, because initData loads the avatar through this loader.
	 */
	private HR_HeadLoader hr_HeadLoader;
	private HR_ImageLoader hr_ImageLoader;

	/**
	 * Shared by initPhoto, pullCookInfo and the click handler. The click handler casts it to
	 * Serializable, so any list stored here must be serializable, as the initial ArrayList is.
	 */
	private List<ShopPhotoVo> list_photo = new ArrayList<ShopPhotoVo>();

	@Override
	protected int getLayoutResId() {
		return R.layout.cook_fragment;
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void init(View v) {
		// Order matters: the loaders must exist before initData, and the header is sized before
		// any content is drawn. Cached data is shown first and the network refresh follows. The
		// receiver object is created before registerReceiver reads the field.
		super.init(v);
		baseInit(v);
		hr_HeadLoader = new HR_HeadLoader();
		hr_ImageLoader = new HR_ImageLoader();

		initView(v);

		initData();

		initPhoto();

		pullCookInfo();

		receiver = new MyBroadcast();
		registerReceiver();
	}

	@Override
	protected void initTitle() {
		setTitleContent("我的店铺");
		setTitleAdd(0);
		getTitleAdd().setBackgroundResource(R.drawable.map_user_icon);
	}

	@Override
	protected void titleAdd() {
		super.titleAdd();
		// A user who is not logged in goes to the login screen with the animation flag set. A
		// logged-in user goes to the home screen instead.
		if (!MyApplication.getInstance().isLogin()) {
			hasAnimiation = true;
			startActivity(LoginActivity.class, null, 1);
		} else {
			startActivity(HomeActivity.class, null, 1);
		}
	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before the base teardown, while getActivity() can still
		// return the host.
		unregisterRecevier();
		super.onDestroy();
	}

	/**
	 * 注册广播
	 */
	private BroadcastReceiver receiver;

	/**
	 * Each action added here has its own branch in MyBroadcast. An action added here without a
	 * matching branch is received and ignored.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.hr.ufood.ACTION_Login_success");
		intentFilter
				.addAction("com.hr.ufood.ACTION_shopphoto_change");
		intentFilter
				.addAction("com.hr.ufood.ACTION_shopinfo_change");
		intentFilter
				.addAction("com.hr.ufood.ACTION_SUCCESS_userinfo_change");

		getActivity().registerReceiver(receiver, intentFilter);
	}

	private void unregisterRecevier() {
		// Android throws if the receiver was never registered. Swallowing that exception lets
		// onDestroy always reach super.onDestroy.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {

		}
	}

	private class MyBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			final String action = arg1.getAction();
			if ("com.hr.ufood.ACTION_Login_success".equals(action)) {
				// 登录成功
				if (getUserInfoVo().getUser_type() == 1) {
					pullCookInfo();
				}
			} else if ("com.hr.ufood.ACTION_shopphoto_change"
					.equals(action)) {
				// 店铺照片发生变化
				initPhoto();
			} else if ("com.hr.ufood.ACTION_shopinfo_change"
					.equals(action)) {
				// 店铺信息发生变化
				initData();
			} else if ("com.hr.ufood.ACTION_SUCCESS_userinfo_change"
					.equals(action)) {
				// 个人信息发生变化
				initData();
			}
		}
	}

	/**
	 * Fills every label from the cached user and shop objects. Everything is inside one try block,
	 * so a null object or field stops at the first failing call and leaves the remaining labels as
	 * they were.
	 */
	private void initData() {
		try {
			hr_HeadLoader.loadImage(getUserInfoVo().getHead_picture(), ivHead);
			tvShopName.setText(getShopInfoVo().getShop_name());
			tvName.setText(getUserInfoVo().getNick_name());
			// A null or empty hometown shows the fixed default text. Otherwise the hometown is
			// shown with a suffix appended.
			if (TextUtils.isEmpty(getShopInfoVo().getHometown())) {
				tvAddr.setText("中国人");
			} else {
				tvAddr.setText(getShopInfoVo().getHometown() + "人");
			}
			tvInfo.setText(getShopInfoVo().getFill_percent() + "%");
			// Only whether a bank account number exists is shown, never the number itself.
			if (TextUtils.isEmpty(getShopInfoVo().getBank_account_number())) {
				tvCardNum.setText("未填");
			} else {
				tvCardNum.setText("已填");
			}
			getShopInfoVo();

			getShopInfoVo().getOther_goods_counts();

			// A delivery_type of 0 shows the first label. Any other value, for example 1, shows
			// the second.
			tvDelivery.setText(getShopInfoVo().getDelivery_type() == 0 ? "配送"
					: "自提");
			tvShopManager.setText(getShopInfoVo().getGoods_counts() + "个商品");
			tvDinner.setText(getShopInfoVo().getOther_goods_counts() + "个饭局");
		} catch (Exception e) {
		}

	}

	/**
	 * If the database read fails, the previous list is kept. The banner is only replaced when at
	 * least one photo exists, so an empty table leaves the old banner on screen.
	 */
	private void initPhoto() {
		try {
			list_photo = getDB().findAll(ShopPhotoVo.class);
		} catch (Exception e) {
		}
		if (list_photo.size() != 0) {
			cook_banner.setBanners(list_photo);

		}

	}

	// 加载厨师店铺信息和店铺照片
	private void pullCookInfo() {
		// ErrorCode.getData yields the payload, or an empty value when there is none, and in that
		// case nothing changes. The payload holds a "shop_infor" object and a "shop_photos" array.
		// If the array is absent, getJSONArray returns null and toJSONString throws. The exception
		// is caught before setShopInfoVo runs, so neither the shop info nor the photos are
		// updated.
		new ShopApi().getCookInfo(getUserInfoVo().getUid(),
				new PanLvApi.ApiCallBack() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						String data = ErrorCode.getData(getActivity(),
								responseInfo.result);
						if (!TextUtils.isEmpty(data)) {
							try {
								JSONObject jsonObject = JSON.parseObject(data);
								ShopInfoVo shopInfoVo = JSON.parseObject(
										jsonObject.getString("shop_infor"),
										ShopInfoVo.class);
								List<ShopPhotoVo> photoVos = JSON.parseArray(
										jsonObject.getJSONArray("shop_photos")
												.toJSONString(),
										ShopPhotoVo.class);
								if (shopInfoVo != null) {
									setShopInfoVo(shopInfoVo);
								}
								if (photoVos != null) {
									// Clearing and refilling keeps the same list instance. The
									// table is emptied before saving, so initPhoto reads back
									// exactly the server's set of photos.
									list_photo.clear();
									list_photo.addAll(photoVos);

									getDB().deleteAll(ShopPhotoVo.class);
									getDB().saveAll(list_photo);
								}

								// Both calls read from the stored state, so they must run after
								// setShopInfoVo and saveAll.
								initData();
								initPhoto();
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {

						super.onFailure(exception, msg);
					}
				});
	}

	@OnClick({ R.id.cook_info, R.id.cook_order, R.id.cook_cardnum,
			R.id.cook_deliverymanager, R.id.shop_manager, R.id.cook_dinner,
			R.id.cook_discount })
	public void myclink(View v) {
		switch (v.getId()) {
		case R.id.cook_info:// 资料完善
			Bundle bundle1 = new Bundle();
			// Only the profile screen receives data, which is the current photo list under the key
			// "data".
			bundle1.putSerializable("data", (Serializable) list_photo);
			startActivity(CookInfoActivity.class, bundle1);
			break;
		case R.id.cook_order:// 订单管理
			startActivity(OwOrderActivity.class, null);
			break;
		case R.id.cook_cardnum:// 银行卡号
			startActivity(CardNumActivity.class, null);
			break;
		case R.id.cook_deliverymanager:// 配送方式
			startActivity(DeliveryManagerActivity.class, null);
			break;
		case R.id.shop_manager:// 店铺管理
			startActivity(GoodsManagerActivity.class, null);
			break;
		case R.id.cook_dinner:// 饭局管理
			startActivity(DinnerManagerActivity.class, null);
			break;
		case R.id.cook_discount:// 优惠券
			startActivity(SendDisCountActivity.class, null);
			break;

		default:
			break;
		}
	}

	/**
	 * Sizes the header as full screen width by five sixths of that width. For example, a width of
	 * 1080 gives 5 × 1080 / 6 = 900 px.
	 */
	private void initView(View view) {
		scrollView = (PullToZoomScrollViewEx) view.findViewById(R.id.scroll_view);
		// 设置头部拉伸的宽高（根据屏幕的宽度计算缩放比）
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		int mScreenHeight = localDisplayMetrics.heightPixels;
		int mScreenWidth = localDisplayMetrics.widthPixels;
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(
				mScreenWidth, (int) (5.0F * (mScreenWidth / 6.0F)));
		scrollView.setHeaderLayoutParams(localObject);
	}
}
