/*
 * Loads bitmaps from local file paths, keeping a memory cache of soft references keyed by path. On
 * a cache hit the bitmap is returned at once. On a miss the call returns null, decodes the file on
 * a new thread, stores it in the cache and delivers it through a Handler to imageCallback. The
 * Handler is created on the calling thread, so callers must be on a thread with a Looper, and the
 * callback runs there.
 */
package com.hr.ufood.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.hr.ufood.utils.Util;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoaderByPath {
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	private Context context;// 上下文

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, ImageView imageView,
				String imagePath);
	}

	public AsyncImageLoaderByPath(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 加载本地图片，缓存命中时直接返回，否则异步加载后通过回调返回
	 * 
	 * @param imagePath
	 *            本地图片sd卡地址
	 * @return Bitmap
	 */
	public Bitmap loadBitmapByPath(final String imagePath,
			final ImageView imageView, final ImageCallback imageCallback) {

		SoftReference<Bitmap> softReference;
		synchronized (imageCache) {
			softReference = imageCache.get(imagePath);
		}
		if (softReference != null) {
			Bitmap bitmap = softReference.get();
			// The garbage collector may have cleared the soft reference, in which case the image
			// is loaded again below.
			if (bitmap != null) {

				return bitmap;

			}
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageView,
						imagePath);

			}
		};
		new Thread() {

			@Override
			public void run() {
				byte[] byt = Util.decodeBitmap(imagePath);
				Bitmap bitmap = BitmapFactory.decodeByteArray(byt, 0, byt.length);
				synchronized (imageCache) {
					imageCache.put(imagePath, new SoftReference<Bitmap>(bitmap));
				}
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);

			}

		}.start();
		return null;

	}

}
