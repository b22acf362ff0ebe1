/*
 * Shows one photo with a progress bar in a FrameLayout built from the photoview_item layout, and
 * loads it through an HR_ImageLoader. Both constructors run the same setup: inflate the views,
 * then give the loader display options that cache in memory and on disk, follow EXIF orientation
 * and decode to RGB_565, which stores two bytes per pixel and no alpha. setData remembers the
 * source and loads it, and reload repeats the load for that same source.
 */
package com.hr.ufood.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.hr.ufood.async.HR_ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zero.hcd.ui.R;

public class MyPhotoViewItem extends FrameLayout{
	private SclaeView imgPhoto;
	private ProgressBar progressBar;
	private HR_ImageLoader hr_ImageLoader;
	private String photoUrl;
	private String photoAuth;

	public MyPhotoViewItem(Context context) {
		super(context);
		setupViews();

		hr_ImageLoader = new HR_ImageLoader();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		hr_ImageLoader.setDisplayImageOptions(options);
	}

	public MyPhotoViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();

		hr_ImageLoader = new HR_ImageLoader();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		hr_ImageLoader.setDisplayImageOptions(options);
	}

	public SclaeView getImgPhoto() {
		return imgPhoto;
	}

	private void setupViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.photoview_item, null);
		imgPhoto = (SclaeView) view.findViewById(R.id.photoview_img);
		progressBar = (ProgressBar) view.findViewById(R.id.photoview_loading);
		addView(view);
	}

	public void setData(String photoUrl) {
		this.photoUrl = photoUrl;
		// Only strings starting with "http:" go to the network loader; any other value is loaded
		// as a local file. A null argument throws here.
		if (photoUrl.startsWith("http:"))
			hr_ImageLoader.loadImage(photoUrl, imgPhoto, progressBar);
		else
			hr_ImageLoader.loadImageFromSD(photoUrl, imgPhoto, progressBar);
	}

	public void reload() {
		// Needs setData first, since photoUrl is null until then; neither reload call passes the
		// progress bar.
		if (photoUrl.startsWith("http:"))
			hr_ImageLoader.loadImage(photoUrl, imgPhoto);
		else
			hr_ImageLoader.loadImageFromSD(photoUrl, imgPhoto, false);
	}
}
