/*
 * Posts a status-bar notification for an incoming chat message. The constructor sets up the
 * notification channel. notifiy turns one MessageInfo into a summary line, a PendingIntent
 * carrying the message, and a notification keyed by the sender. Because the key is the sender id's
 * hash, a newer message from the same sender replaces the earlier notification instead of
 * stacking.
 */
package com.hr.ufood.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.xmpp.meaasge.MessageContentType;
import com.zero.hcd.ui.R;

/**
 * 收到私信时的状态栏通知，每个发送人一条；点击打开 MainActivity（tag "chat"，data 为消息），再进入聊天页。
 */
public class NotifyChatMessageManager {

	private static final String CHANNEL_ID = "ufood_chat";

	private Context context;

	private NotificationManager notificationManager;

	public NotifyChatMessageManager(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist from API 26 on; creating one that already exists does not add another, so
		// constructing the manager again leaves a single channel.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "私信",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	public void notifiy(MessageInfo msg) {
		String content;
		// Picture, voice, map and HTML messages show a bracketed label because their content is
		// not readable text; any other type shows the raw content.
		switch (msg.getType()) {
		case MessageContentType.PICTURE:
			content = "[图片]";
			break;
		case MessageContentType.VOICE:
			content = "[声音]";
			break;
		case MessageContentType.MAP:
			content = "[位置信息]";
			break;
		case MessageContentType.HTML:
			content = "[服务消息]";
			break;
		default:
			content = msg.getContent();
			break;
		}
		// The same hash serves as the notification id and the PendingIntent request code. Each
		// sender therefore gets its own pending intent, and FLAG_UPDATE_CURRENT refreshes its
		// extras with the latest message.
		int id = msg.getFromId().hashCode();
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("tag", "chat");
		intent.putExtra("data", msg);
		// FLAG_IMMUTABLE is required for pending intents from Android 12 on.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL_ID)
				: new Notification.Builder(context);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(msg.getFromName() + ":" + content)
				.setContentTitle(msg.getFromName())
				.setContentText(content)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setContentIntent(pendingIntent);
		notificationManager.notify(id, builder.build());
	}
}
