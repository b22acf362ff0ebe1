/* Stand-in for the Umeng social SDK (com.umeng.socialize): UMImage, a shared picture given by URL, resource id or bitmap. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {

	private final String url;
	private final int resId;
	private final Bitmap bitmap;

	public UMImage(Context context, String url) {
		this(url, 0, null);
	}

	public UMImage(Context context, int resId) {
		this(null, resId, null);
	}

	public UMImage(Context context, Bitmap bitmap) {
		this(null, 0, bitmap);
	}

	private UMImage(String url, int resId, Bitmap bitmap) {
		this.url = url;
		this.resId = resId;
		this.bitmap = bitmap;
	}

	public String getUrl() {
		return url;
	}

	public int getResId() {
		return resId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
