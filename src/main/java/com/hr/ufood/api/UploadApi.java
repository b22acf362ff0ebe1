/*
 * Uploads an image to the upload endpoint from a file path, a Bitmap or a raw stream. The path and
 * Bitmap versions turn their input into an InputStream and pass it to the stream version. That
 * version sets the action to "upload", so PanLvApi.postPanLv sends the multipart body without
 * encoding it.
 */
package com.hr.ufood.api;

import android.graphics.Bitmap;

import com.hr.ufood.constants.HRConstants;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UploadApi extends PanLvApi {

	public UploadApi() {
		super(HRConstants.ApiUrl.UPLOAD_ACTION);
	}

	public void upload(String uid, String type, String path,
			ApiCallBack callBack) {
		attribleEmpty(type);
		attribleEmpty(path);
		InputStream in = null;
		try {
			in = new FileInputStream(new File(path));
		} catch (FileNotFoundException e) {
			// A file that cannot be opened is reported through onFailure, and no request is made.
			callBack.onFailure(null, "文件流出错！");
			return;
		}
		upload(uid,type, in, callBack);
	}

	public void upload(String uid, String type, Bitmap bitmap,
			ApiCallBack callBack) {
		attribleEmpty(type);
		attribleEmpty(bitmap);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole image is compressed as JPEG at quality 100 in memory before the upload starts.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream bais = new ByteArrayInputStream(baos.toByteArray());
		upload(uid, type,bais, callBack);
	}

	public void upload(String uid, String type, InputStream fileStream,
			ApiCallBack callBack) {
		attribleEmpty(type);
		attribleEmpty(fileStream);
		RequestParams params = getParams("upload");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("type", type);
		try {
			// available() gives the part length; for the in-memory stream from a Bitmap this is
			// the full JPEG size.
			params.addBodyParameter("f_upload", fileStream,
					fileStream.available(), "upload.jpg");
		} catch (IOException e) {
			callBack.onFailure(null, "文件流出错！");
		}
		postPanLv(HRConstants.ApiUrl.UPLOAD_ACTION, params, callBack);
	}

}
