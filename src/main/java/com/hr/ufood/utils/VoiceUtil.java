/*
 * Picks the folder for voice files: under HRConstants.tRootPath when external storage is mounted,
 * otherwise the app's internal files area.
 */
package com.hr.ufood.utils;

import android.content.Context;
import android.os.Environment;

import com.hr.ufood.constants.HRConstants;

import java.io.File;

/**
 * 语音文件。
 */
public class VoiceUtil {

	/**
	 * 语音文件目录：外部存储的 HRConstants.tRootPath/voice/，没有外部存储时用应用内部目录。
	 */
	public static File getAudioPath(Context context) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(HRConstants.tRootPath, "voice");
		} else {
			dir = new File(context.getFilesDir(), "voice");
		}
		// The mkdirs result is ignored, so the returned folder may still not exist if creation
		// failed.
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}
}
