/*
 * Lets a shop owner create a new dish, or edit the one passed as the Serializable intent extra
 * "data", and save it to the server. Each field is edited either in a child activity started for
 * result with a request tag, or in one of three bottom popups with a picker, and the returned
 * value is copied into a working field and its label. Saving checks the required fields, uploads
 * the picture when it is new, then posts all fields as a string map through ShopApi. A new dish
 * gets its id from the server when the screen opens, and that id is also kept in
 * HRConstants.tmpGoodsId, which the "more intro" row reads.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.NutrientVo;
import com.hr.ufood.Vo.OpenTypeVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.api.UploadApi;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.pulltozoomview.PullToZoomScrollViewEx;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.MyPopuWindow;
import com.hr.ufood.widget.SelectPicker;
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
 * 添加商品
 */
public class AddGoodsActivity extends HRTitleActivity {

	/**
	 * Root layout, used as the parent view that all three bottom popups attach to.
	 */
	@ViewInject(R.id.addgoods_layout)
	private LinearLayout llRoot;
	@ViewInject(R.id.scroll_view)
	private PullToZoomScrollViewEx scrollView;
	/**
	 * Header picture; tapping it starts picture selection, and the chosen image is previewed here.
	 */
	@ViewInject(R.id.ivNewShopPicture)
	private ImageView ivImage;

	@ViewInject(R.id.addgoods_name)
	private TextView tvGoodsName;
	@ViewInject(R.id.addgoods_price)
	private TextView tvGoodsPrice;
	@ViewInject(R.id.addgoods_price2)
	private TextView tvGoodsPrice2;
	@ViewInject(R.id.addgoods_price3)
	private TextView tvGoodsPrice3;
	@ViewInject(R.id.addgoods_count)
	private TextView tvGoodsCount;
	@ViewInject(R.id.addgoods_type)
	private TextView tvGoodsType;
	@ViewInject(R.id.addgoods_time)
	private TextView tvGoodsTime;
	@ViewInject(R.id.addgoods_devlivery)
	private TextView tvGoodsDevlivery;
	@ViewInject(R.id.addgoods_show)
	private TextView tvGoodsShow;
	@ViewInject(R.id.addgoods_ydfs)
	private TextView tvGoodsYDFS;
	@ViewInject(R.id.addgoods_detail)
	private TextView tvGoodsDetail;
	@ViewInject(R.id.addgoods_desc)
	private TextView tvGoodsDesc;
	@ViewInject(R.id.addgoods_yyjz)
	private TextView tvGoodsYYJZ;

	/**
	 * Created in initialized; picture results reach it through the fallback branch of
	 * onActivityResult.
	 */
	private SelectPicManager selectPicManager;
	private HR_ImageLoader hr_ImageLoader;
	/**
	 * Non-null means edit mode. It decides the title, which id and big category go into the
	 * submitted map, the success and failure messages, and whether the shop's goods count is
	 * raised.
	 */
	private GoodsVo goodsVo;
	/**
	 * Server-issued id for a new dish; it stays -1 until getid succeeds, and while it is -1 in
	 * create mode enteraddAction refuses to save.
	 */
	private int tmpGoodsId = -1;// 商品号
	/**
	 * Null until it is restored from goodsVo or returned by the category picker; saving is refused
	 * while it is null.
	 */
	private OpenTypeVo tmpGoodsType;// 当前的分类
	/**
	 * May stay null in create mode; addAction then sends no nutrient fields.
	 */
	private NutrientVo tmpnuNutriendVo;// 当前的营养价值

	// 配送方式参数
	private MyPopuWindow mPopuWindow1;
	private SelectPicker mSelectPicker1;
	private TextView tvPopuEnter1, tvPopuCancer1;

	// 橱窗商品参数
	private MyPopuWindow mPopuWindow2;
	private SelectPicker mSelectPicker2;
	private TextView tvPopuEnter2, tvPopuCancer2;

	// 预定方式参数
	private MyPopuWindow mPopuWindow3;
	private SelectPicker mSelectPicker3;
	private TextView tvPopuEnter3, tvPopuCancer3;

	/**
	 * These three arrays serve both as labels and as code tables: the picker index is stored
	 * directly as the code, so index 0 and 1 must stay in the order of the codes noted on the
	 * fields below.
	 */
	private final String[] Deliverys = { "配送", "自提" };
	private final String[] shows = { "否", "是" };
	private final String[] yd = { "当天预定", "隔天预定" };

	private View.OnClickListener clickListener;
	/**
	 * Holds either a local file path of a picked image or a remote URL. uploadedImgPath keeps the
	 * URL from the last successful upload, so a retried save does not upload the same image again.
	 */
	private String imgPath = "";
	private String uploadedImgPath = "";
	private String name = "";
	/**
	 * Prices are held in whole yuan. They are divided by 100 when loaded and multiplied by 100
	 * when sent, so a server value of 1500 shows as 15 and is sent back as "1500".
	 */
	private int price = 0;// 价格
	private int price2 = 0;// 会员价
	private int price3 = 0;// 隔日价
	private int count = 0;
	private String shoptime = "";// 上线时间
	private String shoptimestr = "";// 上线时间
	private int delivery = 0;// 配送方式 0配送 1自提
	private int show = 0;// 是否橱窗商品 0否 1是
	private int ydfs = 0;// 预订方式 0 当天预订 1隔天预定
	private String desc = "";// 商品的简介

	/**
	 * Request codes for startActivityForResult. onActivityResult forwards any code it does not
	 * match to the picture manager, so a new tag needs its own branch there.
	 */
	private final int goodsnametag = 2000;
	private final int goodspricetag = 2001;
	private final int goodscounttag = 2002;
	private final int goodstypetag = 2003;
	private final int goodstimetag = 2004;
	private final int goodsdetailtag = 2005;
	private final int goodsyyjztag = 2006;
	private final int goodsprice2tag = 2007;
	private final int goodsdesctag = 2008;
	private final int goodsprice3tag = 2009;

	@Override
	protected void initTitle() {
		setTitleTxtLeft("取消");
		if (goodsVo == null) {
			setTitleContent("新建菜品");
		} else {
			setTitleContent("编辑菜品");
		}

		setTitleTxtRight("保存");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.addgoods_activity;
	}

	@Override
	protected void initialized() {
		try {
			// Any exception here (no extras, a missing extra, or a null value when getGoods_id is
			// called) drops the screen into create mode.
			goodsVo = (GoodsVo) getIntent().getExtras().getSerializable("data");
			HRConstants.tmpGoodsId = goodsVo.getGoods_id();
		} catch (Exception e) {
			goodsVo = null;
		}

		// In create mode the shared id is reset and a fresh one is requested asynchronously;
		// saving stays blocked until the reply arrives.
		if (goodsVo == null) {
			HRConstants.tmpGoodsId = -1;
			getid();
		}
		initView();
		baseInit();
		// The listener must exist before any popup is built, because showPopu1 to showPopu3 attach
		// it to the popup buttons.
		clickListener = new onClickListener();

		selectPicManager = new SelectPicManager(this, "addgoods_tmp",
				new selectPicCallBack());

		hr_ImageLoader = new HR_ImageLoader();
		// Runs last because, in edit mode, it needs hr_ImageLoader to load the existing picture.
		initData();
	}

	/**
	 * Sets the zoom header height to 9/14 of the screen width; for example, 1080 px wide gives
	 * 1080 / 14 × 9 ≈ 694 px.
	 */
	private void initView() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int mScreenHeight = localDisplayMetrics.heightPixels;
		int mScreenWidth = localDisplayMetrics.widthPixels;
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(
				mScreenWidth, (int) (9.0F * (mScreenWidth / 14.0F)));
		scrollView.setHeaderLayoutParams(localObject);
	}

	/**
	 * Only in edit mode: copies the passed dish into the working fields and fills every label, so
	 * the save checks pass without the user touching a row.
	 */
	private void initData() {
		if (goodsVo != null) {
			imgPath = goodsVo.getGoods_default_pic();
			name = goodsVo.getGoods_name();
			price = goodsVo.getGoods_price() / 100;// 价格
			price2 = goodsVo.getGoods_member_price() / 100;// 会员价
			price3 = goodsVo.getGoods_tomorrow_price() / 100;// 隔日价
			count = goodsVo.getStock();
			tmpGoodsType = new OpenTypeVo();
			tmpGoodsType.setGoods_category_id(goodsVo.getGoods_category_id());
			tmpGoodsType.setGoods_category_name(goodsVo
					.getGoods_category_name());
			shoptime = goodsVo.getGoods_time_id();
			shoptimestr = goodsVo.getGoods_time_name();
			delivery = goodsVo.getDelivery_type();// 0配送 1自提
			show = goodsVo.getIs_show();// 0否 1是
			ydfs = goodsVo.getOrder_type();// 0 当天 1隔天
			tmpnuNutriendVo = new NutrientVo();
			tmpnuNutriendVo.setNutrient_goods_id(goodsVo.getNutrient_goods_id());
			tmpnuNutriendVo.setNutrient_goods_name(goodsVo
					.getNutrient_goods_name());
			desc = goodsVo.getGoods_desc();
			hr_ImageLoader.loadImage(goodsVo.getGoods_default_pic(), ivImage);
			tvGoodsName.setText(name);
			// A price of zero is shown as the "free" label; onActivityResult follows the same
			// rule.
			if (price == 0) {
				tvGoodsPrice.setText("免费");
			} else {
				tvGoodsPrice.setText("￥" + price + "元");
			}
			if (price2 == 0) {
				tvGoodsPrice2.setText("免费");
			} else {
				tvGoodsPrice2.setText("￥" + price2 + "元");

			}
			if (price3 == 0) {
				tvGoodsPrice3.setText("免费");
			} else {
				tvGoodsPrice3.setText("￥" + price3 + "元");
			}
			tvGoodsCount.setText(count + "份");
			tvGoodsType.setText(tmpGoodsType.getGoods_category_name());
			tvGoodsTime.setText(shoptimestr);
			// A code outside 0..1 throws an index exception that is swallowed and leaves the label
			// empty, so the matching check in enteraddAction blocks saving until a value is
			// picked.
			try {
				tvGoodsDevlivery.setText(Deliverys[delivery]);
			} catch (Exception e) {

			}
			try {
				tvGoodsShow.setText(shows[show]);
			} catch (Exception e) {

			}
			try {
				tvGoodsYDFS.setText(yd[ydfs]);
			} catch (Exception e) {

			}
			tvGoodsYYJZ.setText(tmpnuNutriendVo.getNutrient_goods_name());
			tvGoodsDesc.setText(desc);
		}
	}

	/**
	 * 获取商品ID
	 */
	private void getid() {
		// Only onSuccess is overridden. The id is read from "goods_id" in the response data and
		// written to both tmpGoodsId and HRConstants; if parsing fails, both keep -1.
		new ShopApi().getGoodsId(new PanLvApi.ApiCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				String jsonStr = ErrorCode.getData(getBaseContext(),
						arg0.result);
				try {
					tmpGoodsId = JSON.parseObject(jsonStr).getIntValue(
							"goods_id");
					HRConstants.tmpGoodsId = tmpGoodsId;
				} catch (Exception e) {
				}
			}

		});
	}

	/**
	 * 显示配送方式
	 */
	private void showPopu1() {
		// Built on the first call and reused afterwards. All three popups share one layout and
		// differ only in the string array given to the picker.
		if (mPopuWindow1 == null) {
			mPopuWindow1 = new MyPopuWindow(getBaseContext(),
					R.layout.myselect_popu, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT,
					R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
			mSelectPicker1 = (SelectPicker) mPopuWindow1.getPopuRootView()
					.findViewById(R.id.myselect_popu_selectpicker);
			tvPopuEnter1 = (TextView) mPopuWindow1.getPopuRootView()
					.findViewById(R.id.myselect_popu_enter);
			tvPopuCancer1 = (TextView) mPopuWindow1.getPopuRootView()
					.findViewById(R.id.myselect_popu_cancer);
			mSelectPicker1.setAdapter(Deliverys);
			tvPopuEnter1.setOnClickListener(clickListener);
			tvPopuCancer1.setOnClickListener(clickListener);
		}
		mPopuWindow1.show();
	}

	/**
	 * 显示橱窗商品
	 */
	private void showPopu2() {
		if (mPopuWindow2 == null) {
			mPopuWindow2 = new MyPopuWindow(getBaseContext(),
					R.layout.myselect_popu, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT,
					R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
			mSelectPicker2 = (SelectPicker) mPopuWindow2.getPopuRootView()
					.findViewById(R.id.myselect_popu_selectpicker);
			tvPopuEnter2 = (TextView) mPopuWindow2.getPopuRootView()
					.findViewById(R.id.myselect_popu_enter);
			tvPopuCancer2 = (TextView) mPopuWindow2.getPopuRootView()
					.findViewById(R.id.myselect_popu_cancer);
			mSelectPicker2.setAdapter(shows);
			tvPopuEnter2.setOnClickListener(clickListener);
			tvPopuCancer2.setOnClickListener(clickListener);
		}
		mPopuWindow2.show();
	}

	/**
	 * 显示预定方式
	 */
	private void showPopu3() {
		if (mPopuWindow3 == null) {
			mPopuWindow3 = new MyPopuWindow(getBaseContext(),
					R.layout.myselect_popu, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT,
					R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
			mSelectPicker3 = (SelectPicker) mPopuWindow3.getPopuRootView()
					.findViewById(R.id.myselect_popu_selectpicker);
			tvPopuEnter3 = (TextView) mPopuWindow3.getPopuRootView()
					.findViewById(R.id.myselect_popu_enter);
			tvPopuCancer3 = (TextView) mPopuWindow3.getPopuRootView()
					.findViewById(R.id.myselect_popu_cancer);
			mSelectPicker3.setAdapter(yd);
			tvPopuEnter3.setOnClickListener(clickListener);
			tvPopuCancer3.setOnClickListener(clickListener);
		}
		mPopuWindow3.show();
	}

	/**
	 * Matches the clicked view by identity against the popup buttons. Confirm closes the popup,
	 * stores the picker index as the code and shows the picked text; cancel only closes it.
	 * Buttons of popups not yet built are null and never match.
	 */
	private class onClickListener implements View.OnClickListener {
		public onClickListener() {

		}

		@Override
		public void onClick(View view) {
			if (tvPopuEnter1 == view) {
				mPopuWindow1.dismiss();
				delivery = mSelectPicker1.getSelectIndex();
				tvGoodsDevlivery.setText(mSelectPicker1.getSelectValue());
			} else if (tvPopuCancer1 == view) {
				mPopuWindow1.dismiss();
			} else if (tvPopuEnter2 == view) {
				mPopuWindow2.dismiss();
				show = mSelectPicker2.getSelectIndex();
				tvGoodsShow.setText(mSelectPicker2.getSelectValue());
			} else if (tvPopuCancer2 == view) {
				mPopuWindow2.dismiss();
			} else if (tvPopuEnter3 == view) {
				mPopuWindow3.dismiss();
				ydfs = mSelectPicker3.getSelectIndex();
				tvGoodsYDFS.setText(mSelectPicker3.getSelectValue());
			} else if (tvPopuCancer3 == view) {
				mPopuWindow3.dismiss();
			}
		}

	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		enteraddAction();
	}

	@Override
	protected void titleTxtLeft() {
		super.titleTxtLeft();

		new SweetAlertDialog(this)
				.setTitleText("温馨提示")
				.setContentText("是否放弃当前编辑？")
				.setCancelText("取消")
				.setConfirmText("确定")
				.showCancelButton(true)
				.setCancelClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
								finish();
							}
						}).show();
	}

	/**
	 * 保存时判断条件
	 */
	private void enteraddAction() {
		// The checks run in order, and the first one that fails shows its dialog and stops. Price,
		// count, time and the three popup values are checked through their labels, which pass as
		// soon as they hold any text.
		if (goodsVo == null && tmpGoodsId == -1) {
			new SweetAlertDialog(this).setTitleText("保存失败！请判断网络是否连接！")
					.show();
			return;
		}
		if (TextUtils.isEmpty(imgPath)) {
			new SweetAlertDialog(this).setTitleText("请添加商品图片！").show();
			return;
		}
		if (TextUtils.isEmpty(name)) {
			new SweetAlertDialog(this).setTitleText("请输入商品名称！").show();
			return;
		}
		String _price = tvGoodsPrice.getText().toString().trim();
		if (TextUtils.isEmpty(_price)) {
			new SweetAlertDialog(this).setTitleText("请选择商品价格！").show();
			return;
		}
		String _count = tvGoodsCount.getText().toString().trim();
		if (TextUtils.isEmpty(_count)) {
			new SweetAlertDialog(this).setTitleText("请选择商品数量！").show();
			return;
		}
		if (tmpGoodsType == null) {
			new SweetAlertDialog(this).setTitleText("请选择商品类型！").show();
			return;
		}
		String _time = tvGoodsTime.getText().toString().trim();
		if (TextUtils.isEmpty(_time)) {
			new SweetAlertDialog(this).setTitleText("请选择商品上线时间！").show();
			return;
		}
		String _de = tvGoodsDevlivery.getText().toString().trim();
		if (TextUtils.isEmpty(_de)) {
			new SweetAlertDialog(this).setTitleText("请选择商品配送类型！").show();
			return;
		}
		String _show = tvGoodsShow.getText().toString().trim();
		if (TextUtils.isEmpty(_show)) {
			new SweetAlertDialog(this).setTitleText("请设置橱窗商品！").show();
			return;
		}
		String _ydfs = tvGoodsYDFS.getText().toString().trim();
		if (TextUtils.isEmpty(_ydfs)) {
			new SweetAlertDialog(this).setTitleText("请设置预定方式！").show();
			return;
		}
		// 图片未改动或已上传时直接提交，提交出错则继续走上传流程
		if ((goodsVo != null && goodsVo.getGoods_default_pic().equals(imgPath)) || imgPath.equals(uploadedImgPath)) {
			try {
				showProgressDialog();
				addAction();
				return;
			} catch (Exception e) {
				removeProgressDialog();
				showToast_HR("数据保存失败！数据返回错误！");
			}
		}
		// Uploads the local image with the user id. On success the returned "photoUrl" replaces
		// imgPath and is remembered in uploadedImgPath, and then the dish is submitted. Empty
		// response data only hides the progress dialog.
		new UploadApi().upload(getUserInfoVo().getUid(), "2", imgPath,
				new PanLvApi.ApiCallBack() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);
						String jsonStr = ErrorCode.getData(
								getBaseContext(), arg0.result);
						if (TextUtils.isEmpty(jsonStr)) {
							removeProgressDialog();
						} else {
							try {
								imgPath = JSON.parseObject(jsonStr)
										.getString("photoUrl");
								uploadedImgPath = imgPath;
								addAction();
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

	/**
	 * 提交商品
	 */
	private void addAction() {
		// Every value is sent as a string. An edited dish keeps its own id and big category; a new
		// one uses tmpGoodsId and the big category held in HRConstants.
		Map<String, String> map = new HashMap<String, String>();

		if (goodsVo != null) {
			map.put("goods_id", new StringBuilder(String.valueOf(goodsVo
					.getGoods_id())).toString());
			map.put("goods_big_category_id",
					new StringBuilder(String.valueOf(goodsVo
							.getGoods_big_category_id())).toString());
			map.put("goods_big_category_name",
					goodsVo.getGoods_big_category_name());
		} else {
			map.put("goods_id",
					new StringBuilder(String.valueOf(tmpGoodsId)).toString());
			map.put("goods_big_category_id", new StringBuilder(String
					.valueOf(HRConstants.nAddGoodsParentCategorId)).toString());
			map.put("goods_big_category_name",
					HRConstants.nAddGoodsParentCategorName);
		}
		map.put("goods_default_pic", imgPath);
		map.put("goods_name", name);
		map.put("shop_name", getShopInfoVo().getShop_name());
		map.put("goods_desc", desc);
		map.put("goods_class", "1");
		// Converts yuan back to the server unit; for example, 15 becomes "1500". goods_class is
		// always sent as "1".
		map.put("goods_price",
				new StringBuilder(String.valueOf(price * 100)).toString());
		map.put("goods_member_price",
				new StringBuilder(String.valueOf(price2 * 100)).toString());
		map.put("goods_tomorrow_price",
				new StringBuilder(String.valueOf(price3 * 100)).toString());
		map.put("stock", new StringBuilder(String.valueOf(count)).toString());
		map.put("goods_category_id", new StringBuilder(String
				.valueOf(tmpGoodsType.getGoods_category_id())).toString());
		map.put("goods_category_name", tmpGoodsType.getGoods_category_name());
		map.put("goods_time_id", shoptime);
		map.put("goods_time_name", shoptimestr);
		map.put("is_show", new StringBuilder(String.valueOf(show)).toString());// 0否 1是
		map.put("delivery_type",
				new StringBuilder(String.valueOf(delivery)).toString());// 0配送 1自提
		map.put("order_type",
				new StringBuilder(String.valueOf(ydfs)).toString());
		if (tmpnuNutriendVo != null) {
			map.put("nutrient_goods_id", tmpnuNutriendVo.getNutrient_goods_id() + "");
			map.put("nutrient_goods_name", tmpnuNutriendVo.getNutrient_goods_name());
		}
		new ShopApi().addGoods(getUserInfoVo().getUid(),
				getShopInfoVo().getShop_id(), map, new PanLvApi.ApiCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);
						// A nonzero error code only hides the progress dialog and keeps the screen
						// open; the data string read here is not used further.
						int errorCode = ErrorCode.getError(arg0.result);
						if (errorCode != 0) {
							removeProgressDialog();
							String jsonStr = ErrorCode.getData(getBaseContext(),
									arg0.result);
						} else {
							// For a new dish, the shop's goods count is raised by one, the
							// shop-info change is broadcast, and the big-category screen is
							// closed.
							if (goodsVo == null) {
								// 刷新商品的数量
								getShopInfoVo().setGoods_counts(
										getShopInfoVo().getGoods_counts() + 1);
								sendBroadcast(new Intent(
										"com.hr.ufood.ACTION_shopinfo_change"));
								AppManager.getInstance().killActivity(
										GoodsBigCategoryActivity.class);
							}
							sendBroadcast(new Intent(
									"com.hr.ufood.ACTION_SUCCESS_add_goods"));
							// Interval and total are both 250 ms, so onFinish fires once after
							// about 250 ms, then hides the progress, shows the success toast and
							// finishes; onTick does nothing.
							new CountDownTimer(250, 250) {

								@Override
								public void onTick(long millisUntilFinished) {

								}

								@Override
								public void onFinish() {
									removeProgressDialog();
									if (goodsVo == null) {
										showToast_HR("恭喜，菜品添加成功！");
									} else {
										showToast_HR("恭喜，菜品修改成功！");
									}
									finish();
								}
							}.start();

						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						super.onFailure(arg0, arg1);
						removeProgressDialog();
						if (goodsVo == null) {
							showToast_HR("商品添加失败！错误：" + arg1);
						} else {
							showToast_HR("商品修改失败！错误：" + arg1);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == goodsnametag) {
			try {
				name = data.getStringExtra("data");
				tvGoodsName.setText(name);
			} catch (Exception e) {
			}
		} else if (requestCode == goodspricetag) {
			try {
				// Setting the main price also overwrites the member price and the tomorrow price
				// with the same value. For example, choosing 20 sets all three to 20, so those two
				// must be adjusted after the main price.
				price = data.getIntExtra("data", 0);
				price2 = price;
				price3 = price;
				if (price == 0) {
					tvGoodsPrice.setText("免费");
					tvGoodsPrice2.setText("免费");
					tvGoodsPrice3.setText("免费");
				} else {
					tvGoodsPrice.setText("￥" + price + "元");
					tvGoodsPrice2.setText("￥" + price + "元");
					tvGoodsPrice3.setText("￥" + price + "元");
				}
			} catch (Exception e) {
			}
		} else if (requestCode == goodsprice2tag) {
			try {
				price2 = data.getIntExtra("data", 0);
				if (price2 == 0) {
					tvGoodsPrice2.setText("免费");
				} else {
					tvGoodsPrice2.setText("￥" + price2 + "元");
				}
			} catch (Exception e) {
			}
		} else if (requestCode == goodsprice3tag) {
			try {
				price3 = data.getIntExtra("data", 0);
				if (price3 == 0) {
					tvGoodsPrice3.setText("免费");
				} else {
					tvGoodsPrice3.setText("￥" + price3 + "元");
				}
			} catch (Exception e) {
			}
		} else if (requestCode == goodscounttag) {
			try {
				// A missing extra gives 0, which is shown as "0份".
				count = data.getIntExtra("data", 0);
				tvGoodsCount.setText(count + "份");
			} catch (Exception e) {

			}
		} else if (requestCode == goodstypetag) {// 商品类型
			try {
				// If the picker returns null, the field becomes null while the label keeps its old
				// text, and saving is then refused with the category prompt.
				tmpGoodsType = (OpenTypeVo) data
						.getSerializableExtra("data");
				if (tmpGoodsType != null) {
					tvGoodsType.setText(tmpGoodsType.getGoods_category_name());
				}
			} catch (Exception e) {
			}
		} else if (requestCode == goodstimetag) {// 上线时间
			try {
				// The time id and its display text are stored together; the id is sent as
				// goods_time_id and the text as goods_time_name.
				String timeId = data.getStringExtra("id");
				String timeStr = data.getStringExtra("str");
				shoptime = timeId;
				shoptimestr = timeStr;
				tvGoodsTime.setText(timeStr);
			} catch (Exception e) {

			}
		} else if (requestCode == goodsdetailtag) {

		} else if (requestCode == goodsyyjztag) {// 营养价值
			try {
				// A null result clears the field but keeps the old label, and addAction then sends
				// no nutrient fields.
				tmpnuNutriendVo = (NutrientVo) data
						.getSerializableExtra("data");
				if (tmpnuNutriendVo != null) {
					tvGoodsYYJZ.setText(tmpnuNutriendVo
							.getNutrient_goods_name());
				}
			} catch (Exception e) {
			}
		} else if (requestCode == goodsdesctag) {// 描述
			try {
				desc = data.getStringExtra("data");
				tvGoodsDesc.setText(desc);
			} catch (Exception e) {
			}
		} else {// 选图
			// Any code not matched above, including picture-selection codes, is passed to the
			// picture manager if it exists.
			if (selectPicManager != null) {
				selectPicManager.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@OnClick({ R.id.rlShopName, R.id.rlShopPrice, R.id.rlShopCount,
			R.id.rlShopType, R.id.rlOnLineTime, R.id.rlGiveType,
			R.id.rlShopWindow, R.id.rlReserveType, R.id.rlMoreIntroduce,
			R.id.rlNaturientValue, R.id.ivNewShopPicture, R.id.rlDesc,
			R.id.rlShopPrice2, R.id.rlShopPrice3 })
	public void onMyClick(View v) {
		// Text and number rows open their editor with the current value in "data" and their own
		// request tag. The delivery, showcase and reservation rows open popups instead.
		switch (v.getId()) {
		case R.id.ivNewShopPicture:
			selectPicManager.selectpic(0, true, 1);
			break;
		case R.id.rlShopName:
			Intent it = new Intent(getBaseContext(), GoodsNameActivity.class);
			it.putExtra("data", name);
			startActivityForResult(it, goodsnametag);
			break;
		case R.id.rlShopPrice:
			Intent it2 = new Intent(getBaseContext(), GoodsPriceActivity.class);
			it2.putExtra("data", price);
			startActivityForResult(it2, goodspricetag);
			break;
		case R.id.rlShopCount:
			Intent it3 = new Intent(getBaseContext(), GoodsCountActivity.class);
			it3.putExtra("data", count);
			startActivityForResult(it3, goodscounttag);
			break;
		case R.id.rlShopType:
			Intent it4 = new Intent(getBaseContext(),
					GoodsSmallCategoryActivity.class);
			it4.putExtra("data", tmpGoodsType);
			startActivityForResult(it4, goodstypetag);
			break;
		case R.id.rlOnLineTime:
			Intent it5 = new Intent(getBaseContext(), OpenTimeActivity.class);
			// The time picker gets the current id and text so it can show the present choice;
			// "intype" 1 is passed unchanged.
			it5.putExtra("intype", 1);
			it5.putExtra("id", shoptime);
			it5.putExtra("str", shoptimestr);
			startActivityForResult(it5, goodstimetag);
			break;
		case R.id.rlGiveType:
			showPopu1();
			break;
		case R.id.rlShopWindow:
			showPopu2();
			break;
		case R.id.rlReserveType:
			showPopu3();
			break;
		case R.id.rlMoreIntroduce:
			// Reads the shared HRConstants id rather than tmpGoodsId. In edit mode it was set from
			// goodsVo in initialized, and in create mode it stays -1 until getid succeeds.
			if (HRConstants.tmpGoodsId == -1) {
				new SweetAlertDialog(this).setTitleText("保存失败！请判断网络是否连接！")
						.show();
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("nInType", 1);
				startActivity(GoodsMoreActivity.class, bundle);
			}
			break;
		case R.id.rlDesc:
			Intent it6 = new Intent(getBaseContext(), GoodsDescActivity.class);
			it6.putExtra("data", desc);
			startActivityForResult(it6, goodsdesctag);
			break;
		case R.id.rlNaturientValue:
			Intent it7 = new Intent(getBaseContext(), NutrientActivity.class);
			it7.putExtra("data", tmpnuNutriendVo);
			startActivityForResult(it7, goodsyyjztag);
			break;
		case R.id.rlShopPrice2:
			Intent it8 = new Intent(getBaseContext(),
					GoodsVipPriceActivity.class);
			it8.putExtra("data", price2);
			startActivityForResult(it8, goodsprice2tag);
			break;
		case R.id.rlShopPrice3:
			Intent it9 = new Intent(getBaseContext(),
					GoodsTomorrowPriceActivity.class);
			it9.putExtra("data", price3);
			startActivityForResult(it9, goodsprice3tag);
			break;
		}
	}

	/**
	 * Receives the picked image either as a list, of which only the first path is used, or as a
	 * single path. imgPath is set before the preview loads, so a swallowed loading error still
	 * keeps the new path for saving.
	 */
	private class selectPicCallBack implements Interface.SelectPicCallBack {

		@Override
		public void success(ArrayList<String> imgs) {
			try {
				if (imgs == null || imgs.size() == 0) {
					return;
				}
				imgPath = imgs.get(0);
				hr_ImageLoader.loadImageFromSD(imgPath, ivImage, false);
			} catch (OutOfMemoryError error) {

			} catch (Exception e) {
			}
		}

		@Override
		public void success(String imgStr) {
			// An empty path means selection failed; a toast is shown and the previous imgPath is
			// kept.
			if (TextUtils.isEmpty(imgStr)) {
				showToast_HR("图片选取失败！");
			} else {
				imgPath = imgStr;

				hr_ImageLoader.loadImageFromSD(imgPath, ivImage, false);

			}
		}

	}

}
