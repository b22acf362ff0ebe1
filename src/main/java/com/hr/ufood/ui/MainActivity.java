/*
 * Runs the app's main screen: a bottom tab bar that swaps tagged fragments in one container, a
 * draggable cart badge that opens orders or login, a foldable detail panel, and a cuisine grid
 * that broadcasts a map search. In initialized(), setup either hands off to LoadingActivity when
 * the application is not running, or adds the map fragment, registers a receiver for app-wide
 * actions and starts network pulls for cuisines, week day, user info and delivery times.
 * mLastFragmentTag is the shared state that changeTab, changeFragment, the receiver and
 * onActivityResult read to decide what is showing, while nCarTotal and tvTotal hold the cart count
 * shown on the badge.
 */
package com.hr.ufood.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.AccountVo;
import com.hr.ufood.Vo.DeliveryTimeVo;
import com.hr.ufood.Vo.GoodsCuisineVo;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.adapter.MapSearchGridViewAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.GoodsApi;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.manager.LoginManager;
import com.hr.ufood.manager.MainActionManager;
import com.hr.ufood.preferences.ConfigPrefereces;
import com.hr.ufood.service.HRService;
import com.hr.ufood.service.HRXMPPService;
import com.hr.ufood.ui.base.HRBaseActivity;
import com.hr.ufood.ui.base.HRBaseFragment;
import com.hr.ufood.ui.fragment.CookApplyFragment;
import com.hr.ufood.ui.fragment.CookFragment;
import com.hr.ufood.ui.fragment.DinnerFragment;
import com.hr.ufood.ui.fragment.DiscoveryFragment;
import com.hr.ufood.ui.fragment.MapFragment;
import com.hr.ufood.ui.fragment.MeFragment;
import com.hr.ufood.ui.fragment.ReservationFragment;
import com.hr.ufood.utils.LogUtil;
import com.hr.ufood.widget.Unfoldable.GlanceFoldShading;
import com.hr.ufood.widget.Unfoldable.UnfoldableView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.tool.AppManager;
import com.milatec.frame.tool.Toolkit;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends HRBaseActivity {

	@ViewInject(R.id.main_fragment_layout)
	private FrameLayout fl;
	@ViewInject(R.id.dc_tab_img)
	private ImageView ivDC;
	@ViewInject(R.id.xc_tab_img)
	private ImageView ivXC;
	@ViewInject(R.id.yf_tab_img)
	private ImageView ivYF;
	@ViewInject(R.id.fx_tab_img)
	private ImageView ivFX;
	@ViewInject(R.id.me_tab_img)
	private ImageView ivME;
	@ViewInject(R.id.dt_tab_img)
	private ImageView ivMap;
	@ViewInject(R.id.dc_tab_txt)
	private TextView tvDC;
	@ViewInject(R.id.xc_tab_txt)
	private TextView tvXC;
	@ViewInject(R.id.yf_tab_txt)
	private TextView tvYF;
	@ViewInject(R.id.fx_tab_txt)
	private TextView tvFX;
	@ViewInject(R.id.me_tab_txt)
	private TextView tvME;
	@ViewInject(R.id.dc_tab)
	private LinearLayout llDC;
	@ViewInject(R.id.xc_tab)
	private LinearLayout llXC;
	@ViewInject(R.id.yf_tab)
	private LinearLayout llYF;
	@ViewInject(R.id.fx_tab)
	private LinearLayout llFX;
	@ViewInject(R.id.me_tab)
	private LinearLayout llME;
	@ViewInject(R.id.car_layout)
	private View vCar;
	@ViewInject(R.id.car_btn_total)
	private TextView tvTotal;
	@ViewInject(R.id.dc_detail)
	private LinearLayout lvDetails;
	@ViewInject(R.id.unfoldable_view)
	private UnfoldableView mUnfoldableView;
	@ViewInject(R.id.gvMapSearch)
	private GridView gvMapSearch;
	/**
	 * These tags name each fragment in the FragmentManager and are the keys changeTab and
	 * changeFragment switch on; xc and cook both light the second tab, and fx and dt share the map
	 * styling branch.
	 */
	public final String dc_TAG = "dc_f";
	public final String xc_TAG = "xc_f";
	public final String cook_TAG = "cook_f";
	public final String dt_TAG = "dt_f";
	public final String yf_TAG = "yf_f";
	public final String fx_TAG = "fx_f";
	public final String me_TAG = "me_f";
	/**
	 * Tag of the fragment now showing; changeFragment hides the fragment under this tag, and only
	 * moves it on once a fragment was found or created. It is set to dt_TAG during initialized.
	 */
	private String mLastFragmentTag;
	private BroadcastReceiver receiver;
	/**
	 * Cleared only by initialized when it hands off to LoadingActivity.
	 */
	private boolean isAgain = true;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always toasts.
	 */
	private long firstTime;
	public String location;
	private OrderApi orderApi;
	private MainActionManager mainActionManager;
	private MapSearchGridViewAdapter mapSearchGridViewAdapter;
	/**
	 * Backing list for the grid adapter; it is refilled in place with clear and addAll, so the
	 * adapter keeps the same list object.
	 */
	private List<GoodsCuisineVo> mapSearchList = new ArrayList<GoodsCuisineVo>();
	/**
	 * Size of the fragment container, read when window focus changes; the cart drag keeps vCar's
	 * edges within 0..maxW and 0..maxH.
	 */
	private int maxW;
	private int maxH;
	/**
	 * Raw touch point of the previous event during a drag; _startx and _starty keep the press-down
	 * point so that a tap can be told from a drag.
	 */
	private int startx;
	private int starty;
	private int _startx;
	private int _starty;
	/**
	 * Cart count shown in tvTotal; it is replaced by the server count in getbuycartotal and reset
	 * to 0 on logout.
	 */
	private int nCarTotal = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置Activity的进入和退出的Animation
		hasAnimiation = false;
		// hasAnimiation is cleared before super.onCreate, so the flag is already in effect for
		// anything the base class does during creation.
		super.onCreate(savedInstanceState);
		if (!isAgain)
			return;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Read here rather than in onCreate because views have their sizes only after layout;
		// before the first focus change both are 0.
		maxW = fl.getWidth();
		maxH = fl.getHeight();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When this activity is relaunched, its new extras arrive here, and checkIntent may open a
		// chat from them.
		checkIntent(intent);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.main_activity;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	@Override
	protected void initialized() {
		// When the application's isRun flag is false, the loading screen is started and this
		// activity finishes; isAgain is cleared and the rest of setup is skipped.
		if (!MyApplication.getInstance().isRun) {
			isAgain = false;
			hasAnimiation = false;
			startActivity(LoadingActivity.class, null);
			finish();
			return;
		}
		orderApi = new OrderApi();
		// The map fragment is added directly and mLastFragmentTag is set to dt_TAG, so the
		// changeFragment(dt_TAG) that follows returns early after only hiding the cuisine grid.
		MapFragment f = new MapFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.main_fragment_layout, f, dt_TAG).addToBackStack(null)
				.commit();
		mLastFragmentTag = dt_TAG;
		changeFragment(dt_TAG);
		receiver = new MyBroadcast();
		registerReceiver();
		// Dragging the cart badge moves it; a tap opens orders or login, see onTouchListener.
		vCar.setOnTouchListener(new onTouchListener());
		// Details start hidden; the folding listener shows them as soon as unfolding starts and
		// hides them again once fully folded back.
		lvDetails.setVisibility(View.INVISIBLE);
		Bitmap glance = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.custom_foldable_unfold_glance)).getBitmap();
		mUnfoldableView.setFoldShading(new GlanceFoldShading(this, glance));
		mUnfoldableView
				.setOnFoldingListener(new UnfoldableView.SimpleFoldingListener() {
					@Override
					public void onUnfolding(UnfoldableView unfoldableView) {
						lvDetails.setVisibility(View.VISIBLE);
					}

					@Override
					public void onUnfolded(UnfoldableView unfoldableView) {
					}

					@Override
					public void onFoldingBack(UnfoldableView unfoldableView) {
					}

					@Override
					public void onFoldedBack(UnfoldableView unfoldableView) {
						lvDetails.setVisibility(View.INVISIBLE);
					}
				});
		mainActionManager = new MainActionManager(getBaseContext());
		// The cuisine pull is started and the cached JSON from preferences is parsed at once, so
		// the grid shows cached data first; a null parse result leaves the list as it was.
		mainActionManager.pullCoodsCuisine();

		String goodString = ConfigPrefereces.getCoodsCuisine(getBaseContext());

		List<GoodsCuisineVo> tmplist = JSON.parseArray(goodString,
				GoodsCuisineVo.class);
		if (tmplist != null) {
			mapSearchList.clear();
			mapSearchList.addAll(tmplist);
		}

		mapSearchGridViewAdapter = new MapSearchGridViewAdapter(
				getBaseContext(), mapSearchList);
		gvMapSearch.setAdapter(mapSearchGridViewAdapter);
		setListener();
		getweekday();
		// Only a logged-in user gets the messaging service and a profile refresh.
		if (MyApplication.getInstance().isLogin()) {
			Intent myIntent = new Intent(getBaseContext(), HRXMPPService.class);
			startService(myIntent);
			pullUserInfo();
		}
		// HRService is started whether or not the user is logged in.
		startService(new Intent(getBaseContext(), HRService.class));
		if (MyApplication.getInstance().isLogin()) {
			Intent myIntent = new Intent(getBaseContext(), HRXMPPService.class);
			startService(myIntent);
			pullUserInfo();
		}
		pullDeliveryTime();

		startService(new Intent(getBaseContext(), HRService.class));
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops the receiver from reaching this activity's
		// views during teardown.
		unregisterRecevier();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed to MeFragment's myOnActivityResult only while the me tab is the
		// current one.
		if (mLastFragmentTag.equals(me_TAG)) {
			MeFragment af = (MeFragment) getSupportFragmentManager()
					.findFragmentByTag(me_TAG);
			if (af != null) {
				af.myOnActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Each call adds one whatever num is, then shows the badge with the new count.
	 */
	private void addCar(int num) {
		nCarTotal++;
		if (nCarTotal > 0) {
			tvTotal.setText(nCarTotal + "");
			tvTotal.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Subtracts num and clamps at zero; the badge text and visibility change only when the count
	 * reaches zero. For example, 3 minus 5 clamps to 0 and hides the badge, while 5 minus 2 leaves
	 * 3 with the old text.
	 */
	private void subCar(int num) {
		nCarTotal = nCarTotal - num;
		nCarTotal = nCarTotal < 0 ? 0 : nCarTotal;
		if (nCarTotal == 0) {
			tvTotal.setText(nCarTotal + "");
			tvTotal.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns without doing anything on a null item, a zero quantity or a logged-out user;
	 * otherwise it only runs the application's network check with true.
	 */
	private synchronized void buyCar(final GoodsVo goodsVo, int num,
			final int weekday) {
		if (goodsVo == null)
			return;
		if (num == 0)
			return;
		if (!MyApplication.getInstance().isLogin())
			return;
		MyApplication.getInstance().checkNetWork(true);

	}

	private void setListener() {
		// ColorDrawable(0) is fully transparent, so the grid shows no pressed highlight.
		gvMapSearch.setSelector(new ColorDrawable(0));
		gvMapSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				try {
					// Marks the tapped cuisine as selected in the adapter, then broadcasts its id
					// under "data" for whatever handles map search; any exception is swallowed.
					GoodsCuisineVo goodsCuisineVo = mapSearchGridViewAdapter
							.getItem(position);
					mapSearchGridViewAdapter.setnSelect(goodsCuisineVo
							.getCuisine_id());
					// 搜索查找
					Intent intent = new Intent("com.hr.ufood.ACTION_Map_search");
					intent.putExtra("data", goodsCuisineVo.getCuisine_id());
					sendBroadcast(intent);
				} catch (Exception e) {

				}
			}
		});
	}

	private void registerReceiver() {
		// Each action added here needs a matching branch in MyBroadcast.onReceive.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hr.ufood.ACTION_CLOSE_HRService");
		intentFilter.addAction("com.hr.ufood.ACTION_Login_success");
		intentFilter.addAction("com.hr.ufood.ACTION_Logout");
		intentFilter.addAction("com.hr.ufood.ACTION_cookapply_success");
		intentFilter.addAction("com.hr.ufood.ACTION_addinner");
		intentFilter.addAction("com.hr.ufood.ACTION_buycar");
		intentFilter.addAction("com.hr.ufood.ACTION_refresh_cartotal");
		intentFilter.addAction("com.hr.ufood.ACTION_CACHE_USER_INFO");
		intentFilter.addAction("com.hr.ufood.ACTION_PULL_Delivery_Time");
		// Registered through Toolkit; unregisterRecevier undoes this in onDestroy.
		Toolkit.registerNotExported(this, receiver, intentFilter);
	}

	private void unregisterRecevier() {
		try {
			// Any exception is swallowed, so onDestroy still reaches super even when initialized
			// returned before registering.
			unregisterReceiver(receiver);
		} catch (Exception e) {

		}

	}

	/**
	 * Shows the fragment for nowTag and hides the previous one, creating and adding it on first
	 * use; fragments are hidden rather than replaced, so each keeps its state between tab
	 * switches.
	 */
	public void changeFragment(String nowTag) {
		// 切换页面时隐藏地图搜索栏
		gvMapSearch.setVisibility(View.GONE);
		// A switch to the current tag does nothing beyond hiding the grid.
		if (nowTag.equals(mLastFragmentTag)) {
			return;
		}
		Fragment lastFragent = getSupportFragmentManager().findFragmentByTag(
				mLastFragmentTag);
		HRBaseFragment nowFragment;
		// A fragment already added under this tag is reused and only shown.
		if (null != getSupportFragmentManager().findFragmentByTag(nowTag)) {
			nowFragment = (HRBaseFragment) getSupportFragmentManager()
					.findFragmentByTag(nowTag);
			if (lastFragent == null)
				getSupportFragmentManager().beginTransaction().show(nowFragment)
						.commitAllowingStateLoss();
			else
				getSupportFragmentManager().beginTransaction().show(nowFragment)
						.hide(lastFragent).commitAllowingStateLoss();
		} else {
			// An unknown tag leaves nowFragment null: nothing is committed and mLastFragmentTag
			// stays as it was.
			nowFragment = null;
			if (dt_TAG.equals(nowTag)) {
				nowFragment = new MapFragment();
			} else if (dc_TAG.equals(nowTag)) {
				nowFragment = new ReservationFragment();
			} else if (xc_TAG.equals(nowTag)) {
				nowFragment = new CookApplyFragment();
			} else if (yf_TAG.equals(nowTag)) {
				nowFragment = new DinnerFragment();
			} else if (fx_TAG.equals(nowTag)) {
				nowFragment = new DiscoveryFragment();
			} else if (cook_TAG.equals(nowTag)) {
				nowFragment = new CookFragment();
			} else if (me_TAG.equals(nowTag)) {
				nowFragment = new MeFragment();
			}
			if (nowFragment != null) {
				// Each new fragment goes on the back stack; commitAllowingStateLoss lets the
				// switch run even after state has been saved, when a plain commit would throw.
				if (lastFragent == null)
					getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.main_fragment_layout, nowFragment, nowTag)
							.addToBackStack(null).commitAllowingStateLoss();
				else
					getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.main_fragment_layout, nowFragment, nowTag)
							.addToBackStack(null).hide(lastFragent)
							.commitAllowingStateLoss();
			}
		}
		if (null != nowFragment) {
			mLastFragmentTag = nowTag;
		}
	}

	/**
	 * Restyles the tab bar for tabTag and then switches fragment; nothing happens when tabTag is
	 * already current. ivFX and tvFX are never restyled here.
	 */
	public void changeTab(String tabTag) {

		if (!mLastFragmentTag.equals(tabTag)) {
			if (dc_TAG.equals(tabTag)) {
				ivDC.setImageResource(R.drawable.dc_tab_pressed_icon);
				tvDC.setTextColor(getResources().getColor(R.color.myblue));
				ivXC.setImageResource(R.drawable.xc_tab_press_icon);
				tvXC.setTextColor(getResources().getColor(R.color.mygray));
				ivYF.setImageResource(R.drawable.yf_tab_press_icon);
				tvYF.setTextColor(getResources().getColor(R.color.mygray));
				ivME.setImageResource(R.drawable.me_tab_press_icon);
				tvME.setTextColor(getResources().getColor(R.color.mygray));
				ivMap.setImageResource(R.drawable.dt_tab_press_icon);
			} else if (xc_TAG.equals(tabTag) || cook_TAG.equals(tabTag)) {
				ivDC.setImageResource(R.drawable.dc_tab_press_icon);
				tvDC.setTextColor(getResources().getColor(R.color.mygray));
				ivXC.setImageResource(R.drawable.xc_tab_pressed_icon);
				tvXC.setTextColor(getResources().getColor(R.color.myblue));
				ivYF.setImageResource(R.drawable.yf_tab_press_icon);
				tvYF.setTextColor(getResources().getColor(R.color.mygray));
				ivME.setImageResource(R.drawable.me_tab_press_icon);
				tvME.setTextColor(getResources().getColor(R.color.mygray));
				ivMap.setImageResource(R.drawable.dt_tab_press_icon);
			} else if (yf_TAG.equals(tabTag)) {
				ivDC.setImageResource(R.drawable.dc_tab_press_icon);
				tvDC.setTextColor(getResources().getColor(R.color.mygray));
				ivXC.setImageResource(R.drawable.xc_tab_press_icon);
				tvXC.setTextColor(getResources().getColor(R.color.mygray));
				ivYF.setImageResource(R.drawable.yf_tab_pressed_icon);
				tvYF.setTextColor(getResources().getColor(R.color.myblue));
				ivME.setImageResource(R.drawable.me_tab_press_icon);
				tvME.setTextColor(getResources().getColor(R.color.mygray));
				ivMap.setImageResource(R.drawable.dt_tab_press_icon);
			} else if (fx_TAG.equals(tabTag) || dt_TAG.equals(tabTag)) {
				// fx and dt share one branch: the four text tabs go gray, and only the map icon
				// set below depends on which of the two tags it is.
				ivDC.setImageResource(R.drawable.dc_tab_press_icon);
				tvDC.setTextColor(getResources().getColor(R.color.mygray));
				ivXC.setImageResource(R.drawable.xc_tab_press_icon);
				tvXC.setTextColor(getResources().getColor(R.color.mygray));
				ivYF.setImageResource(R.drawable.yf_tab_press_icon);
				tvYF.setTextColor(getResources().getColor(R.color.mygray));
				ivME.setImageResource(R.drawable.me_tab_press_icon);
				tvME.setTextColor(getResources().getColor(R.color.mygray));
				// 发现 has no icon of its own: every tab, the map included, shows unselected.
				ivMap.setImageResource(dt_TAG.equals(tabTag) ? R.drawable.dt_tab_pressed_icon : R.drawable.dt_tab_press_icon);
			} else if (me_TAG.equals(tabTag)) {
				ivDC.setImageResource(R.drawable.dc_tab_press_icon);
				tvDC.setTextColor(getResources().getColor(R.color.mygray));
				ivXC.setImageResource(R.drawable.xc_tab_press_icon);
				tvXC.setTextColor(getResources().getColor(R.color.mygray));
				ivYF.setImageResource(R.drawable.yf_tab_press_icon);
				tvYF.setTextColor(getResources().getColor(R.color.mygray));
				ivME.setImageResource(R.drawable.me_tab_pressed_icon);
				tvME.setTextColor(getResources().getColor(R.color.myblue));
				ivMap.setImageResource(R.drawable.dt_tab_press_icon);
			}
			changeFragment(tabTag);
		}
	}

	/**
	 * One click handler for all tabs, matched by identity against the injected views.
	 */
	@OnClick({ R.id.dc_tab, R.id.xc_tab, R.id.yf_tab, R.id.dt_tab_img,
			R.id.fx_tab, R.id.me_tab })
	public void myclink(View v) {
		/* 各个模块*/
		if (llDC == v) {
			changeTab(dc_TAG);
		} else if (llXC == v) {
			// The second tab opens CookFragment for a logged-in user whose user_type is non-zero,
			// and CookApplyFragment otherwise.
			if (MyApplication.getInstance().isLogin()
					&& getUserInfoVo() != null) {
				if (getUserInfoVo().getUser_type() != 0) {
					changeTab(cook_TAG);
					return;
				}
			}
			changeTab(xc_TAG);
		} else if (llYF == v) {
			changeTab(yf_TAG);
		} else if (llFX == v) {

			changeTab(fx_TAG);
		} else if (ivMap == v) {
			changeTab(dt_TAG);
		} else if (llME == v) {
			// The me tab needs a login: without one, LoginActivity starts with request code
			// RESULT_FIRST_USER and the current tab stays.
			if (!MyApplication.getInstance().isLogin()) {
				hasAnimiation = true;
				startActivity(LoginActivity.class, null,
						RESULT_FIRST_USER);
			} else {
				changeTab(me_TAG);
			}
		}
	}

	@OnClick({ R.id.close_details })
	public void myclink2(View v) {
		// Folds the detail panel back; the folding listener hides lvDetails once it has folded.
		mUnfoldableView.foldBack();
	}

	public void showDetail(View view) {
		// Unfolds lvDetails out of the given view; the listener makes it visible as unfolding
		// starts.
		mUnfoldableView.unfold(view, lvDetails);
	}

	@Override
	public void onBackPressed() {
		// Two presses within 3000 ms send the task to the background instead of finishing the
		// activity; otherwise the time is stored and a toast asks for a second press to return to
		// the desktop.
		if ((System.currentTimeMillis() - firstTime) < 3000) {
			moveTaskToBack(true);
		} else {
			firstTime = System.currentTimeMillis();
			showToast("再按一次返回桌面");
		}
	}

	private class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.hr.ufood.ACTION_CLOSE_HRService".equals(action)) {
				// Restarts HRService when it announces that it is closing.
				startService(new Intent(getBaseContext(), HRService.class));

			} else if ("com.hr.ufood.ACTION_Login_success".equals(action)) {
				Intent myIntent = new Intent(getBaseContext(),
						HRXMPPService.class);
				startService(myIntent);
				// After login, a visible second tab is re-picked between the cook and apply views
				// by user type.
				if (mLastFragmentTag.equals(xc_TAG)
						|| mLastFragmentTag.equals(cook_TAG)) {
					if (MyApplication.getInstance().isLogin()
							&& getUserInfoVo() != null
							&& getUserInfoVo().getUser_type() != 0) {
						changeTab(cook_TAG);
					} else
						changeTab(xc_TAG);
				}
				pullAccount();
				getbuycartotal();
			} else if ("com.hr.ufood.ACTION_Logout".equals(action)) {
				MyApplication.getInstance().logout();
				// Logout clears the badge count, leaves tabs that need a login, and drops
				// CookFragment so that the next login re-creates whichever view fits the new user.
				nCarTotal = 0;
				tvTotal.setVisibility(View.GONE);
				if (mLastFragmentTag.equals(xc_TAG)
						|| mLastFragmentTag.equals(cook_TAG))
					changeTab(xc_TAG);
				else if (mLastFragmentTag.equals(me_TAG))
					changeTab(dt_TAG);
				Fragment f = getSupportFragmentManager().findFragmentByTag(
						cook_TAG);
				if (f != null) {
					getSupportFragmentManager().beginTransaction().remove(f)
							.commitAllowingStateLoss();
				}
				// Closes every other activity so that no screen opened while logged in stays on
				// the stack.
				AppManager.getInstance().killAllActivityOtherMe(MainActivity.this);
			} else if ("com.hr.ufood.ACTION_cookapply_success".equals(action)) {
				changeTab(cook_TAG);
			} else if ("com.hr.ufood.ACTION_addinner".equals(action)) {
				changeTab(xc_TAG);
			} else if ("com.hr.ufood.ACTION_buycar".equals(action)) {
				try {
					// The item comes as a Serializable under "data" and the quantity under "num",
					// defaulting to 0, which buyCar ignores; a bad cast is swallowed.
					GoodsVo goodsVo = (GoodsVo) intent
							.getSerializableExtra("data");
					int num = intent.getIntExtra("num", 0);
					// HRConstants.tmpWeekDay is the value getweekday stores from the server.
					buyCar(goodsVo, num, HRConstants.tmpWeekDay);
				} catch (Exception e) {

				}
			} else if ("com.hr.ufood.ACTION_refresh_cartotal".equals(action)) {
				getbuycartotal();
			} else if ("com.hr.ufood.ACTION_CACHE_USER_INFO".equals(action)) {
				try {
					String uid = intent
							.getStringExtra("ACTION_CACHE_USER_INFO_TAG");
					// Caches the profile of the user whose id came in the extra, through
					// MainActionManager.
					mainActionManager.pullUserInfo(uid);
				} catch (Exception e) {

				}
			} else if ("com.hr.ufood.ACTION_PULL_Delivery_Time".equals(action)) {
				pullDeliveryTime();
			}
		}

	}

	/**
	 * For a launch whose extras hold tag "chat" and a MessageInfo under "data", opens ChatActivity
	 * with the sender; the sender is looked up in the local DB by fromId, or else built from the
	 * message's id, name and head picture. Nothing happens when logged out.
	 */
	private void checkIntent(Intent intent) {
		if (!MyApplication.getInstance().isLogin())
			return;
		try {
			Bundle mBundle = intent.getExtras();
			if (mBundle != null) {
				String tag = mBundle.getString("tag");
				if (!TextUtils.isEmpty(tag) && tag.equals("chat")) {
					MessageInfo messageInfo = (MessageInfo) mBundle
							.getSerializable("data");
					if (messageInfo != null && getDB() != null) {
						UserInfoVo userInfoVo = getDB().findById(
								UserInfoVo.class, messageInfo.getFromId());
						Intent intenta = new Intent(this, ChatActivity.class);
						if (userInfoVo == null) {
							userInfoVo = new UserInfoVo();
							userInfoVo.setUid(messageInfo.getFromId());
							userInfoVo.setNick_name(messageInfo.getFromName());
							userInfoVo.setHead_picture(messageInfo
									.getFromHead());
						}
						intenta.putExtra("data", userInfoVo);
						startActivity(intenta);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private class onTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The press point is stored twice: startx and starty move along with the drag,
				// while _startx and _starty stay for the tap test.
				startx = (int) ev.getRawX();
				starty = (int) ev.getRawY();

				_startx = startx;
				_starty = starty;

				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) ev.getRawX();
				int y = (int) ev.getRawY();
				// 移动的偏移量
				int dx = x - startx;
				int dy = y - starty;

				// 当前自身的位置
				int l = vCar.getLeft();
				int r = vCar.getRight();
				int t = vCar.getTop();
				int b = vCar.getBottom();
				int nowl = l + dx;
				int nowr = r + dx;
				int nowt = t + dy;
				int nowb = b + dy;
				// A move that would push any edge outside 0..maxW or 0..maxH is dropped and vCar
				// keeps its bounds; for example, left 10 with dx -15 gives -5, so it stays.
				// layout() moves the view without changing its layout params.
				if (nowl < 0 || nowr > maxW || nowt < 0 || nowb > maxH) {

					vCar.layout(l, t, r, b);
				} else {

					vCar.layout(nowl, nowt, nowr, nowb);
				}
				// 重新保存触摸点
				startx = (int) ev.getRawX();
				starty = (int) ev.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				int lastX = (int) ev.getRawX();
				int lastY = (int) ev.getRawY();
				LogUtil.e(Math.abs(_startx - lastX) + "-----");
				// Less than 6 px of travel on both axes from the press counts as a tap; for
				// example, down at (100,200) and up at (104,203) is a tap.
				if (Math.abs(_startx - lastX) < 6 && Math.abs(_starty - lastY) < 6) {
					if (!MyApplication.getInstance().isLogin()) {
						// 用户没有登录
						hasAnimiation = true;
						startActivity(LoginActivity.class, null,
								1);
						return false;
					} else {
						hasAnimiation = false;
						startActivity(OrderActivity.class, null);
						return false;
					}
				}
				break;

			}
			// Returning true claims the gesture so that the MOVE and UP events keep arriving.
			return true;
		}

	}

	/**
	 * Fetches the profile again and merges it: the fields come from the response, but uid,
	 * password, username and fromType are copied from a clone of the cached UserInfoVo before
	 * setUserInfoVo stores the result.
	 */
	private void pullUserInfo() {
		if (!MyApplication.getInstance().isLogin()
				|| MyApplication.getInstance().getUserInfo() == null)
			return;
		UserInfoApi api = new UserInfoApi();
		api.getInfo(getUserInfoVo().getUid(), getUserInfoVo().getUid(),
				new PanLvApi.ApiCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						String result = responseInfo.result;
						String data = ErrorCode.getData(getBaseContext(),
								result);
						if (!TextUtils.isEmpty(data)) {
							try {
								UserInfoVo tmppUserInfoVo = getUserInfoVo()
										.clone();
								UserInfoVo _userInfoVo = JSON.parseObject(data,
										UserInfoVo.class);
								_userInfoVo.setUid(tmppUserInfoVo.getUid());
								_userInfoVo.setPassword(tmppUserInfoVo
										.getPassword());
								_userInfoVo.setUsername(tmppUserInfoVo
										.getUsername());
								_userInfoVo.setFromType(tmppUserInfoVo
										.getFromType());
								setUserInfoVo(_userInfoVo);
							} catch (Exception e) {

							}
						}
					}
				});

	}

	/**
	 * 登陆验证
	 */
	private void validateLogin() {
		if (!MyApplication.getInstance().isLogin()
				|| MyApplication.getInstance().getUserInfo() == null)
			return;

		new LoginManager(getBaseContext(), new Interface.LoginCallBack() {
			@Override
			public void start() {

			}

			@Override
			public void success() {
				MyApplication.getInstance().setLogin(true);
				pullAccount();
				getbuycartotal();
			}

			@Override
			public void error(int errorId, String errorMsg) {
				if (errorId == 1) {
					sendBroadcast(new Intent("com.hr.ufood.ACTION_Logout"));
				}

			}
		}).login(MyApplication.getInstance().getUserInfoVo().getUid(),
				MyApplication.getInstance().getUserInfoVo().getPassword());
	}

	/**
	 * 获取星期
	 */
	private void getweekday() {
		// Stores the server's week day in both HRConstants.tmpWeekDay and nowWeekDay; a
		// non-numeric reply leaves both unchanged.
		OrderApi orderApi = new OrderApi();
		orderApi.getWeekDay(new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String result = responseInfo.result;
				String data = ErrorCode.getData(result);

				if (!TextUtils.isEmpty(data)) {
					try {
						HRConstants.tmpWeekDay = Integer.valueOf(data);
						HRConstants.nowWeekDay = Integer.valueOf(data);
					} catch (Exception e) {

					}
				}
			}
		});

	}

	/***
	 * 厨师、套餐、订单等购物车数量
	 */
	private void getbuycartotal() {
		// Replaces nCarTotal with the server count rather than adding to it, and hides the badge
		// at zero.
		if (getUserInfoVo() == null)
			return;
		new OrderApi().get_buycart_number(getUserInfoVo().getUid(),
				new PanLvApi.ApiCallBack() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						String data = ErrorCode.getData(getBaseContext(),
								responseInfo.result);
						if (!TextUtils.isEmpty(data)) {
							try {
								nCarTotal = Integer.valueOf(data);
								tvTotal.setText(nCarTotal + "");
								tvTotal.setVisibility(nCarTotal == 0 ? View.GONE
										: View.VISIBLE);
							} catch (Exception e) {

							}
						}
					}
				});
	}

	/***
	 * 获取账户详情
	 */
	private void pullAccount() {
		// Parses the account reply into AccountVo and caches it through setAccountVo when parsing
		// gives a non-null result.
		UserInfoApi api = new UserInfoApi();
		api.readVipCard(getUserInfoVo().getUid(), new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String result = responseInfo.result;
				String data = ErrorCode.getData(getBaseContext(), result);
				if (!TextUtils.isEmpty(data)) {
					try {
						AccountVo accountVo = JSON.parseObject(data,
								AccountVo.class);
						if (accountVo != null)
							setAccountVo(accountVo);
					} catch (Exception e) {

					}
				}
			}
		});

	}

	/**
	 * Replaces the cached DeliveryTimeVo rows with the server list. The old rows are read and
	 * deleted first; if saving the new list throws, the table is cleared again and the old rows
	 * saved back, so a failed save leaves the previous data.
	 */
	private void pullDeliveryTime() {
		GoodsApi api = new GoodsApi();
		api.get_delivery_time(null, new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String result = responseInfo.result;
				String data = ErrorCode.getData(MainActivity.this, result);
				if (!TextUtils.isEmpty(data)) {
					List<DeliveryTimeVo> list = JSON.parseArray(data,
							DeliveryTimeVo.class);
					List<DeliveryTimeVo> oldList = null;
					try {
						oldList = MyApplication.getInstance().getConfigDB()
								.findAll(DeliveryTimeVo.class);
						MyApplication.getInstance().getConfigDB()
								.deleteAll(DeliveryTimeVo.class);
					} catch (Exception e) {
					}
					try {
						MyApplication.getInstance().getConfigDB().saveAll(list);
					} catch (Exception e) {
						try {
							MyApplication.getInstance().getConfigDB()
									.deleteAll(DeliveryTimeVo.class);
							if (oldList != null)
								MyApplication.getInstance().getConfigDB()
										.saveAll(oldList);
						} catch (Exception e1) {
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request leaves the cached delivery times as they were.
				super.onFailure(error, msg);
			}
		});
	}
}
