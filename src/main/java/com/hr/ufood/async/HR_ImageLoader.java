/*
 * Displays content images through the shared Universal Image Loader, with ic_default_big as the
 * default image. The default options cache on disk but not in memory, decode with in-sample
 * scaling and use RGB_565. Overloads cover network URIs and local paths, a caller-chosen default
 * resource, and a ProgressBar that is hidden when loading ends. Local paths get the file scheme
 * prefixed before display, and each method swallows OutOfMemoryError, leaving the view as it was.
 */
package com.hr.ufood.async;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zero.hcd.ui.R;

public class HR_ImageLoader {
	DisplayImageOptions options;
	public HR_ImageLoader() {
		super();
		getDisplayImageOptions();
	}

	public void loadImage(String uri, ImageView imageView) {
		try {
			if (imageView != null) {
				if (TextUtils.isEmpty(uri)) {
					imageView.setImageResource(R.drawable.ic_default_big);
				} else {
					ImageLoader.getInstance().displayImage(uri, imageView,
							options);
				}
			}
		} catch (OutOfMemoryError e) {
		}

	}

	public void loadImage(String uri, ImageView imageView, int defres) {
		try {
			if (imageView != null) {
				if (TextUtils.isEmpty(uri)) {
					imageView.setImageResource(defres);
				} else {
					// These per-call options put defres in for the empty and failure cases but set
					// no loading image, unlike the local-path overload with defres; they are local
					// and do not replace the options field.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(defres)
							.showImageOnFail(defres).cacheInMemory(false)
							.cacheOnDisk(true).considerExifParams(true)
							.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.build();
					ImageLoader.getInstance().displayImage(uri, imageView,
							options);
				}
			}
		} catch (OutOfMemoryError e) {
		}
	}

	public void loadImageFromSD(String uri, ImageView imageView,
			boolean isLoading) {
		try {
			if (imageView != null) {
				if (TextUtils.isEmpty(uri)) {
					imageView.setImageResource(R.drawable.ic_default_big);
				} else {
					// 在uri前面加上Scheme.File
					String tmpStr = ImageDownloader.Scheme.FILE.wrap(uri);
					if (isLoading) {
						ImageLoader.getInstance().displayImage(tmpStr,
								imageView, options);
					} else {
						// Without options the loader falls back to its global defaults, so
						// ic_default_big and the no-memory-cache setting of this instance do not
						// apply.
						ImageLoader.getInstance().displayImage(tmpStr,
								imageView);
					}

				}
			}
		} catch (OutOfMemoryError e) {
		}
	}

	public void loadImageFromSD(String uri, ImageView imageView, int defres) {
		try {
			if (imageView != null) {
				if (TextUtils.isEmpty(uri)) {
					imageView.setImageResource(defres);
				} else {
					// 在uri前面加上Scheme.File
					String tmpStr = ImageDownloader.Scheme.FILE.wrap(uri);
					// Unlike the other option sets here, this one scales EXACTLY and also shows
					// defres while loading.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(defres)
							.showImageForEmptyUri(defres)
							.showImageOnFail(defres).cacheInMemory(false)
							.cacheOnDisk(true).considerExifParams(false)
							.imageScaleType(ImageScaleType.EXACTLY)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.build();
					ImageLoader.getInstance().displayImage(tmpStr, imageView, options);
				}
			}
		} catch (OutOfMemoryError e) {
		}
	}

	public void loadImageFromSD(String uri, ImageView imageView,
			final ProgressBar progressBar) {
		try {
			// An empty uri makes this do nothing: no default image is set and the progress bar is
			// left as it is.
			if (imageView != null && !TextUtils.isEmpty(uri)) {
				// 在uri前面加上Scheme.File
				String tmpStr = ImageDownloader.Scheme.FILE.wrap(uri);
				ImageLoader.getInstance().displayImage(tmpStr, imageView,
						options, new ImageLoadingListener() {
							// Visibility is not touched when loading starts; failure, completion
							// and cancellation each set it to GONE, so progressBar must not be
							// null.
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								progressBar.setVisibility(View.GONE);
							}
						});
			}
		} catch (OutOfMemoryError e) {
		}
	}

	public void loadImage(String uri, ImageView imageView,
			final ProgressBar progressBar) {
		try {
			// Same flow as the local-path version above, but the uri is used as given, without the
			// file scheme.
			if (imageView != null && !TextUtils.isEmpty(uri)) {
				ImageLoader.getInstance().displayImage(uri, imageView, options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								progressBar.setVisibility(View.GONE);
							}
						});
			}
		} catch (OutOfMemoryError e) {
		}
	}

	public void setDisplayImageOptions(DisplayImageOptions options) {
		// Replaces the options used by later calls that take the instance options; overloads given
		// a defres build their own and ignore this.
		this.options = options;
	}

	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void clearDiskCache() {
		ImageLoader.getInstance().clearDiskCache();
	}

	private void getDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_default_big)
				.showImageOnFail(R.drawable.ic_default_big).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

}
