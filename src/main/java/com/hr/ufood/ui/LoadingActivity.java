/*
 * Splash screen that waits briefly, makes sure a cuisine list is cached in preferences, then opens
 * the next screen. onResume either fetches the list (when none is stored and the network is up) or
 * just waits. Every branch ends by scheduling the one shared timerTask on timer. The task runs on
 * the Timer thread and only posts START_ATY to handler, so the screen switch in handleMessage runs
 * on the thread that created the handler in onCreate. onDestroy cancels the timer and drops any
 * queued START_ATY, so nothing opens after the screen is gone.
 */
package com.hr.ufood.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.zero.android.common.util.PreferencesUtils;

import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.GoodsApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.preferences.ConfigPrefereces;
import com.hr.ufood.ui.base.HRBaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.VideoAty;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends HRBaseActivity implements Handler.Callback {

	private Timer timer;
	/**
	 * The only message handleMessage acts on; any other what value falls through the switch and is
	 * ignored.
	 */
	private final int START_ATY = 0X232;
	public static Activity instance;

	/**
	 * One task instance is shared by every branch. Timer rejects scheduling the same TimerTask
	 * twice with IllegalStateException, which the empty catch blocks around each schedule call
	 * swallow.
	 */
	private TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			handler.sendEmptyMessage(START_ATY);
		}
	};

	private Handler handler;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_loading;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		hasAnimiation = false;
		// Applied before super.onCreate so the window is already fullscreen when the base activity
		// sets it up.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		MobclickAgent.updateOnlineConfig(this.getBaseContext());
		MobclickAgent.setCatchUncaughtExceptions(true);

		LoadingActivity.instance = this;
		timer = new Timer();
		// Bound to the looper of the thread running onCreate, so START_ATY is handled there and
		// not on the Timer thread.
		handler = new Handler(this);

		MyApplication.getInstance().isRun = true;

	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void onResume() {
		super.onResume();

		String cuisine = ConfigPrefereces.getCoodsCuisine(getBaseContext());
		// Fetch only when no cuisine is cached. With no network the splash just waits 2500 ms and
		// moves on with the list still empty.
		if (TextUtils.isEmpty(cuisine)) {
			if (!MyApplication.getInstance().checkNetWork(true)) {
				try {
					timer.schedule(timerTask, 2500);
				} catch (Exception e) {
				}

			} else {
				GoodsApi api = new GoodsApi();
				api.getCoodsCuisine(new PanLvApi.ApiCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						// An empty payload is not stored, so the next launch will try the fetch
						// again.
						String data = ErrorCode.getData(responseInfo.result);
						if (TextUtils.isEmpty(data)) {
							try {
								timer.schedule(timerTask, 1000);
							} catch (Exception e) {
							}
						} else {
							try {
								ConfigPrefereces.setCoodsCuisine(getBaseContext(), data);
								timer.schedule(timerTask, 1000);
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);

						// A failed request still moves on after 1000 ms, once the network toast is
						// shown.
						showToast_HR(getResources().getString(
								R.string.toast_network));

						try {
							timer.schedule(timerTask, 1000);
						} catch (Exception e) {
						}

					}
				});
			}
		} else {

			// The cached list is used as it is, and the boolean result of the network check is not
			// used here.
			MyApplication.getInstance().checkNetWork(true);
			try {
				timer.schedule(timerTask, 2500);
			} catch (Exception e) {
			}

		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case START_ATY:
			Intent intent = new Intent();
			boolean isFirst = PreferencesUtils.getBoolean(this, "PREF_KEY_IS_FIRST",
					true);
			// The flag defaults to true when absent, so the first launch opens VideoAty and clears
			// it, leaving this screen open. Later launches open MainActivity and finish the
			// splash.
			if (isFirst) {
				PreferencesUtils.putBoolean(this, "PREF_KEY_IS_FIRST", false);
				intent.setClass(this, VideoAty.class);
				startActivity(intent);
			} else {
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				finish();
			}

			break;

		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed so it does nothing on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops a pending task, and removing the message covers one the task
		// already posted.
		timer.cancel();
		handler.removeMessages(START_ATY);
		super.onDestroy();
	}

}
