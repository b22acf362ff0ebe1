/*
 * Edits one category's description of a dish: it loads any saved text and picture for
 * HRConstants.tmpGoodsId and the config_id passed in, lets the user pick a new picture, and saves
 * both back. Saving can take two network steps. When a local image was picked, enterSave uploads
 * it first and calls saveAction only from the upload's success handler, passing the returned URL
 * through the pictureUrl field. Otherwise saveAction runs at once. The progress dialog opened
 * during enterSave is closed by whichever callback ends that chain.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.api.UploadApi;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.pulltozoomview.PullToZoomScrollViewEx;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.selectpic.SelectPicManager;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.tool.AppManager;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 饭局多菜品
 * 
 */
public class GoodsMoreDetailActivity extends HRTitleActivity {

	@ViewInject(R.id.scroll_view)
	private PullToZoomScrollViewEx scrollView;
	// 选择图片
	@ViewInject(R.id.ivNewShopPicture)
	private ImageView ivImage;
	@ViewInject(R.id._content)
	private EditText edContent;

	private HR_ImageLoader hr_ImageLoader;
	private SelectPicManager selectPicManager;

	/**
	 * Local path of a newly picked picture, empty until the picker returns one; in enterSave,
	 * whether it is empty decides if an upload happens before saving.
	 */
	private String imgPath = "";
	private String content = "";
	/**
	 * Remote URL from the upload, written just before saveAction runs and sent only while imgPath
	 * is also non-empty.
	 */
	private String pictureUrl = "";

	private int config_id;// 类别id
	private String config_name;// 类别名字
	private int sort_order;// 顺序

	/**
	 * -1 means no existing description is known, so saveAction leaves goods_desc_id out of the
	 * request.
	 */
	private int goods_desc_id = -1;// 描述id

	@Override
	protected void initTitle() {
		setTitleTxtLeft("取消");
		setTitleContent(config_name);
		setTitleTxtRight("确定");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.goodsmoredetail_activity;
	}

	@Override
	protected void initialized() {
		try {
			Bundle bundle = getIntent().getExtras();
			// Missing keys fall back to -1 and an empty name; if the bundle itself is null the
			// call throws and the fields keep their Java defaults.
			config_id = bundle.getInt("config_id", -1);
			config_name = bundle.getString("config_name", "");
			sort_order = bundle.getInt("sort_order", -1);
		} catch (Exception e) {
		}

		// The screen is built when either value came through; config_id -1 with name "" finishes
		// at once, while id -1 with a non-empty name still proceeds.
		if (config_id != -1 || !TextUtils.isEmpty(config_name)) {
			initView();
			baseInit();
			selectPicManager = new SelectPicManager(this,
					new selectPicCallBack());
			hr_ImageLoader = new HR_ImageLoader();
			pull();
		} else {
			finish();
		}
	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		enterSave();
	}

	@Override
	protected void titleTxtLeft() {
		super.titleTxtLeft();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// selectPicManager is created only when initialized passes its check, so the null test
		// covers the early-finish path.
		if (selectPicManager != null)
			selectPicManager.onActivityResult(requestCode, resultCode, data);
	}

	@OnClick({ R.id.ivNewShopPicture })
	public void onMyClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.ivNewShopPicture:
			// 选择图片
			selectPicManager.selectpic(0, true, 1);
			break;
		default:
			break;
		}
	}

	private void initView() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int mScreenHeight = localDisplayMetrics.heightPixels;
		int mScreenWidth = localDisplayMetrics.widthPixels;
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(
				mScreenWidth, (int) (9.0F * (mScreenWidth / 14.0F)));
		scrollView.setHeaderLayoutParams(localObject);
	}

	// 获取数据
	private void pull() {
		new ShopApi().getGoodsDesc(HRConstants.tmpGoodsId, config_id, new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				removeProgressDialog();
				String datas = ErrorCode.getData(getBaseContext(), arg0.result);
				// An empty result or a parse error leaves the form blank and goods_desc_id at -1.
				if (!TextUtils.isEmpty(datas)) {
					try {
						JSONObject jsonObject = JSON.parseObject(datas);
						String content = jsonObject.getString("content");
						String picture_url = jsonObject
								.getString("picture_url");

						edContent.setText(content);
						hr_ImageLoader.loadImage(picture_url, ivImage);

						// fastjson's getIntValue returns 0 when the key is absent, so any
						// successful parse moves goods_desc_id off -1 and later saves include it.
						goods_desc_id = jsonObject.getIntValue("goods_desc_id");
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
				removeProgressDialog();
			}
		});
	}

	// 提交保存
	private void enterSave() {
		// Kept in a field because saveAction reads it later, possibly from inside the upload
		// callback.
		content = edContent.getText().toString().trim();

		if (TextUtils.isEmpty(content)) {
			new SweetAlertDialog(this).setTitleText("请输入详细介绍！").show();
			return;
		}

		if (TextUtils.isEmpty(imgPath)) {
			// With no upload there is no onStart to open the dialog, so it is opened here;
			// saveAction's callbacks close it.
			showProgressDialog();
			saveAction();
		} else {
			new UploadApi().upload(getUserInfoVo().getUid(), "2", imgPath, new PanLvApi.ApiCallBack() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					super.onSuccess(arg0);
					String datas = ErrorCode.getData(getBaseContext(), arg0.result);
					// An empty upload result only closes the dialog; no message is shown and
					// nothing is saved.
					if (TextUtils.isEmpty(datas)) {
						removeProgressDialog();
					} else {
						try {
							JSONObject jsonObject = JSON.parseObject(datas);
							// pictureUrl holds the uploaded photoUrl; imgPath keeps the
							// local file path.
							pictureUrl = jsonObject.getString("photoUrl");
							saveAction();
						} catch (Exception e) {
							removeProgressDialog();
							showToast_HR("数据保存失败！数据返回错误！");
						}
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					super.onFailure(arg0, arg1);
					removeProgressDialog();
					showToast_HR("上传失败！数据返回错误！");
				}

			});
		}
	}

	// 保存菜品
	private void saveAction() {
		Map<String, String> maps = new HashMap<String, String>();
		// The id is sent only after pull has set it, so a save that follows a pull with no result
		// sends no goods_desc_id.
		if (goods_desc_id != -1)
			maps.put("goods_desc_id", goods_desc_id + "");
		maps.put("goods_id", HRConstants.tmpGoodsId + "");// 菜品
		maps.put("config_id", config_id + "");// 套系id
		maps.put("config_name", config_name);// 套系名字
		maps.put("sort_order", sort_order + "");// 排序
		maps.put("content", content);// 介绍
		// picture_url is sent only when a new image was picked and its upload produced a URL;
		// otherwise the request carries no picture_url.
		if (!TextUtils.isEmpty(imgPath) && !TextUtils.isEmpty(pictureUrl))
			maps.put("picture_url", pictureUrl);// 图片

		new ShopApi().setGoodsDesc(maps, new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				removeProgressDialog();
				String result = ErrorCode
						.getData(getBaseContext(), arg0.result);
				// Any non-null getData result counts as success: a toast, then GoodsMoreActivity
				// is closed through AppManager and this screen finishes.
				if (null != result) {
					try {
						showToast_HR("数据保存成功！");
						AppManager.getInstance().killActivity(
								GoodsMoreActivity.class);
						finish();
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
				removeProgressDialog();
				showToast_HR("数据保存失败！" + "错误：" + arg1);
			}
		});
	}

	// 选择图片
	private class selectPicCallBack implements Interface.SelectPicCallBack {
		@Override
		public void success(ArrayList<String> arg0) {
			try {
				// A null or empty list is ignored without a message, unlike the single-path
				// callback below, which shows a toast.
				if (null == arg0 || arg0.size() == 0) {
				} else {
					// Only the first path is used, and it is stored before the preview loads; if
					// loading throws or runs out of memory, the path is still uploaded on save.
					imgPath = arg0.get(0);
					hr_ImageLoader.loadImageFromSD(imgPath, ivImage, false);
				}
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
		}

		@Override
		public void success(String arg0) {
			if (TextUtils.isEmpty(arg0)) {
				showToast_HR("图片选取失败！");
			} else {
				imgPath = arg0;
				hr_ImageLoader.loadImageFromSD(imgPath, ivImage, false);
			}
		}
	}

}
