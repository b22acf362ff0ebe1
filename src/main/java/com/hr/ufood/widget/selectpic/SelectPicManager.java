/*
 * Lets the user pick images through MultiImageSelectorActivity, then either hands the chosen paths
 * to the callback or, in single mode, sends the first path to the system crop activity. The crop
 * writes into the file from getSaveImgPath. The host Activity must pass its onActivityResult calls
 * to this object, because request codes 999 and 998 route the two stages. mSelectPath keeps the
 * last selection and is offered again as default_list on the next selectpic call.
 */
package com.hr.ufood.widget.selectpic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.interfaces.Interface;

import java.io.File;
import java.util.ArrayList;

public class SelectPicManager {
	private Activity activity;
	private String tFileName;
	private static final int REQUEST_IMAGE = 999;
	private ArrayList<String> mSelectPath = new ArrayList<String>();
	private static final int REQUEST_CROP_IMAGE = 998;
	private Interface.SelectPicCallBack callback;
	/**
	 * Crop settings read by getSystemCropIntent; they are public so callers can change them before
	 * selecting, and the default 450x300 matches the 3:2 aspect.
	 */
	public int outW = 450, outH = 300, aspectX = 3, aspectY = 2;
	private int selectedMode;

	public SelectPicManager(Activity act, Interface.SelectPicCallBack cb) {
		activity = act;
		tFileName = "photo_temp";
		callback = cb;
	}

	public SelectPicManager(Activity act, String fileName, Interface.SelectPicCallBack cb) {
		activity = act;
		tFileName = fileName;
		callback = cb;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_IMAGE) {
			// 选择照片
			if (resultCode == Activity.RESULT_OK) {
				// This replaces the stored selection, so it becomes the preselected list next
				// time; it is null if the extra is absent.
				mSelectPath = data
						.getStringArrayListExtra("select_result");

                // Single mode crops only the first chosen path, and the callback fires after
                // cropping, or here with the uncropped selection if the crop cannot start.
                if(selectedMode==0) {
					try {
						if (mSelectPath != null && mSelectPath.size() != 0) {
							// 调用系统裁图
							Uri uri=Uri.fromFile(new File(mSelectPath.get(0)));
							Intent intent=getSystemCropIntent(uri);
							activity.startActivityForResult(intent,REQUEST_CROP_IMAGE);
						}
					} catch (Exception e) {
						if (callback != null) {
							callback.success(mSelectPath);
						}
					}
				}else if(callback!=null){
					// 选择多张,无需裁剪
					callback.success(mSelectPath);
				}
			}
		} else if (requestCode == REQUEST_CROP_IMAGE) {
			// 裁切照片
			if (resultCode == Activity.RESULT_OK&&callback!=null) {
				// The result path is the fixed output file given to the crop intent, not data from
				// the returned intent, since return-data is false.
				callback.success(getSaveImgPath());
			}
		}
	}

	public void selectpic(final int selectedMode, boolean showCamera, int count) {
		// Any non-zero mode is folded to 1, so a mode of 5 behaves as multi-select.
		this.selectedMode=selectedMode==0 ?0:1;
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera",
				showCamera);
		// 最大图片选择数量
		intent.putExtra("max_select_count", count);
		// 设置模式 (0 单选, 1 多选)
		intent.putExtra("select_count_mode", this.selectedMode);
		// 默认选择
		if (mSelectPath != null && mSelectPath.size() > 0) {
			intent.putExtra("default_list",
					mSelectPath);
		}
		activity.startActivityForResult(intent, REQUEST_IMAGE);
	}


	/**
	 * 调用系统自带剪切
	 */
	protected Intent getSystemCropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outW);
		intent.putExtra("outputY", outH);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		// getSaveImgPath also creates the directories and an empty file first when external
		// storage is mounted.
		intent.putExtra("output", Uri.fromFile(new File(getSaveImgPath())));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

    /**
     * 保存图片的地址
     */
	public String getSaveImgPath() {
		File photofile = null;
		String imagePath = "";
		try {
			photofile = new File(HRConstants.tPhotoPath + tFileName + ".jpg");
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED); //判断sd卡是否存在
			if (sdCardExist) {
				File file = new File(HRConstants.tRootPath);
				File file2 = new File(HRConstants.tPhotoPath);
				// The root folder is made before the photo folder because mkdir creates only the
				// last path level.
				if (!file.exists()) {
					file.mkdir();
				}
				if (!file2.exists()) {
					file2.mkdir();
				}
				if (!photofile.exists()) {
					photofile.createNewFile();
				}
				imagePath = photofile.getAbsolutePath();
			} else {
				// Without mounted storage a fixed photo_temp.jpg under the app's external data
				// folder is used, ignoring tFileName, and nothing is created.
				photofile = new File(Environment.getExternalStorageDirectory(),
						"/Android/data/" + activity.getPackageName() + "/photo_temp.jpg");
				imagePath = photofile.getAbsolutePath();
			}

		} catch (Exception e) {
			
		}
        // If an exception is thrown before imagePath is set, the empty string is returned.
        return imagePath;
	}

}
