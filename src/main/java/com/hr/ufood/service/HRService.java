/*
 * Runs as an unbound service that listens for the app's offline broadcast and answers it by
 * opening MyDialogActivity. onCreate builds the receiver and registers it, not exported, for that
 * one action. onDestroy announces that the service is closing and then unregisters the receiver.
 */
package com.hr.ufood.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.hr.ufood.ui.MyDialogActivity;
import com.milatec.frame.tool.Toolkit;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 监听下线广播并弹出提示对话框
 *
 */
public class HRService extends Service {
    private ScheduledExecutorService scheduledThreadPool;
    private BroadcastReceiver mReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        scheduledThreadPool = Executors.newScheduledThreadPool(2);
        mReceiver = new MyBroadcastReceiver();
        registerReceiver();
        start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Sends the close action so other components learn this service ended; it goes out before
        // the receiver is removed.
        Intent onDestroyIntent = new Intent("com.hr.ufood.ACTION_CLOSE_HRService");
        sendBroadcast(onDestroyIntent);
        unregisterReceiver();
        super.onDestroy();
    }

    private void start() {
        if (scheduledThreadPool == null) {
        }
    }


    /**
     * 注册
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hr.ufood.ACTION_offline");
        Toolkit.registerNotExported(this, mReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            try {
                // Any exception, such as the receiver not being registered, is swallowed so
                // teardown continues to super.onDestroy.
                unregisterReceiver(mReceiver);
            } catch (Exception e) {

            }
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.hr.ufood.ACTION_offline".equals(action)) {
                String data = "";
                try {
                    // The default empty string is replaced by the extra, which is null when
                    // absent; the isEmpty check below covers both cases.
                    data = intent.getStringExtra("data");
                } catch (Exception e) {

                }
                Intent it = new Intent(HRService.this, MyDialogActivity.class);
                // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK,
                // since there is no existing task to join.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The dialog receives a data extra only when the broadcast carried non-empty text.
                if (!TextUtils.isEmpty(data)) {
                    it.putExtra("data", data);
                }
                startActivity(it);

            }
        }
    }
}
