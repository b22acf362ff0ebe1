/*
 * Starts Umeng update checks against the top activity from AppManager, with checks allowed over
 * mobile data. update() sets no listener of its own. update_hint() turns off the agent's automatic
 * popup and registers a listener that decides what to show for each result.
 */
package com.milatec.frame.update;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.milatec.frame.tool.AppManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

public class UpdateManager
{
	public static void update()
	{
		// 允许移动网络下更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(AppManager.getInstance().getTopActivity());
	}
	
	public static void update_hint()
	{
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 允许移动网络下更新
		UmengUpdateAgent.setUpdateAutoPopup(false); // 关闭自动弹窗，由回调决定是否提示
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
		{
			
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
			{
				// Only Yes and Timeout produce UI. No update, no Wifi and any other status do
				// nothing.
				switch (updateStatus)
				{
				case UpdateStatus.Yes: // has update
					UmengUpdateAgent.showUpdateDialog(AppManager.getInstance().getTopActivity(), updateInfo);
					break;
				case UpdateStatus.No: // has no update
					break;
				case UpdateStatus.NoneWifi: // none wifi
					break;
				case UpdateStatus.Timeout: // time out
					showToast("连接超时，请检查网络");
					break;
				}
				
			}
		});
		UmengUpdateAgent.update(AppManager.getInstance().getTopActivity());
	}
	
	/**
	 * The toast is centred on screen and uses the current top activity as its context.
	 */
	private static void showToast(String text)
	{
		Activity activity = AppManager.getInstance().getTopActivity();
		Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(text);
		toast.show();
	}
}
