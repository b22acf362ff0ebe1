/* Stand-in for the Umeng social SDK (com.umeng.socialize): UMSocialService; shares are recorded here (getSharedRecords) instead of posted, and sign-in answers cancelled unless a test set an identity (setTestIdentity). */
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	public static final int STATUS_OK = 200;
	public static final int STATUS_NO_OAUTH = -101;

	/** One share as the platform would have received it. */
	public static final class SharedRecord {
		public final String descriptor;
		public final SHARE_MEDIA platform;
		/** The content set for that platform, or else the last platform-neutral media, or null. */
		public final UMediaObject media;

		SharedRecord(String descriptor, SHARE_MEDIA platform, UMediaObject media) {
			this.descriptor = descriptor;
			this.platform = platform;
			this.media = media;
		}
	}

	private static final List<SharedRecord> SHARED = Collections.synchronizedList(new ArrayList<SharedRecord>());
	private static final Map<SHARE_MEDIA, Bundle> TEST_AUTH = Collections.synchronizedMap(new EnumMap<SHARE_MEDIA, Bundle>(SHARE_MEDIA.class));
	private static final Map<SHARE_MEDIA, Map<String, Object>> TEST_INFO = Collections.synchronizedMap(new EnumMap<SHARE_MEDIA, Map<String, Object>>(SHARE_MEDIA.class));

	private final String descriptor;
	private final SocializeEntity entity;
	private final Map<SHARE_MEDIA, UMediaObject> platformMedia = new EnumMap<SHARE_MEDIA, UMediaObject>(SHARE_MEDIA.class);
	private UMediaObject media;
	private final Handler main = new Handler(Looper.getMainLooper());

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
		this.entity = new SocializeEntity(descriptor);
	}

	/** Every share made so far, oldest first (a live list; tests may clear it). */
	public static List<SharedRecord> getSharedRecords() {
		return SHARED;
	}

	/**
	 * Test hook: the account a sign-in with {@code platform} yields. {@code auth} is what
	 * doOauthVerify answers (e.g. "uid"), {@code info} what getPlatformInfo answers; a null auth
	 * removes the identity, so sign-in answers cancelled again.
	 */
	public static void setTestIdentity(SHARE_MEDIA platform, Bundle auth, Map<String, Object> info) {
		if (auth == null) {
			TEST_AUTH.remove(platform);
			TEST_INFO.remove(platform);
		} else {
			TEST_AUTH.put(platform, new Bundle(auth));
			TEST_INFO.put(platform, info == null ? new HashMap<String, Object>() : new HashMap<String, Object>(info));
		}
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/** Per-platform contents go to their platform; anything else is used for the others. */
	public synchronized void setShareMedia(UMediaObject shareMedia) {
		if (shareMedia instanceof BaseShareContent) {
			platformMedia.put(((BaseShareContent) shareMedia).getTargetPlatform(), shareMedia);
		} else {
			media = shareMedia;
		}
	}

	/** Shows the share panel with the configured platforms; picking one shares to it. */
	public void openShare(final Activity activity, final SocializeListeners.SnsPostListener listener) {
		final List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
		String[] labels = new String[platforms.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = platforms.get(i).getLabel();
		}
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				directShare(activity, platforms.get(which), listener);
			}
		}).setNegativeButton("取消", null).show();
	}

	/** Shares to one platform: recorded, then onStart and onComplete(platform, 200) on the main thread. */
	public void directShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		final UMediaObject content;
		synchronized (this) {
			content = platformMedia.containsKey(platform) ? platformMedia.get(platform) : media;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStart();
				}
				SHARED.add(new SharedRecord(descriptor, platform, content));
				if (listener != null) {
					listener.onComplete(platform, STATUS_OK, entity);
				}
			}
		});
	}

	/** Signs in with a platform: cancelled, unless a test set an identity for it. */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				Bundle auth = TEST_AUTH.get(platform);
				if (auth != null) {
					listener.onComplete(new Bundle(auth), platform);
				} else {
					listener.onCancel(platform);
				}
			}
		});
	}

	/** The signed-in account's profile: status 200 with it when a test set an identity, otherwise no info. */
	public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				Map<String, Object> info = TEST_INFO.get(platform);
				if (info != null) {
					listener.onComplete(STATUS_OK, new HashMap<String, Object>(info));
				} else {
					listener.onComplete(STATUS_NO_OAUTH, null);
				}
			}
		});
	}

	/** Signs out of a platform; nothing is kept here, so it always succeeds. */
	public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStart();
					listener.onComplete(STATUS_OK, entity);
				}
			}
		});
	}
}
