/*
 * Shows the signed-in user's profile page: avatar, nickname, a home-region line and rows that open
 * other screens, plus a title button that shares the app through ShareManager. init creates the
 * head loader and share manager, sizes the zooming header in initView, fills the views from
 * getUserInfoVo() in initData, then registers a receiver that reruns initData on login,
 * profile-change and cook-application broadcasts. Clicks on the injected views are routed in
 * myclink, and the exit row only sends a logout broadcast. onDestroy unregisters the receiver, and
 * myOnActivityResult passes results on to the share manager.
 */
package com.hr.ufood.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.manager.ShareManager;
import com.hr.ufood.pulltozoomview.PullToZoomScrollViewEx;
import com.hr.ufood.ui.AboutUsActivity;
import com.hr.ufood.ui.AccountActivity;
import com.hr.ufood.ui.AddressActivity;
import com.hr.ufood.ui.CollectionActivity;
import com.hr.ufood.ui.DisCountActivity;
import com.hr.ufood.ui.HealthReportsActivity;
import com.hr.ufood.ui.ModifyPasswdActivity;
import com.hr.ufood.ui.MyInfoActivity;
import com.hr.ufood.ui.OrderActivity;
import com.hr.ufood.ui.OwOrderActivity;
import com.hr.ufood.ui.base.HRTitleFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zero.hcd.ui.R;

public class MeFragment extends HRTitleFragment {
	@ViewInject(R.id.home_account)
	private LinearLayout llAccount;

	@ViewInject(R.id.home_health)
	private LinearLayout llHealth;

	@ViewInject(R.id.home_discount)
	private LinearLayout llDisCount;

	@ViewInject(R.id.home_collection)
	private LinearLayout llCollection;

	@ViewInject(R.id.me_dian)
	private TextView tvDian;

	/**
	 * Divider shown and hidden together with the password row in initData.
	 */
	@ViewInject(R.id.home_mmgl_line)
	private TextView tvPwdLine;

	/**
	 * Divider shown and hidden together with the shop-order row in initData.
	 */
	@ViewInject(R.id.home_dpdd_line)
	private TextView tvShopOrderLine;

	@ViewInject(R.id.me_name)
	private TextView tvName;

	@ViewInject(R.id.me_addr)
	private TextView tvAddr;

	@ViewInject(R.id.home_dpdd)
	private RelativeLayout rlShopOrder;

	@ViewInject(R.id.home_wddc)
	private RelativeLayout rlOrder;

	@ViewInject(R.id.home_dzgl)
	private RelativeLayout rlAdr;

	@ViewInject(R.id.home_mmgl)
	private RelativeLayout rlPwd;

	@ViewInject(R.id.home_gymm)
	private RelativeLayout rlAbout;

	@ViewInject(R.id.home_exit)
	private RelativeLayout rlExit;

	@ViewInject(R.id.home_head)
	private ImageView ivHead;

	/**
	 * Not injected; looked up by id in initView.
	 */
	private PullToZoomScrollViewEx scrollView;
	private HR_HeadLoader hr_HeadLoader;
	private ShareManager shareManager;
	/**
	 * Created and registered in init, unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver;

	@Override
	protected int getLayoutResId() {
		return R.layout.home_activity;
	}

	@Override
	protected void init(View v) {
		super.init(v);
		baseInit(v);
		// Both helpers must exist before initData, which uses the head loader at once; titleAdd
		// and myOnActivityResult use the share manager.
		hr_HeadLoader = new HR_HeadLoader();
		shareManager = new ShareManager(getActivity(), new shareCallBack());
		initView(v);
		initData();

		// 注册广播
		receiver = new MyBroadcast();
		// The field is assigned first because registerReceiver registers whatever the field holds.
		registerReceiver();
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void initTitle() {
		setTitleContent("我");
		setTitleAdd(0);
		// The title's add button gets a share icon; the titleAdd override below shares the app.
		this.getTitleAdd().setBackgroundResource(R.drawable.share_icon);
	}

	@Override
	protected void titleAdd() {
		super.titleAdd();
		String title = "ufood 美食体验";
		String context = title + "注册即送优惠劵 uFood app 在线订购";
		String url = "http://www.app-home.example/";
		// Shares the launcher icon, the title, the promotional text and the link through every
		// channel ShareManager offers.
		shareManager.shareAll(R.drawable.ic_launcher, title, context, url);
	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onDestroy() {
		// 反注册广播
		unregisterRecevier();
		super.onDestroy();
	}

	/**
	 * Not an override, so share results only arrive if the host activity calls this; the null
	 * check covers a call made before init.
	 */
	public void myOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (shareManager != null) {
			shareManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void initView(View view) {
		scrollView = (PullToZoomScrollViewEx) view
				.findViewById(R.id.scroll_view);

		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		int mScreenHeight = localDisplayMetrics.heightPixels;
		int mScreenWidth = localDisplayMetrics.widthPixels;
		// The header is 9/14 of the screen width; float division keeps the fraction, e.g. width
		// 1080 gives 1080/14.0 = 77.14, times 9 is 694.29, cast to 694 px.
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(
				mScreenWidth, (int) (9.0F * (mScreenWidth / 14.0F)));
		scrollView.setHeaderLayoutParams(localObject);

	}

	private void initData() {

		// Reads getUserInfoVo() on each call, so the broadcast-driven reruns pick up changed user
		// data.
		hr_HeadLoader.loadImage(getUserInfoVo().getHead_picture(), ivHead);

		tvName.setText(getUserInfoVo().getNick_name());

		// A null or empty province shows the fixed fallback text; otherwise province and city are
		// joined and given a suffix.
		if (TextUtils.isEmpty(getUserInfoVo().getProvince_name())) {
			tvAddr.setText("中国人");
		} else {
			String tmp = getUserInfoVo().getProvince_name()
					+ getUserInfoVo().getCity_name();
			tvAddr.setText(tmp + "人");
		}

		// A fromType above 0 hides the password row and its divider; 0 or below shows them. Both
		// branches set visibility because initData reruns and must undo an earlier hide.
		if (getUserInfoVo().getFromType() > 0) {
			rlPwd.setVisibility(View.GONE);
			tvPwdLine.setVisibility(View.GONE);
		} else {
			rlPwd.setVisibility(View.VISIBLE);
			tvPwdLine.setVisibility(View.VISIBLE);
		}

		// Only user_type 1 gets the shop-order row; any other value hides it.
		if (getUserInfoVo().getUser_type() == 1) {
			rlShopOrder.setVisibility(View.VISIBLE);
			tvShopOrderLine.setVisibility(View.VISIBLE);
		} else {
			rlShopOrder.setVisibility(View.GONE);
			tvShopOrderLine.setVisibility(View.GONE);
		}

	}

	@OnClick({ R.id.home_wddc, R.id.home_head, R.id.home_account,
			R.id.home_health, R.id.home_collection, R.id.home_discount,
			R.id.home_mmgl, R.id.home_dzgl, R.id.home_gymm, R.id.home_dpdd,
			R.id.home_exit })
	public void myclink(View v) {

		// The clicked view is matched by reference against the injected fields; the exit row
		// starts no screen and only broadcasts the logout action.
		if (rlOrder == v) {
			startActivity(OrderActivity.class, null);
		} else if (ivHead == v) {
			// 查看个人信息
			startActivity(MyInfoActivity.class, null);
		} else if (rlShopOrder == v) {
			// 店铺订单
			startActivity(OwOrderActivity.class, null);
		} else if (rlAdr == v) {
			// 地址管理
			startActivity(AddressActivity.class, null);
		} else if (rlPwd == v) {
			// 密码管理
			startActivity(ModifyPasswdActivity.class, null);
		} else if (rlAbout == v) {
			// 关于我们
			startActivity(AboutUsActivity.class, null);
		} else if (llCollection == v) {
			startActivity(CollectionActivity.class, null);
		} else if (llAccount == v) {
			startActivity(AccountActivity.class, null);
		} else if (llDisCount == v) {
			startActivity(DisCountActivity.class, null);
		} else if (llHealth == v) {
			startActivity(HealthReportsActivity.class, null);
		} else if (rlExit == v) {
			// 退出
			getActivity().sendBroadcast(new Intent("com.hr.ufood.ACTION_Logout"));
		}

	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		// These three actions must match the ones MyBroadcast checks, or a registered action would
		// be ignored.
		filter.addAction("com.hr.ufood.ACTION_Login_success");
		filter.addAction("com.hr.ufood.ACTION_SUCCESS_userinfo_change");
		filter.addAction("com.hr.ufood.ACTION_cookapply_success");
		getActivity().registerReceiver(receiver, filter);
	}

	private void unregisterRecevier() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; that is swallowed so onDestroy still runs.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * All three registered actions refresh the page the same way; any other action does nothing.
	 */
	private class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.hr.ufood.ACTION_Login_success".equals(action)) {
				initData();
			} else if ("com.hr.ufood.ACTION_SUCCESS_userinfo_change".equals(action)) {
				initData();
			} else if ("com.hr.ufood.ACTION_cookapply_success".equals(action)) {
				initData();
			}
		}
	}

	/**
	 * start does nothing; success shows a fixed message, error and cancer show the text they are
	 * given.
	 */
	private class shareCallBack implements Interface.ShareCallBack {

		@Override
		public void start() {

		}

		@Override
		public void success(SHARE_MEDIA platform) {
			showToast("分享成功");
		}

		@Override
		public void error(int platform, String exception) {
			showToast(exception);
		}

		@Override
		public void cancer(int platform, String exception) {
			showToast(exception);
		}

	}
}
