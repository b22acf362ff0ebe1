package com.zero.hcd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.zero.android.common.util.PreferencesUtils;

import com.hr.ufood.ui.LoadingActivity;
import com.hr.ufood.ui.MainActivity;
import com.zero.hcd.config.Config;

/**
 * First-run intro, opened by either splash (LoadingAty or ufood's LoadingActivity), which stays
 * below it. When the intro has run (or is skipped or tapped) it opens the main screen of the
 * program whose splash is still open, finishes that splash and records that the first run is over.
 * No intro video ships with the app, so a still placeholder stands for it for INTRO_TIME.
 */
public class VideoAty extends Activity implements Handler.Callback, View.OnClickListener {

	private static final int START_MAIN = 0X233;
	/** 介绍时长 */
	private static final long INTRO_TIME = 3000;

	private Handler handler;
	private boolean started;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.aty_video);
		findViewById(R.id.aty_video_layout).setOnClickListener(this);
		findViewById(R.id.aty_video_tvSkip).setOnClickListener(this);

		handler = new Handler(this);
		handler.sendEmptyMessageDelayed(START_MAIN, INTRO_TIME);
	}

	@Override
	protected void onDestroy() {
		handler.removeMessages(START_MAIN);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		startMain();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == START_MAIN) {
			startMain();
		}
		return true;
	}

	private void startMain() {
		if (started) {
			return;
		}
		started = true;
		PreferencesUtils.putBoolean(this, Config.PREF_KEY_IS_FIRST, false);

		Intent intent = new Intent();
		Activity splash = null;
		Activity ufood = LoadingActivity.instance;
		if (isOpen(LoadingAty.instance)) {
			splash = LoadingAty.instance;
			intent.setClass(this, MainAty.class);
		} else if (isOpen(ufood)) {
			splash = ufood;
			intent.setClass(this, MainActivity.class);
		} else {
			intent.setClass(this, MainAty.class);
		}
		startActivity(intent);
		if (splash != null) {
			splash.finish();
		}
		finish();
	}

	private static boolean isOpen(Activity activity) {
		return activity != null && !activity.isFinishing();
	}
}
