/*
 * Shows avatar-style images through the shared Universal Image Loader, with the launcher icon as
 * the loading, empty and failure image. An empty or null URI sets that icon directly without
 * calling the loader, and local paths get the file scheme prefixed first. An OutOfMemoryError is
 * swallowed, so the view keeps whatever it showed.
 */
package com.hr.ufood.async;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zero.hcd.ui.R;

public class HR_HeadLoader {
	DisplayImageOptions options;
	public HR_HeadLoader() {
		super();
		getDisplayImageOptions();
		}
	public synchronized void loadImage(String uri, ImageView imageView) {
		try {
			if(imageView!=null){
				if (TextUtils.isEmpty(uri)) {
					imageView.setImageResource(R.drawable.ic_launcher);
				} else {				
					ImageLoader.getInstance().displayImage(uri, imageView, options);
				}
			}			
		} catch (OutOfMemoryError e) {
		}
	}
	public void setDisplayImageOptions(DisplayImageOptions options) {
		this.options = options;
	}
	public void loadImageFromSD(String uri, ImageView imageView,
							boolean isLoading) {
		try {
			if(imageView!=null){
				if (TextUtils.isEmpty(uri)) {
					imageView.setImageResource(R.drawable.ic_launcher);
				} else {
		// 在uri前面加上Scheme.File
					String tmpStr = ImageDownloader.Scheme.FILE.wrap(uri);
					// With isLoading false the loader's own default options are used instead of
					// this instance's, so the launcher placeholder and the caching settings here
					// do not apply.
					if (isLoading) {
						ImageLoader.getInstance().displayImage(
								tmpStr, imageView, options);
					} else {
						ImageLoader.getInstance().displayImage(tmpStr,imageView);
					}
				}				
			}
		} catch (OutOfMemoryError e) {
		}
	}
	public void clearMemoryCache() {
		// Both clear calls act on the shared ImageLoader singleton, so they affect every loader in
		// the app, not just this instance.
		ImageLoader.getInstance().clearMemoryCache();
	}
	public void clearDiskCache() {
		ImageLoader.getInstance().clearDiskCache();
	}
	/**
	 * 获取图片加载条件
	 */
	private void getDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true)
				//在 ImageLoader 处理图片的过程中会完成对图片的大小、旋转等参数的校正，在设置此参数为 true 的前提下。
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
