/*
 * Creates a new home-banquet goods record or edits an existing one, depending on whether a GoodsVo
 * arrived in the intent extras. For a new record it first asks the server for a goods id. It then
 * loads that id's photos into a grid that holds an "add" placeholder cell. Field values come back
 * from child editor activities started for result, and from lazily built bottom picker popups,
 * into plain fields. Saving first confirms with the server that a supply time exists, then posts
 * every field through ShopApi.addGoods. The goods id is kept both in tmpGoodsId and in the static
 * HRConstants.tmpGoodsId: photo requests read the static copy, while the save checks read the
 * field. Prices are held as whole amounts shown with 元 and are scaled by 100 toward the server.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.GoodsPhotoVo;
import com.hr.ufood.Vo.GoodsTimeTableVo;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.NutrientVo;
import com.hr.ufood.Vo.OpenTypeVo;
import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.adapter.GoodsPhotoAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.GoodsApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.api.UploadApi;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.LogUtil;
import com.hr.ufood.widget.DateTimePicker;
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

import datetime.DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDinner2Activity extends HRTitleActivity {
	@Override
	protected void initTitle() {
		setTitleTxtLeft("取消");
		if (goodsVo == null)
			setTitleContent("新建家宴");
		else
			setTitleContent("编辑家宴");
		setTitleTxtRight("保存");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.adddinner2_activity;
	}

	@Override
	protected void initialized() {
		// Any failure here, such as missing extras, a null "data" entry or a cast error, lands in
		// the catch and the screen is treated as a new record. tmpGoodsId keeps its initial -1 in
		// that case.
		try {
			goodsVo = (GoodsVo) getIntent().getExtras().getSerializable("data");
			HRConstants.tmpGoodsId = goodsVo.getGoods_id();
			tmpGoodsId = goodsVo.getGoods_id();
		} catch (Exception e) {
			goodsVo = null;
			HRConstants.tmpGoodsId = -1;
		}
		baseInit();
		goodsApi = new GoodsApi();
		uploadApi = new UploadApi();
		clickListener = new onClickListener();
		selectPicManager = new SelectPicManager(this, new selectPicCallBack());
		hr_ImageLoader = new HR_ImageLoader();
		// This placeholder is recognised only by its photo id "add". The grid listeners test that
		// string to tell the picker cell from real photos.
		addphoto = new GoodsPhotoVo();
		addphoto.setGoods_photo_id("add");
		// The adapter must exist before pullPhoto or getid can finish, because their callbacks
		// call adapter.notifyDataSetChanged.
		initGridview();
		// A new record has no id yet, so getid fetches one and then chains into pullPhoto. An
		// edited record already carries its id.
		if (goodsVo == null)
			getid();
		else
			pullPhoto();
		// Fills the fields synchronously while the photo or id request is still in flight.
		initData();
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		// Runs the validation and save chain that ends in addAction.
		enteraddAction();
	}

	@Override
	protected void titleTxtLeft() {
		super.titleTxtLeft();

		// Leaving asks for confirmation, and only the confirm button finishes the activity.
		new SweetAlertDialog(this)
		.setTitleText("温馨提示")
		.setContentText("是否放弃当前编辑？")
		.setCancelText("取消")
		.setConfirmText("确定")
		.showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
			}
		})
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
				finish();
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the request codes declared below. Each editor returns its value under
		// "data", except the timetable, which returns "id" and "str". If the child returns no
		// intent, the exception is swallowed and the previous value stays.
		if (requestCode == goodsnametag) {
			try {
				name = data.getStringExtra("data");
				tvGoodsName.setText(name);
			} catch (Exception e) {

			}
		} else if (requestCode == goodspricetag) {
			try {
				price = data.getIntExtra("data", 0);
				// Choosing the normal price also resets the member price to the same value. For
				// example, picking 30 makes both labels read ￥30元, so a distinct member price must
				// be chosen afterwards.
				price2 = price;
				if (price == 0) {
					tvGoodsPrice.setText("免费");
					tvGoodsPrice2.setText("免费");
				} else {
					tvGoodsPrice.setText("￥" + price + "元");
					tvGoodsPrice2.setText("￥" + price + "元");
				}
			} catch (Exception e) {

			}
		} else if (requestCode == goodsprice2tag) {
			try {
				// Changes only the member price. A value of 0 shows as free.
				price2 = data.getIntExtra("data", 0);
				if (price2 == 0) {
					tvGoodsPrice2.setText("免费");
				} else {
					tvGoodsPrice2.setText("￥" + price2 + "元");
				}
			} catch (Exception e) {

			}
		} else if (requestCode == goodscounttag) {
			try {
				count = data.getIntExtra("data", 0);
				tvGoodsCount.setText(count + "人");
			} catch (Exception e) {

			}
		} else if (requestCode == goodstypetag) {
			try {
				tmpGoodsType = (OpenTypeVo) data.getSerializableExtra("data");
				if (tmpGoodsType != null) {
					tvGoodsType.setText(tmpGoodsType.getGoods_category_name());
				}
			} catch (Exception e) {

			}
		} else if (requestCode == goodstimetag) {
			try {
				String id = data.getStringExtra("id");
				String str = data.getStringExtra("str");
				// shoptime holds the timetable id chosen here. The date-time popup path stores
				// "-1" instead.
				shoptime = id;
				shoptimestr = str;
				tvGoodsTime.setText(str);
			} catch (Exception e) {

			}
		} else if (requestCode == goodsdetailtag) {

		} else if (requestCode == goodsyyjztag) {
			try {
				tmpnuNutriendVo = (NutrientVo) data.getSerializableExtra("data");
				if (tmpnuNutriendVo != null) {
					tvGoodsYYJZ.setText(tmpnuNutriendVo.getNutrient_goods_name());
				}
			} catch (Exception e) {

			}
		} else if (requestCode == goodsdesctag) {
			try {
				desc = data.getStringExtra("data");
				tvGoodsDesc.setText(desc);
			} catch (Exception e) {

			}
		} else if (requestCode == goodsaddrtag) {

		} else {
			// Any other request code belongs to the picture picker. Codes 2000 to 2009 must
			// therefore not collide with the codes it uses.
			if (selectPicManager != null)
				selectPicManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@ViewInject(R.id.addgoods_layout)
	private LinearLayout llRoot;
	@ViewInject(R.id.addinner_gird)
	private GridView gv;
	@ViewInject(R.id.addgoods_name)
	private TextView tvGoodsName;// 饭名
	@ViewInject(R.id.addgoods_price)
	private TextView tvGoodsPrice;// 饭价
	@ViewInject(R.id.addgoods_price2)
	private TextView tvGoodsPrice2;// 会员价
	@ViewInject(R.id.addgoods_count)
	private TextView tvGoodsCount;// 参与人数
	@ViewInject(R.id.addgoods_type)
	private TextView tvGoodsType;// 饭分类
	@ViewInject(R.id.addgoods_time)
	private TextView tvGoodsTime;// 提供时间
	@ViewInject(R.id.addgoods_devlivery)
	private TextView tvGoodsDevlivery;// 配送方式
	@ViewInject(R.id.addgoods_ydfs)
	private TextView tvGoodsYDFS;// 预定方式
	@ViewInject(R.id.addgoods_show)
	private TextView tvGoodsShow;// 是否橱窗显示
	@ViewInject(R.id.addgoods_detail)
	private TextView tvGoodsDetail;// 饭详情
	@ViewInject(R.id.addgoods_desc)
	private TextView tvGoodsDesc;// 饭介绍
	@ViewInject(R.id.addgoods_yyjz)
	private TextView tvGoodsYYJZ;// 营养价值
	@ViewInject(R.id.addgoods_addr)
	private TextView tvGoodsAddr;// 饭地址

	/**
	 * Popup 1 edits delivery, 2 shop-window display and 3 reservation type, and 4 is a date-time
	 * picker. Each is built on first use and then reused.
	 */
	private MyPopuWindow mPopuWindow1, mPopuWindow2, mPopuWindow3, mPopuWindow4;
	private SelectPicker mSelectPicker1, mSelectPicker2, mSelectPicker3;
	private DateTimePicker mDateTimePicker4;
	private TextView tvPopuEnter1, tvPopuCancer1, tvPopuEnter2, tvPopuCancer2, tvPopuEnter3, tvPopuCancer3,
			tvPopuEnter4, tvPopuCancer4;

	/**
	 * The selected index, not the text, is stored in delivery, show and ydfs and sent to the
	 * server. initData also indexes these arrays with the server's values, so entry order defines
	 * the codes.
	 */
	private final String[] Deliverys = { "外卖", "自提" };
	private final String[] shows = { "否", "是" };
	private final String[] yd = { "当天预定", "隔天预定" };

	private String imgPath = "";
	/**
	 * Request codes for startActivityForResult. Each is paired with the field that its result
	 * fills.
	 */
	private final int goodsnametag = 2000;
	private String name = "";

	private final int goodspricetag = 2001;
	private int price = 0;

	private final int goodsprice2tag = 2007;
	private int price2 = 0;

	private final int goodscounttag = 2002;
	private int count = 0;

	private final int goodstypetag = 2003;
	private OpenTypeVo tmpGoodsType;

	private final int goodstimetag = 2004;
	private String shoptime = "";
	private String shoptimestr = "";// 时间（格式化后）

	private int delivery = 0;

	private int show = 0;

	private int ydfs = 0;// 0：当天，1：隔天

	private final int goodsdetailtag = 2005;

	private final int goodsyyjztag = 2006;
	private NutrientVo tmpnuNutriendVo;

	private final int goodsdesctag = 2008;
	private String desc = "";

	private final int goodsaddrtag = 2009;

	@OnClick({ 2131361939, 2131361954, 2131361928, 2131361936, 2131361930, 2131362141, 2131361933, 2131361942,
			2131361948, 2131361945, 2131361927, 2131362138, 2131361951, 2131362146 })
	public void onMyClick(View v) {
		// Each row opens its editor and passes the current value as "data" so the editor can
		// prefill it.
		switch (v.getId()) {
		case R.id.ivNewShopPicture:
			selectPicManager.selectpic(1, true, 1);
			break;
		case R.id.rlShopName: {
			Intent intent = new Intent(getBaseContext(), GoodsNameActivity.class);
			intent.putExtra("nInType", 1);
			intent.putExtra("data", name);
			startActivityForResult(intent, goodsnametag);
		}
			break;
		case R.id.rlShopPrice: {
			Intent intent = new Intent(getBaseContext(), GoodsPriceActivity.class);
			intent.putExtra("nInType", 1);
			intent.putExtra("data", price);
			startActivityForResult(intent, goodspricetag);
		}
			break;
		case R.id.rlShopPrice2: {
			Intent intent = new Intent(getBaseContext(), GoodsVipPriceActivity.class);
			intent.putExtra("data", price2);
			startActivityForResult(intent, goodsprice2tag);
		}
			break;
		case R.id.rlShopCount: {
			Intent intent = new Intent(getBaseContext(), GoodsMemberActivity.class);
			intent.putExtra("data", count);
			startActivityForResult(intent, goodscounttag);
		}
			break;
		case R.id.rlShopType: {
			Intent intent = new Intent(getBaseContext(), GoodsSmallCategoryActivity.class);
			intent.putExtra("data", tmpGoodsType);
			startActivityForResult(intent, goodstypetag);
		}
			break;
		case R.id.rlOnLineTime: {
			Intent intent = new Intent(getBaseContext(), GoodsTimeTableActivity.class);
			// The timetable editor receives the list held in list_goodstimetable and answers with
			// an id and a display string.
			intent.putExtra("data", (Serializable) list_goodstimetable);
			startActivityForResult(intent, goodstimetag);
			break;
		}
		case R.id.rlGiveType: {
			showPopu1();
			break;
		}
		case R.id.rlShopWindow: {
			showPopu2();
			break;
		}
		case R.id.rlReserveType: {
			showPopu3();
			break;
		}
		case R.id.rlMoreIntroduce: {
			// The extra-details screen needs a goods id. A value of -1 means getid has not yet
			// succeeded, so an error dialog is shown instead.
			if (HRConstants.tmpGoodsId == -1) {
				new SweetAlertDialog(this).setTitleText("保存失败！请判断网络是否连接！").show();
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("nInType", 2);
				startActivity(GoodsMoreActivity.class, bundle);
			}
			break;
		}
		case R.id.rlNaturientValue: {
			Intent intent = new Intent(getBaseContext(), NutrientActivity.class);
			intent.putExtra("data", tmpnuNutriendVo);
			startActivityForResult(intent, goodsyyjztag);
			break;
		}
		case R.id.rlDesc: {
			Intent intent = new Intent(getBaseContext(), GoodsDescActivity.class);
			intent.putExtra("nInType", 1);
			intent.putExtra("data", desc);
			startActivityForResult(intent, goodsdesctag);
			break;
		}
		case R.id.rlAddr: {
			Intent intent = new Intent();
			intent.putExtra("edit_type", "dinneraddr");
			intent.setClass(getBaseContext(), CookAddressActivity.class);
			startActivityForResult(intent, goodsaddrtag);
			break;
		}
		}
	}

	/**
	 * One listener serves all four popups and finds the button by view identity. Enter dismisses
	 * the popup and copies the picker's index and label. Cancel only dismisses it.
	 */
	private class onClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (tvPopuEnter1 == v) {
				mPopuWindow1.dismiss();

				delivery = mSelectPicker1.getSelectIndex();
				tvGoodsDevlivery.setText(mSelectPicker1.getSelectValue());
			} else if (tvPopuCancer1 == v) {
				mPopuWindow1.dismiss();
			} else if (tvPopuEnter2 == v) {
				mPopuWindow2.dismiss();

				show = mSelectPicker2.getSelectIndex();
				tvGoodsShow.setText(mSelectPicker2.getSelectValue());
			} else if (tvPopuCancer2 == v) {
				mPopuWindow2.dismiss();
			} else if (tvPopuEnter3 == v) {
				mPopuWindow3.dismiss();

				ydfs = mSelectPicker3.getSelectIndex();
				tvGoodsYDFS.setText(mSelectPicker3.getSelectValue());
			} else if (tvPopuCancer3 == v) {
				mPopuWindow3.dismiss();
			} else if (tvPopuEnter4 == v) {
				mPopuWindow4.dismiss();

				// "-1" marks a free-form date and time rather than a timetable id. The formatted
				// string becomes the label.
				shoptime = "-1";
				shoptimestr = mDateTimePicker4.getDate("YYYY-MM-DD hh:mm");
				tvGoodsTime.setText(shoptimestr);
			} else if (tvPopuCancer4 == v) {
				mPopuWindow4.dismiss();
			}
		}
	}

	private GoodsPhotoAdapter adapter;

	/**
	 * The list starts with only the placeholder, so the add cell shows before any server photos
	 * arrive.
	 */
	private void initGridview() {
		list_photo.clear();
		list_photo.add(addphoto);
		adapter = new GoodsPhotoAdapter(list_photo, getBaseContext());
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new onItemClickListener());
		gv.setOnItemLongClickListener(new onItemLongClickListener());
	}

	private void initData() {
		if (goodsVo != null) {
			imgPath = goodsVo.getGoods_default_pic();
			name = goodsVo.getGoods_name();
			// The server stores prices scaled by 100, and integer division drops the remainder.
			// For example, 1999 loads as 19.
			price = goodsVo.getGoods_price() / 100;
			price2 = goodsVo.getGoods_member_price() / 100;
			count = goodsVo.getStock();
			tmpGoodsType = new OpenTypeVo();
			tmpGoodsType.setGoods_category_id(goodsVo.getGoods_category_id());
			tmpGoodsType.setGoods_category_name(goodsVo.getGoods_category_name());
			delivery = goodsVo.getDelivery_type();
			show = goodsVo.getIs_show();
			ydfs = goodsVo.getOrder_type();
			tmpnuNutriendVo = new NutrientVo();
			tmpnuNutriendVo.setNutrient_goods_id(goodsVo.getNutrient_goods_id());
			tmpnuNutriendVo.setNutrient_goods_name(goodsVo.getNutrient_goods_name());
			desc = goodsVo.getGoods_desc();

			tvGoodsName.setText(name);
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
			tvGoodsCount.setText(count + "人");
			tvGoodsType.setText(tmpGoodsType.getGoods_category_name());
			// An out-of-range server code throws here and is swallowed, so that label simply stays
			// as the layout left it.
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

	private class onItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
			try {
				if (AddDinner2Activity.this.adapter.getItem(position).getGoods_photo_id().equals("add")) {
					selectPicManager.selectpic(0, true, 3);
				} else {
					List<GoodsPhotoVo> goodsPhotoVos = new ArrayList<GoodsPhotoVo>();
					goodsPhotoVos.addAll(list_photo);
					int photoindex = position;
					if (goodsPhotoVos.contains(addphoto)) {
						goodsPhotoVos.remove(addphoto);
						photoindex = position - 1;
					}
					Bundle bundle = new Bundle();
					bundle.putInt("photoindex", photoindex);
					bundle.putSerializable("photoList", (Serializable) goodsPhotoVos);
					startActivity(GoodsPhotoActivity.class, bundle, 1);
				}
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}
		}
	}

	public void pushPhoto(String path) {
		// Upload is the first of two steps. The returned photoUrl goes to addGoodsPhoto, which
		// registers it against the goods id. The progress dialog opened here stays up until that
		// second request answers.
		uploadApi.upload(getUserInfoVo().getUid(), "2", path, new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String data = ErrorCode.getData(getBaseContext(), responseInfo.result);
				// An empty payload ends the chain. Only the dialog is closed here.
				if (TextUtils.isEmpty(data)) {
					removeProgressDialog();
				} else {
					try {
						addGoodsPhoto(JSON.parseObject(data).getString("photoUrl"));
					} catch (Exception e) {
						removeProgressDialog();
						showToast_HR("上传失败！数据返回错误！");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				removeProgressDialog();
				showToast_HR("上传失败！错误：" + msg);
			}
		});
	}

	private void enteraddAction() {
		// A new record cannot be saved until getid has produced an id.
		if (goodsVo == null && tmpGoodsId == -1) {
			new SweetAlertDialog(this).setTitleText("保存失败！请判断网络是否连接！").show();
			return;
		}
		// Checks run in this order and stop at the first gap. Price and count are checked through
		// their labels, which stay empty only until a value has been chosen or loaded.
		if (TextUtils.isEmpty(imgPath)) {
			new SweetAlertDialog(this).setTitleText("请添加饭局图片！").show();
			return;
		}
		if (TextUtils.isEmpty(name)) {
			new SweetAlertDialog(this).setTitleText("请输入饭局名称！").show();
			return;
		}

		String _price = tvGoodsPrice.getText().toString().trim();
		if (TextUtils.isEmpty(_price)) {
			new SweetAlertDialog(this).setTitleText("请选择饭局价格！").show();
			return;
		}
		String _count = tvGoodsCount.getText().toString().trim();
		if (TextUtils.isEmpty(_count)) {
			new SweetAlertDialog(this).setTitleText("请选择饭局参加人数！").show();
			return;
		}

		// the goods can only be saved once a supply time has been set for it
		new GoodsApi().is_set_goods_time(tmpGoodsId + "", new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// The payload is read as an integer, and only a value above 0 counts as a supply
				// time being set. A non-numeric payload is swallowed with no message.
				String data = ErrorCode.getData(responseInfo.result);
				if (TextUtils.isEmpty(data)) {
					new SweetAlertDialog(AddDinner2Activity.this).setTitleText("请选择供应时间！").show();
				} else {
					try {
						int _data = Integer.valueOf(data);
						if (_data > 0) {
							addAction();
						} else {
							new SweetAlertDialog(AddDinner2Activity.this).setTitleText("请选择供应时间！").show();
						}

					} catch (Exception e) {

					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				showToast_HR("抱歉，网络失败！");
			}
		});
	}

	private void deleteGoodsPhoto() {
		// Deletes the photo at tmpPosition, which the long click recorded. The same index is
		// removed locally once the server answers, so the list must not change in between.
		goodsApi.delete_goods_photo(adapter.getItem(tmpPosition).getGoods_photo_id(), new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				removeProgressDialog();
				if (ErrorCode.getError(responseInfo.result) != 0) {
					ErrorCode.getData(getBaseContext(), responseInfo.result);
				} else {
					// After a removal there is room for another photo, so the placeholder is
					// restored at the front if absent. For example, three photos minus one gives
					// [add, p, p].
					list_photo.remove(tmpPosition);
					if (!list_photo.contains(addphoto))
						list_photo.add(0, addphoto);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				removeProgressDialog();
				showToast_HR("删除图片失败！错误：" + msg);
			}
		});
	}

	private class onItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long arg3) {
			try {
				if (!AddDinner2Activity.this.adapter.getItem(position).getGoods_photo_id().equals("add")) {
					tmpPosition = position;
					new SweetAlertDialog(AddDinner2Activity.this).setTitleText("温馨提示").setContentText("你确定要删掉该图片吗？")
							.setCancelText("取消").setConfirmText("确定").showCancelButton(true)
							.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
								}
							}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
									deleteGoodsPhoto();
								}
							}).show();
				}
			} catch (Exception e) {

			}
			return true;
		}
	}

	private GoodsVo goodsVo;
	private HR_ImageLoader hr_ImageLoader;
	private UploadApi uploadApi;
	private GoodsApi goodsApi;
	private View.OnClickListener clickListener;
	private SelectPicManager selectPicManager;

	private GoodsPhotoVo addphoto;

	private void getid() {
		// Gets a fresh goods id, stores it in both the field and the static copy, then loads its
		// photos. No failure handler is supplied, so on error the id stays -1 and saving is
		// refused.
		new ShopApi().getGoodsId(new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String data = ErrorCode.getData(getBaseContext(), responseInfo.result);
				try {
					tmpGoodsId = JSON.parseObject(data).getIntValue("goods_id");
					HRConstants.tmpGoodsId = tmpGoodsId;
					pullPhoto();
				} catch (Exception e) {
				}
			}
		});
	}

	private void pullPhoto() {
		// Rebuilds the list from the server. The placeholder is added at the front only when there
		// are fewer than three photos, which caps the grid at three. An empty payload leaves the
		// current list untouched.
		goodsApi.get_GoodsPhoto(HRConstants.tmpGoodsId + "", new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String data = ErrorCode.getData(getBaseContext(), responseInfo.result);
				if (TextUtils.isEmpty(data)) {

				} else {
					try {
						List<GoodsPhotoVo> goodsPhotoVos = JSON.parseArray(data, GoodsPhotoVo.class);
						list_photo.clear();
						if (goodsPhotoVos.size() < 3)
							list_photo.add(addphoto);
						list_photo.addAll(goodsPhotoVos);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	private void showPopu1() {
		// The popup is built once, so the picker keeps its last selection between shows.
		if (mPopuWindow1 == null) {
			mPopuWindow1 = new MyPopuWindow(getBaseContext(), R.layout.myselect_popu, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
			mSelectPicker1 = (SelectPicker) mPopuWindow1.getPopuRootView()
					.findViewById(R.id.myselect_popu_selectpicker);
			tvPopuEnter1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_enter);
			tvPopuCancer1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_cancer);

			mSelectPicker1.setAdapter(Deliverys);
			tvPopuEnter1.setOnClickListener(clickListener);
			tvPopuCancer1.setOnClickListener(clickListener);
		}
		mPopuWindow1.show();
	}

	private void showPopu2() {
		if (mPopuWindow2 == null) {
			mPopuWindow2 = new MyPopuWindow(getBaseContext(), R.layout.myselect_popu, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
			mSelectPicker2 = (SelectPicker) mPopuWindow2.getPopuRootView()
					.findViewById(R.id.myselect_popu_selectpicker);
			tvPopuEnter2 = (TextView) mPopuWindow2.getPopuRootView().findViewById(R.id.myselect_popu_enter);
			tvPopuCancer2 = (TextView) mPopuWindow2.getPopuRootView().findViewById(R.id.myselect_popu_cancer);

			mSelectPicker2.setAdapter(shows);
			tvPopuEnter2.setOnClickListener(clickListener);
			tvPopuCancer2.setOnClickListener(clickListener);
		}
		mPopuWindow2.show();
	}

	private void showPopu3() {
		if (mPopuWindow3 == null) {
			mPopuWindow3 = new MyPopuWindow(getBaseContext(), R.layout.myselect_popu, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
			mSelectPicker3 = (SelectPicker) mPopuWindow3.getPopuRootView()
					.findViewById(R.id.myselect_popu_selectpicker);
			tvPopuEnter3 = (TextView) mPopuWindow3.getPopuRootView().findViewById(R.id.myselect_popu_enter);
			tvPopuCancer3 = (TextView) mPopuWindow3.getPopuRootView().findViewById(R.id.myselect_popu_cancer);

			mSelectPicker3.setAdapter(yd);
			tvPopuEnter3.setOnClickListener(clickListener);
			tvPopuCancer3.setOnClickListener(clickListener);
		}
		mPopuWindow3.show();
	}

	private void showPopu4() {
		// Same lazy pattern as the other popups, but with a date-time picker.
		if (mPopuWindow4 == null) {
			mPopuWindow4 = new MyPopuWindow(getBaseContext(), R.layout.mydatetime_popu, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
			mDateTimePicker4 = (DateTimePicker) mPopuWindow4.getPopuRootView()
					.findViewById(R.id.mydatetime_popu_dateimepicker);
			tvPopuEnter4 = (TextView) mPopuWindow4.getPopuRootView().findViewById(R.id.mydatetime_popu_enter);
			tvPopuCancer4 = (TextView) mPopuWindow4.getPopuRootView().findViewById(R.id.mydatetime_popu_cancer);

			// Seeds the picker with the current time the first time it is built.
			DateTime d = new DateTime(System.currentTimeMillis());
			mDateTimePicker4.setValue(d.getYear(), d.getMonth(), d.getDayOfMonth(), d.getHour(), d.getMinute());

			tvPopuEnter4.setOnClickListener(clickListener);
			tvPopuCancer4.setOnClickListener(clickListener);
		}
		mPopuWindow4.show();
	}

	private class selectPicCallBack implements Interface.SelectPicCallBack {
		@Override
		public void success(String path) {
			// An empty path from the picker shows a failure toast. Otherwise the upload chain
			// starts.
			if (TextUtils.isEmpty(path)) {
				showToast_HR("图片选取失败！");
			} else {
				pushPhoto(path);
			}
		}

		@Override
		public void success(ArrayList<String> list) {
		}
	}

	/**
	 * -1 until an id is known. tmpPosition carries the long-pressed index into deleteGoodsPhoto.
	 */
	private int tmpGoodsId = -1;
	private List<GoodsPhotoVo> list_photo = new ArrayList<>();
	private int tmpPosition = 0;
	private List<GoodsTimeTableVo> list_goodstimetable = new ArrayList<>();

	/**
	 * Assembles the form sent by addGoods. The id and big category come from goodsVo when editing,
	 * or from tmpGoodsId and the HRConstants values when creating. Prices go up multiplied by 100:
	 * a price of 30 is sent as "3000", and the tomorrow price reuses the normal price. Category
	 * and nutrient are sent only once chosen. Location fields are copied from the cached shop
	 * info.
	 */
	private void addAction() {
		Map<String, String> map = new HashMap<>();
		if (goodsVo != null) {
			map.put("goods_id", goodsVo.getGoods_id() + "");
			map.put("goods_big_category_id", goodsVo.getGoods_big_category_id() + "");
			map.put("goods_big_category_name", goodsVo.getGoods_big_category_name());
		} else {
			map.put("goods_id", tmpGoodsId + "");
			map.put("goods_big_category_id", HRConstants.nAddGoodsParentCategorId + "");
			map.put("goods_big_category_name", HRConstants.nAddGoodsParentCategorName);
		}
		map.put("goods_default_pic", imgPath); // 图片路径
		map.put("goods_name", name); // 名称
		map.put("shop_name", getShopInfoVo().getShop_name());
		map.put("goods_desc", desc); // 介绍
		map.put("goods_class", "2");
		map.put("goods_price", (price * 100) + "");
		map.put("goods_member_price", (price2 * 100) + "");
		map.put("goods_tomorrow_price", (price * 100) + "");
		map.put("stock", count + "");
		map.put("delivery_type", delivery + "");
		map.put("is_show", show + "");
		map.put("order_type", ydfs + "");
		if (tmpGoodsType != null) {
			map.put("goods_category_id", tmpGoodsType.getGoods_category_id() + "");
			map.put("goods_category_name", tmpGoodsType.getGoods_category_name());
		}
		if (tmpnuNutriendVo != null) {
			map.put("nutrient_goods_id", tmpnuNutriendVo.getNutrient_goods_id() + "");
			map.put("nutrient_goods_name", tmpnuNutriendVo.getNutrient_goods_name());
		}
		map.put("province_name", getShopInfoVo().getProvince_name());
		map.put("city_name", getShopInfoVo().getCity_name());
		map.put("district_name", getShopInfoVo().getDistrict_name());
		map.put("address", getShopInfoVo().getShop_address());

		new ShopApi().addGoods(getUserInfoVo().getUid(), getShopInfoVo().getShop_id(), map,
				new PanLvApi.ApiCallBack() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						if (ErrorCode.getError(responseInfo.result) != 0) {
							removeProgressDialog();
							ErrorCode.getData(getBaseContext(), responseInfo.result);
						} else {
							// Only a new record updates the cached shop info. It works on a clone
							// with both goods counters raised by one, stores it, broadcasts the
							// change and closes GoodsBigCategoryActivity.
							if (goodsVo == null) {
								ShopInfoVo _ShopInfoVo = getShopInfoVo().clone();
								_ShopInfoVo.setOther_goods_counts(_ShopInfoVo.getOther_goods_counts() + 1);
								_ShopInfoVo.setGoods_counts(_ShopInfoVo.getGoods_counts() + 1);
								setShopInfoVo(_ShopInfoVo);
								sendBroadcast(new Intent("com.hr.ufood.ACTION_shopinfo_change"));

								AppManager.getInstance().killActivity(GoodsBigCategoryActivity.class);
							}
							sendBroadcast(new Intent("com.hr.ufood.ACTION_SUCCESS_add_goods"));
							// After the broadcasts go out, the dialog, toast and finish wait 250
							// ms on a one-shot timer.
							new CountDownTimer(250, 250) {
								@Override
								public void onTick(long millisUntilFinished) {

								}

								@Override
								public void onFinish() {
									removeProgressDialog();
									if (goodsVo == null)
										showToast_HR("恭喜，饭局添加成功！");
									else
										showToast_HR("恭喜，饭局修改成功！");
									finish();
								}
							}.start();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						removeProgressDialog();
						if (goodsVo == null)
							showToast_HR("饭局添加失败！错误：" + msg);
						else
							showToast_HR("饭局修改失败！错误：" + msg);
					}
				});
	}

	private void addGoodsPhoto(final String photo_url) {
		// The latest uploaded URL becomes goods_default_pic for the save, and is set before the
		// insert request answers.
		imgPath = photo_url;
		goodsApi.insert_goods_photo(HRConstants.tmpGoodsId + "", photo_url, new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				removeProgressDialog();
				String data = ErrorCode.getData(getBaseContext(), responseInfo.result);
				if (TextUtils.isEmpty(data)) {

				} else {
					try {
						GoodsPhotoVo shopPhotoVo = JSON.parseObject(data, GoodsPhotoVo.class);
						// The new photo goes to index 1, right after the placeholder at 0. When
						// that makes four entries, the placeholder is dropped. For example, [add,
						// p1, p2] plus p3 gives [add, p3, p1, p2], which becomes [p3, p1, p2].
						list_photo.add(1, shopPhotoVo);
						if (list_photo.size() > 3)
							list_photo.remove(addphoto);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						removeProgressDialog();
						showToast_HR("添加图片失败！数据返回错误！");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				removeProgressDialog();
				showToast_HR("添加图片失败！错误：" + msg);
			}
		});
	}

}
