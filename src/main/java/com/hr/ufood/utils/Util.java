/*
 * Small standalone helpers: a Monday-first weekday number, an image loader that downsamples and
 * returns JPEG bytes, and a lenient string-to-double conversion.
 */
package com.hr.ufood.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

/**
 * 杂项工具。
 */
public class Util {
	/** decodeBitmap 的最长边 */
	private static final int MAX_SIDE = 800;

	/**
	 * 今天星期几：1 星期一 … 7 星期日（与服务端 getWeekDay 相同）。
	 */
	public static int getWeekDay() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday as 1 and Saturday as 7, so Monday (2) becomes 1, Saturday (7)
		// becomes 6, and Sunday becomes 7.
		return day == Calendar.SUNDAY ? 7 : day - 1;
	}

	/**
	 * 读本地图片，缩到最长边不超过 800 像素，返回 JPEG 数据；读不到时返回空数组。
	 */
	public static byte[] decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until both sides fit. For a 3000x2000 image, sample 2 gives
		// 1500x1000, still too wide, and sample 4 gives 750x500, so 4 is used.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE)
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return new byte[0];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Re-encoded as JPEG at quality 80, whatever the source format was.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	/**
	 * 文本转 double，无法转换时为 0。
	 */
	public static double str2double(String str) {
		try {
			// Null input throws inside the try and returns 0, the same as unparseable text.
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
