/*
 * Shows a full-screen portrait splash, then after 2.5 seconds opens VideoAty when the first-launch
 * preference is true or unset, and MainAty otherwise. A Timer waits on a background thread and its
 * task hands off to a Handler on the main thread, where handleMessage picks the target. onDestroy
 * cancels both so nothing opens after the splash is gone.
 */
package com.zero.hcd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.zero.android.common.util.PreferencesUtils;

import com.zero.hcd.R;
import com.zero.hcd.config.Config;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingAty extends Activity implements Handler.Callback {

    public static Activity instance;

    private final int START_ATY = 0X232;
    // 只创建一次，再次 onStart 时重复调度会被下面的 catch 吞掉
    private TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            // This runs on the Timer's own thread, so it only posts a message instead of starting
            // an activity; handler is assigned in onCreate before onStart schedules this task.
            handler.sendEmptyMessage(START_ATY);
        }
    };
    private Timer timer;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置是否横竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 去掉信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.aty_loading);
        instance = this;

        timer = new Timer();
        handler = new Handler(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            timer.schedule(timerTask, 2500);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending task and drops any message already posted, so no activity opens after
        // destruction.
        timer.cancel();
        handler.removeMessages(START_ATY);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case START_ATY:
                Intent intent = new Intent();
                if (PreferencesUtils.getBoolean(this, Config.PREF_KEY_IS_FIRST, true)) {
                    // 第一次
                    intent.setClass(this, VideoAty.class);
                    // The splash is not finished here, so it stays beneath VideoAty.
                    startActivity(intent);
                } else {// 不是第一次
                    intent.setClass(this, MainAty.class);
                    startActivity(intent);
                    finish();
                }

                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
