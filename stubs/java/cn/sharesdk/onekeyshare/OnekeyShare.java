/* Stand-in for the ShareSDK one-key share (cn.sharesdk.onekeyshare): OnekeyShare; show opens a panel of platforms, and picking one records the share here (getSharedRecords) instead of posting it, then answers through the app's PlatformActionListener. */
package cn.sharesdk.onekeyshare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

	private static final String[] PLATFORMS = { "微信", "微信朋友圈", "QQ", "QQ空间", "新浪微博" };

	/** One share as the platform would have received it. */
	public static final class SharedRecord {
		public final String platform;
		/** What was set before show, by the setter's name without "set": "Title", "Text", "ImageUrl"… */
		public final HashMap<String, Object> content;

		SharedRecord(String platform, HashMap<String, Object> content) {
			this.platform = platform;
			this.content = content;
		}
	}

	private static final List<SharedRecord> SHARED = Collections.synchronizedList(new ArrayList<SharedRecord>());

	private final HashMap<String, Object> content = new HashMap<String, Object>();
	private PlatformActionListener callback;

	/** Every share made so far, oldest first (a live list; tests may clear it). */
	public static List<SharedRecord> getSharedRecords() {
		return SHARED;
	}

	/** No notification bar here: shares finish at once. */
	public void setNotification(int icon, String title) {
	}

	/** The panel has no editing page to skip. */
	public void setSilent(boolean silent) {
	}

	/** No platform client signs in here. */
	public void disableSSOWhenAuthorize() {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** No member of the callback is called: the content is the same for every platform. */
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void setTitle(String title) {
		content.put("Title", title);
	}

	public void setTitleUrl(String titleUrl) {
		content.put("TitleUrl", titleUrl);
	}

	public void setText(String text) {
		content.put("Text", text);
	}

	public void setImagePath(String imagePath) {
		content.put("ImagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		content.put("ImageUrl", imageUrl);
	}

	public void setUrl(String url) {
		content.put("Url", url);
	}

	public void setFilePath(String filePath) {
		content.put("FilePath", filePath);
	}

	public void setComment(String comment) {
		content.put("Comment", comment);
	}

	public void setSite(String site) {
		content.put("Site", site);
	}

	public void setSiteUrl(String siteUrl) {
		content.put("SiteUrl", siteUrl);
	}

	public void setLatitude(float latitude) {
		content.put("Latitude", latitude);
	}

	public void setLongitude(float longitude) {
		content.put("Longitude", longitude);
	}

	public void setMusicUrl(String musicUrl) {
		content.put("MusicUrl", musicUrl);
	}

	/** The panel is a plain dialog in every theme. */
	public void setTheme(OnekeyShareTheme theme) {
	}

	/** The panel is always a dialog. */
	public void setDialogMode() {
	}

	/** Shows the panel over context; picking a platform records the share, then calls the callback's onComplete. */
	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle("分享到").setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, Object> shared = new HashMap<String, Object>(content);
				SHARED.add(new SharedRecord(PLATFORMS[which], shared));
				if (callback != null) {
					callback.onComplete(PLATFORMS[which], shared);
				}
			}
		}).setNegativeButton("取消", null).show();
	}
}
