package com.milatec.frame.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows network images through Universal Image Loader (configured by WeApplication), cached in
 * memory and on disk.
 */
public class ImageLoader {

	private DisplayImageOptions options;

	public ImageLoader(Context context) {
		this(context, Bitmap.Config.ARGB_8888, 0);
	}

	/**
	 * @param placeholderRes shown while loading, for an empty url and on failure (0: none)
	 */
	public ImageLoader(Context context, Bitmap.Config config, int placeholderRes) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderRes)
				.showImageForEmptyUri(placeholderRes)
				.showImageOnFail(placeholderRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(config)
				.build();
	}

	public void disPlay(ImageView imageView, String url) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public void disPlay(ImageView imageView, String url, ImageLoadingListener listener) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}
}
