/*
 * Caches bitmaps on disk in the cache folder under HRConstants.tRootPath. Each file is named after
 * the MD5 hex of its key, so saveBitmapToFile and getBitmapFromFile resolve the same key to the
 * same file.
 */
package com.hr.ufood.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hr.ufood.constants.HRConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 以地址为键的本地图片缓存（HRConstants.tRootPath/cache/，文件名为键的 MD5）。
 */
public class FileUtil {

	public static boolean saveBitmapToFile(Bitmap bitmap, String key) {
		if (bitmap == null || key == null)
			return false;
		File file = getFile(key);
		// Creates the cache folder on the first save. The mkdirs result is ignored; if the folder
		// cannot be made, opening the stream throws an IOException, which is handled below.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Always written as JPEG at quality 100, so any transparency in the source bitmap is
			// not kept.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 没有缓存时返回 null。
	 */
	public static Bitmap getBitmapFromFile(String key) {
		if (key == null)
			return null;
		File file = getFile(key);
		if (!file.exists())
			return null;
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	private static File getFile(String key) {
		return new File(HRConstants.tRootPath + "cache/", md5(key));
	}

	private static String md5(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// Used if MD5 or UTF-8 is unavailable: the key's hashCode in decimal, which can be
			// negative and can collide.
			return String.valueOf(key.hashCode());
		}
	}
}
