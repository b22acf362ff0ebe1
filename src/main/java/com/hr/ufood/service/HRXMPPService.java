/*
 * Keeps an XMPP chat connection for the cached user as a started service. onCreate prepares a wake
 * lock, registers an internal receiver and a connectivity receiver, records the "xsstart" state
 * and logs in. Login builds a new XmppManager and runs its connect on a single-thread executor
 * through TaskSubmitter. Broadcasts then drive login, logout, the current chat friend id and
 * outgoing messages. Logout stops the service, whose onDestroy disconnects, releases resources and
 * ends the process.
 */
package com.hr.ufood.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.preferences.UserInfoCache;
import com.hr.ufood.utils.LogUtil;
import com.hr.ufood.xmpp.ConnectivityReceiver;
import com.hr.ufood.xmpp.XmppManager;
import com.hr.ufood.xmpp.XmppTypeManager;
import com.milatec.frame.tool.Toolkit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HRXMPPService extends Service {
	private final static String TAG = HRXMPPService.class.getCanonicalName();
	public final static String ACTION_STATE_EVENT = TAG + ".ACTION_STATE_EVENT";
	public static final int EXTRA_CONNECT_STATE = 13;
	public static final int EXTRA_SUBMIT_CONNECT_STATE = 14;

	public static final String ACTION_CONNECT_CHANGE = "com.hr.ufood.sns.service.ACTION_CONNECT_CHANGE";
	public static final String EXTRAS_CHANGE = "extra_change";

	private boolean serviceRunState = false;// 服务运行状态
	private PowerManager.WakeLock mWakeLock;
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	private TaskSubmitter taskSubmitter = new TaskSubmitter(this);
	private TaskTracker taskTracker = new TaskTracker(this);
	private BroadcastReceiver mReceiver;
	private XmppManager xmppManager;
	private UserInfoVo userInfoVo;
	private XmppTypeManager xmppTypeManager;

	/**
	 * Static, so the current chat friend id outlives any one service instance; it starts at
	 * "-10000" and is replaced by the ACTION_NOW_CHAT_FUID broadcast.
	 */
	private static String tNowChatFriendid = "-10000";

	public void setNowFuid(String fuid) {
		tNowChatFriendid = fuid;
	}

	public String getNowFuid() {
		return tNowChatFriendid;
	}

	/**
	 * Loads the user from UserInfoCache on first need and keeps it; once the field is non-null it
	 * is not reloaded, while a null result is retried on the next call.
	 */
	public UserInfoVo getUserInfoVo() {
		if (userInfoVo == null) {
			userInfoVo = new UserInfoCache(getBaseContext()).getCacheUserInfo();
		}
		return userInfoVo;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate()");

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The wake lock is only created here; onDestroy releases it only if it is held.
		if (powerManager != null && mWakeLock == null) {
			mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG);
		}
		mReceiver = new MyBroadcastReceiver();
		registerReceiver();
		registerConnectivityReceiver();

		xmppTypeManager = new XmppTypeManager(getBaseContext());
		// Must follow the XmppTypeManager creation above, since saveXmppType writes through that
		// manager as well as broadcasting.
		saveXmppType("xsstart");

		loginXMPP();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtil.e("onStart()");
		// Marks the service running; onDestroy sends its stop broadcast only while this flag is
		// still true.
		serviceRunState = true;
		Intent i = new Intent(ACTION_STATE_EVENT);
		i.putExtra("started", true);
		sendBroadcast(i);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		// logoutXMPP clears serviceRunState before stopping, so a stop caused by logout sends no
		// stop broadcast, while other stops do.
		if (serviceRunState) {
			Intent intent = new Intent("com.hr.ufood.ACTION_HRXMPPService_SERVICE_STOP");
			sendBroadcast(intent);
		}
		serviceRunState = false;
		unregisterReceiver();

		try {
			if (xmppManager != null) {
				xmppManager.disconnect();
			}
		} catch (Exception e) {

		}

		try {
			unregisterReceiver(connectivityReceiver);
		} catch (Exception e) {

		}

		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
		try {
			if (!executorService.isShutdown()) {
				executorService.shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
		// Runs after super.onDestroy and just before System.exit ends the process, so the "xsstop"
		// state is broadcast and saved last.
		saveXmppType("xsstop");
		System.gc();
		System.exit(0);
	}

	/**
	 * 注册
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hr.ufood.action.ACTION_LOGIN_XMPP");
		intentFilter.addAction("com.hr.ufood.action.ACTION_EXIT_XMPP");
		intentFilter.addAction("com.hr.ufood.ACTION_NOW_CHAT_FUID");
		intentFilter.addAction("com.hr.ufood.ACTION_SEND_MESSAGE");
		Toolkit.registerNotExported(this, mReceiver, intentFilter);
	}

	/**
	 * 注册连接状态监听
	 */
	private void registerConnectivityReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}

	private void unregisterReceiver() {
		if (mReceiver != null) {
			try {
				unregisterReceiver(mReceiver);
			} catch (Exception e) {

			}
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("com.hr.ufood.action.ACTION_LOGIN_XMPP".equals(action)) {
				loginXMPP();

			} else if ("com.hr.ufood.action.ACTION_EXIT_XMPP".equals(action)) {
				logoutXMPP();

			} else if ("com.hr.ufood.ACTION_NOW_CHAT_FUID".equals(action)) {
				String Nowchatfuid = "-10000";
				try {
					// getStringExtra returns null when the extra is absent, so the stored id can
					// become null rather than "-10000".
					Nowchatfuid = intent.getStringExtra("ACTION_NOW_CHAT_FUID_TAG");
				} catch (Exception e) {

				}
				setNowFuid(Nowchatfuid);

			} else if ("com.hr.ufood.ACTION_SEND_MESSAGE".equals(action)) {
				MessageInfo msg = null;
				try {
					msg = (MessageInfo) intent.getSerializableExtra("ACTION_SEND_MESSAGE_TAG");
				} catch (Exception e) {

				}
				// A missing or mistyped extra leaves msg null, and it is still passed on whenever
				// a manager exists.
				if (xmppManager != null) {
					xmppManager.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 登陆XMPP
	 */
	private synchronized void loginXMPP() {
		// getUserInfoVo also fills the userInfoVo field read below; without a cached user, no
		// connection is attempted.
		if (getUserInfoVo() == null) {
			return;
		}
		try {
			if (xmppManager != null) {
				// Disconnects the previous manager so a repeat login replaces the connection
				// rather than adding a second one; errors are ignored.
				xmppManager.disconnect();
			}
		} catch (Exception e) {

		}
		xmppManager = new XmppManager(this, userInfoVo.getUid(), "XMPP_PASSWORD_PLACEHOLDER");
		Runnable connectRunnable = new Runnable() {
			@Override
			public void run() {
				// Reads the xmppManager field when the task runs, so if a later login replaced the
				// manager first, the newer manager is the one connected.
				xmppManager.connect();
			}
		};
		// submit returns null and drops the task once the executor is shut down.
		taskSubmitter.submit(connectRunnable);
	}

	public void logoutXMPP() {
		serviceRunState = false;
		// stopService leads to onDestroy, which disconnects and ends the process.
		stopService(new Intent(getBaseContext(), HRXMPPService.class));
	}

	public TaskTracker getTaskTracker() {
		return this.taskTracker;
	}

	public XmppManager getXmppManager() {
		return this.xmppManager;
	}

	public boolean isServiceRunState() {
		return serviceRunState;
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}

	public void setTaskSubmitter(TaskSubmitter taskSubmitter) {
		this.taskSubmitter = taskSubmitter;
	}

	public TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}

	public void saveXmppType(String type) {
		Intent intent = new Intent(ACTION_CONNECT_CHANGE);
		intent.putExtra(EXTRAS_CHANGE, type);
		sendBroadcast(intent);
		xmppTypeManager.saveXmppType(type);
	}

	public XmppTypeManager getXmppTypeManager() {
		return xmppTypeManager;
	}

	/**
	 *  异步任务提交
	 */
	public class TaskSubmitter {
		final HRXMPPService SnsService;

		public TaskSubmitter(HRXMPPService SnsService) {
			this.SnsService = SnsService;
		}

		public Future<?> submit(Runnable task) {
			Future<?> result = null;
			// The task is submitted only while the executor accepts work and the task is non-null;
			// otherwise null is returned.
			if (!SnsService.getExecutorService().isTerminated() && !SnsService.getExecutorService().isShutdown() && task != null) {
				result = SnsService.getExecutorService().submit(task);
			}

			return result;
		}
	}

	/**
	 * 任务追踪
	 */
	public class TaskTracker {
		public int count;
		final HRXMPPService SnsService;

		public TaskTracker(HRXMPPService SnsService) {
			this.SnsService = SnsService;
			count = 0;
		}

		public void increase() {
			// Locks on the service's tracker, which is this same object when the service builds
			// it, so increase and decrease on it never run at the same time.
			synchronized (SnsService.getTaskTracker()) {
				SnsService.getTaskTracker().count++;
				LogUtil.d("Incremented task count to " + count);
			}
		}

		public void decrease() {
			synchronized (SnsService.getTaskTracker()) {
				SnsService.getTaskTracker().count--;
				LogUtil.d("Decremented task count to " + count);
			}
		}
	}
}
