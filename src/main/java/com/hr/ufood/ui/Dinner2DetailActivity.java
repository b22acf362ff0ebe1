/*
 * Shows a meal-package detail screen. It reads a goods id and an optional goods object from the
 * launching intent, fills the header from that object at once, then requests the full record by id
 * and refills the views, the description list, the photo banner and the newest comment. The
 * booking button fetches the remaining dinner times and shows them as labels in a bottom picker
 * popup; the chosen index selects the time-table entry that is passed, with the goods object, to
 * the order confirmation screen. Favoriting, messaging the seller, map navigation and sharing are
 * routed through the click handler, which checks login first where needed. goodsVo, list_photo and
 * list_goodstimetable are shared by several of these paths.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.GoodsCommentVo;
import com.hr.ufood.Vo.GoodsDescVo;
import com.hr.ufood.Vo.GoodsPhotoVo;
import com.hr.ufood.Vo.GoodsTimeTableVo;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.adapter.GoodsDescAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.GoodsApi;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.manager.ShareManager;
import com.hr.ufood.pulltozoomview.PullToZoomScrollViewEx;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.TextdescTool;
import com.hr.ufood.widget.BannerView_GoodsDetail;
import com.hr.ufood.widget.MyPopuWindow;
import com.hr.ufood.widget.MyScrollList;
import com.hr.ufood.widget.SelectPicker;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zero.hcd.ui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 套餐详情界面
 */

public class Dinner2DetailActivity extends HRTitleActivity {

	/**
	 * Views of the single newest-comment block; pull() hides the block when the response has no
	 * comment and fills it otherwise.
	 */
	@ViewInject(R.id.goodscommentsdetail_item_layout )
	private RelativeLayout rlComments;
	@ViewInject(R.id.goodscommentsdetail_item_head)
	private ImageView ivCommentHead;
	@ViewInject(R.id.goodscommentsdetail_item_name)
	private TextView tvCommentName;
	@ViewInject(R.id.goodscomments_item_time)
	private TextView tvCommentTime;
	@ViewInject(R.id.goodscommentsdetail_item_content)
	private TextView tvCommentContent;
	@ViewInject(R.id._comments_count)
	private TextView tvCommentCount;
	/**
	 * Description list; its adapter is created in initList() over list_desc, and only after the
	 * detail response arrives.
	 */
	@ViewInject(R.id._desc)
	private MyScrollList lvDesc;

	// 套餐信息控件
	@ViewInject(R.id.dinner2detail_layout)
	private LinearLayout llRoot;
	@ViewInject(R.id.goods_price2_layout)
	private LinearLayout llGoodsPrice2;
	@ViewInject(R.id.goods_name)
	private TextView tvGoodsName;
	@ViewInject(R.id.dinner_price1)
	private TextView tvGoodsPrice1;
	@ViewInject(R.id.dinner_price2)
	private TextView tvGoodsPrice2;
	@ViewInject(R.id.goods_preson)
	private TextView tvGoodsPreson;
	@ViewInject(R.id.dinner2detail_head)
	private ImageView ivHead;
	@ViewInject(R.id.dinner2detail_name)
	private TextView tvName;
	@ViewInject(R.id.goods_addr)
	private TextView tvGoodsAddr;
	@ViewInject(R.id.goods_sc)
	private TextView tvSC;
	@ViewInject(R.id.dinner2detail_jg)
	private TextView tvJG;
	// 弹窗取消，确认，可选项
	private TextView tvPopuCancer1, tvPopuEnter1;
	@ViewInject(R.id.goods_num)
	private TextView tvGoodsNum;
	/**
	 * The popup and picker are built on the first showPopu1() call and reused afterwards, so the
	 * confirm and cancel listeners are attached only once.
	 */
	private SelectPicker mSelectPicker1;
	private MyPopuWindow mPopuWindow1;
	// 接收从上一界面传来的对象，标ID，套餐VO
	private GoodsVo goodsVo;
	private int goodsId;
	// ---------------------------------------------
	// 数据
	private GoodsDescAdapter adapter_desc;
	/**
	 * pull() appends to list_desc on each successful response, while list_photo is cleared and
	 * refilled; the first photo also supplies the share image.
	 */
	private List<GoodsDescVo> list_desc = new ArrayList<GoodsDescVo>();
	private List<GoodsPhotoVo> list_photo = new ArrayList<GoodsPhotoVo>();

	private View.OnClickListener clickListener;

	/**
	 * times holds one label per entry of list_goodstimetable, in the same order, so the picker
	 * index maps directly to a time-table entry; showPopu1() treats a null or empty array as fully
	 * booked.
	 */
	private String[] times = null;
	private int time;
	private List<GoodsTimeTableVo> list_goodstimetable = new ArrayList<GoodsTimeTableVo>();
	@ViewInject(R.id.bv_banner)
	private BannerView_GoodsDetail bv_banner;

	@ViewInject(R.id.scroll_view)
	private PullToZoomScrollViewEx scrollView;
	private HR_HeadLoader hr_HeadLoader;
	private ShareManager shareManager;

	/**
	 * Sets the title only when goodsVo is non-null, and turns the add button into the share button
	 * handled by titleAdd().
	 */
	@Override
	protected void initTitle() {
		setBtnBack();
		if (goodsVo != null) {
			setTitleContent(goodsVo.getGoods_name());
		}
		setTitleAdd(0);
		getTitleAdd().setBackgroundResource(R.drawable.share_icon);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.dinner2detail_activity;
	}

	@Override
	protected void initialized() {
		// 获取从上一界面传来的对象，标ID
		try {
			Bundle bundle = getIntent().getExtras();
			// A missing goods_id yields the default -1, which closes the screen before any request
			// is made.
			goodsId = bundle.getInt("goods_id", -1);
			goodsVo = (GoodsVo) bundle.getSerializable("data");
		} catch (Exception e) {
		}
		if (goodsId == -1) {
			finish();
		} else {
			baseInit();
			initView();
			// The loader and share manager must exist before initData() and titleAdd() use them.
			hr_HeadLoader = new HR_HeadLoader();
			shareManager=new ShareManager(this, new shareCallBack());
			// 初始化点击监听
			clickListener = new onClickListener();
			// 初始化控件
			initView();
			// initData() shows whatever the caller passed right away; pull() then fetches the
			// record by goodsId and refreshes the same views.
			initData();
			pull();
		}

	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void titleAdd() {
		super.titleAdd();
		// Uses the first loaded photo as the share image, or the launcher icon resource when no
		// photo has loaded; nothing is shared while goodsVo is null.
		String pic_url="";
		if(list_photo.size()==0){
			pic_url="";
		}else{
			pic_url=list_photo.get(0).getPhoto_url();
		}
		if (goodsVo == null) {
			return;
		}
		String title=goodsVo.getGoods_name();
		String text=title+" uFood app 在线订购";
		String url="http://www.mealshare.example/";
		if(TextUtils.isEmpty(pic_url)){
			shareManager.shareAll(R.drawable.ic_launcher,title, text, url);
		}else{
			shareManager.shareAll(pic_url,title, text, url);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the share manager, which was built with shareCallBack.
		if (shareManager != null) {
			shareManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Sizes the zoomable header to two-thirds of the screen width; for example, a 1080 px wide
	 * screen gives 1080 / 3.0 * 2 = 720 px of height.
	 */
	private void initView() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int mScreenHeight = localDisplayMetrics.heightPixels;
		int mScreenWidth = localDisplayMetrics.widthPixels;

		// 头部高度设为屏幕宽度的三分之二
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(
				mScreenWidth, (int) (mScreenWidth / 3.0F * 2));
		scrollView.setHeaderLayoutParams(localObject);
	}

	/**
	 * Prices arrive in hundredths and are divided by 100 before display. One try block covers
	 * every setter, so an exception on any line leaves the remaining views unchanged.
	 */
	private void initData() {
		if (goodsVo != null) {
			try {
				hr_HeadLoader.loadImage(goodsVo.getHead_picture(),ivHead);
				tvGoodsName.setText(goodsVo.getGoods_name());
				tvName.setText(goodsVo.getNick_name());
				tvGoodsPrice1.setText("￥" + goodsVo.getGoods_price() / 100);
				tvGoodsPrice2.setText(goodsVo.getGoods_member_price() / 100+"");
				tvGoodsPreson.setText("共有" + goodsVo.getSold() + "人尝过");
				tvGoodsNum.setText(goodsVo.getGoods_home_persons());
				tvGoodsAddr.setText(goodsVo.getProvince_name() + goodsVo.getCity_name()
						+ goodsVo.getDistrict_name() + goodsVo.getAddress());
				tvSC.setText(goodsVo.getFavourite_counts() + "");
				tvJG.setText(goodsVo.getHometown() + "人");
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Builds a new adapter over list_desc on each call; pull() calls it after appending the
	 * fetched descriptions.
	 */
	private void initList() {
		adapter_desc = new GoodsDescAdapter(getBaseContext(), list_desc);
		lvDesc.setAdapter(adapter_desc);
	}

	/**
	 * 启动聊天
	 * 
	 */
	private void startChat() {

		// Chat opens only for a non-empty seller uid that differs from the current user's uid.
		String fuid = goodsVo.getUid();
		if (!TextUtils.isEmpty(fuid)) {
			if (fuid.equals(getUserInfoVo().getUid())) {
				showToast_HR("抱歉，你不能和自己聊天！");
			} else {

				UserInfoVo userInfoVo = null;
				// Looks up the seller's cached profile by uid; if it is absent or the lookup
				// fails, a minimal profile is built from the goods' uid, nickname and head
				// picture, so ChatActivity always receives an object.
				try {
					userInfoVo = getDB().findById(UserInfoVo.class, fuid);
				} catch (DbException e) {
				}
				Bundle bundle = new Bundle();
				if (userInfoVo == null) {
					userInfoVo = new UserInfoVo();
					userInfoVo.setUid(fuid);
					userInfoVo.setNick_name(goodsVo.getNick_name());
					userInfoVo.setHead_picture(goodsVo.getHead_picture());
				}
				bundle.putSerializable("data", userInfoVo);
				startActivity(ChatActivity.class, bundle, 1);
			}
		}

	}

	private void showPopu1() {
		// No fetched times, or an empty list, is reported as sold out, and a broadcast asks the
		// dinner list to refresh.
		if (times == null || times.length == 0) {
			showToast_HR("抱歉，该商品已被预约完了！");
			sendBroadcast(new Intent("com.hr.ufood.ACTION_REFRESH_dinner_list"));
		} else {
			if (mPopuWindow1 == null) {
				mPopuWindow1 = new MyPopuWindow(getBaseContext(),
						R.layout.myselect_popu,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT,
						R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
				mSelectPicker1 = (SelectPicker) mPopuWindow1.getPopuRootView()
						.findViewById(R.id.myselect_popu_selectpicker);
				tvPopuEnter1 = (TextView) mPopuWindow1.getPopuRootView()
						.findViewById(R.id.myselect_popu_enter);
				tvPopuCancer1 = (TextView) mPopuWindow1.getPopuRootView()
						.findViewById(R.id.myselect_popu_cancer);

				tvPopuEnter1.setOnClickListener(clickListener);
				tvPopuCancer1.setOnClickListener(clickListener);
			}
			// The picker gets the current labels on every showing, so reopening it reflects the
			// latest fetched times.
			mSelectPicker1.setAdapter(times);
			mPopuWindow1.show();
		}
	}

	/**
	 * 点击事件监听器
	 */
	private class onClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (tvPopuCancer1 == v) {// 选择时间弹窗--取消
				mPopuWindow1.dismiss();
			} else if (tvPopuEnter1 == v) {// 选择时间弹窗--确定
				mPopuWindow1.dismiss();
				// The picker index selects the matching time-table entry; choosing the third
				// label, for example, passes list_goodstimetable.get(2). An exception here is
				// swallowed, and the order screen does not open.
				time = mSelectPicker1.getSelectIndex();
				try {// 进入订单确认
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", goodsVo);
					bundle.putSerializable("time",
							(Serializable) list_goodstimetable.get(time));
					startActivity(Dinner2OrderEnterActivity.class, bundle);
				} catch (Exception e) {
				}

			}
		}
	}

	private void pull() {
		// The response is read as an object with goods_infor, goods_desc, goods_photos and
		// goods_comments keys; a missing or unparsable goods_infor shows an error toast and closes
		// the screen.
		new GoodsApi().getGoodsHomeInfo(goodsId + "", new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				removeProgressDialog();
				// Empty data from ErrorCode.getData leaves the screen as it was, and the progress
				// dialog has already been removed.
				String data = ErrorCode.getData(getBaseContext(), responseInfo.result);
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject object_goods = JSON.parseObject(data);
						GoodsVo vo_temp = JSON.parseObject(
								object_goods.getString("goods_infor"),
								GoodsVo.class);
						// "goods_desc" is read before vo_temp is null-checked. If the key is
						// missing, parseArray returns null and no descriptions are added.
						List<GoodsDescVo> list_temp = JSON.parseArray(object_goods.getString("goods_desc"),GoodsDescVo.class);
						if (vo_temp == null) {
							showToast_HR("数据获取错误！");
							finish();
						} else {
							goodsVo = vo_temp;
							if (list_temp != null) {
								list_desc.addAll(list_temp);
							}
							initData();
							initList();
							
							List<GoodsPhotoVo> list_temp2=JSON.parseArray(object_goods.getString("goods_photos"),GoodsPhotoVo.class);
							list_photo.clear();
							if (list_temp2 != null) {
								list_photo.addAll(list_temp2);
							}
							// The banner is updated only when at least one photo arrived.
							if (list_photo != null && list_photo.size() > 0) {
								bv_banner.setBanners(list_photo);
							}
							
							JSONObject comments = object_goods.getJSONObject("goods_comments");
							// An absent or empty goods_comments object shows the no-comment label
							// and hides the block.
							if (comments == null||comments.size()==0) {
								tvCommentCount.setText("暂无评论");
								rlComments.setVisibility(View.GONE);
							} else {
								// counts drives the label, so counts 7 shows 评论(7); content holds
								// the one comment shown, and if it is missing the block hides
								// while the count stays.
								int counnt=comments.getIntValue("counts");
								GoodsCommentVo goodsCommentVo=JSON.parseObject(comments.getString("content"), GoodsCommentVo.class);
								
								tvCommentCount.setText("评论(" + counnt+ ")");
								if (goodsCommentVo == null) {
									rlComments.setVisibility(View.GONE);
								} else {
									rlComments.setVisibility(View.VISIBLE);
									hr_HeadLoader.loadImage(goodsCommentVo.getHead_picture(),
											ivCommentHead);
									tvCommentName.setText(goodsCommentVo.getNick_name());
									tvCommentContent.setText(goodsCommentVo.getContent());
									// The comment's creation time is formatted as month-day
									// hour:minute.
									tvCommentTime.setText(TextdescTool.timeStamp2Date(goodsCommentVo.getCreate_time(), "MM-dd HH:mm"));
								}
							}
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				removeProgressDialog();
				// The failure toast appears only when there is nothing to show; if the caller
				// passed a goods object, that data stays on screen without a message.
				if (goodsVo == null) {
					showToast_HR("抱歉，加载失败！");
				}
			}
		});

	}

	/**
	 * 获取套餐订单时间
	 * 
	 */
	private void getOrderTime() {
		// On success, each label joins the entry's week, date and category name with two spaces,
		// so W, D and C give "W  D  C", and the popup opens at once; an exception while parsing
		// leaves the popup closed.
		new GoodsApi().get_remain_dinner_time(goodsId + "",
				new PanLvApi.ApiCallBack() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						String data = ErrorCode.getData(getBaseContext(),
								responseInfo.result);

						if (!TextUtils.isEmpty(data)) {
							try {
								List<GoodsTimeTableVo> list_temp = JSON.parseArray(data,GoodsTimeTableVo.class);

								list_goodstimetable.clear();
								list_goodstimetable.addAll(list_temp);
								int length = list_goodstimetable.size();
								times = new String[length];

								for (int i = 0; i < length; i++) {
									times[i] = list_goodstimetable.get(i)
											.getWeek()
											+ "  "
											+ list_goodstimetable.get(i)
													.getDate()
											+ "  "
											+ list_goodstimetable.get(i)
													.getGoods_category_name();
								}
								showPopu1();
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}
				});
	}

	/**
	 * 套餐收藏
	 * 
	 */
	private void favorite() {
		// 跳转登录界面
		if (!MyApplication.getInstance().isLogin()) {
			startActivity(LoginActivity.class, null,1);
		} else {
			// The third argument is passed as 0 to the favorite call.
			new OrderApi().favorite( goodsId + "", getUserInfoVo().getUid()
					, 0, new PanLvApi.ApiCallBack() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							int error = ErrorCode.getError(responseInfo.result);
							// Error code 0 means the goods was added, 1 means it was already
							// favorited, and any other code is a failure. The shown count is the
							// loaded favourite count plus one, so repeated successes still show
							// that same value.
							if (error == 0) {
								showToast_HR("收藏成功!");
								tvSC.setText((goodsVo.getFavourite_counts() + 1)
										+ "");
								sendBroadcast(new Intent("com.hr.ufood.ACTION_REFRESH_dinner_list"));
							} else if (error == 1) {
								showToast_HR("已经收藏！");
							} else {
								showToast_HR("收藏失败！");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							showToast_HR("收藏失败，错误：" + msg);
						}
					});
		}
	}

	/**
	 * xUtils binds this handler to six views. Booking also requires a network check; booking,
	 * messaging and favoriting send logged-out users to login with request code 1 after setting
	 * hasAnimiation.
	 */
	@OnClick({ R.id.goodscommentsdetail_item_layout,R.id.dinner2detail_enter,R.id.location_layout, R.id.dinner2detail_head,R.id.dinner2detail_sns,R.id.goods_sc_layout})
	private void myclink(View v) {
		switch (v.getId()) {
		case R.id.goodscommentsdetail_item_layout:{//评论
			Bundle bundle=new Bundle();
			bundle.putInt("goods_id", goodsId);
			startActivity(GoodsCommentsActivity.class, bundle);
			break;
		}
		case R.id.dinner2detail_enter:{//立即预定
			if(MyApplication.getInstance().checkNetWork(true)){
				if (!MyApplication.getInstance().isLogin()) {
					hasAnimiation=true;
					startActivity(LoginActivity.class, null,1);
				} else {
					getOrderTime();
				}
			}
			break;
		}
		case R.id.dinner2detail_head:{//商家
			Bundle bundle=new Bundle();
			// Uses goodsVo directly, so it depends on goodsVo being set by the intent or by
			// pull().
			bundle.putString("shop_id", goodsVo.getShop_id()+"");
			startActivity(OWDetailActivity.class, bundle,0);
			break;
		}
		case R.id.dinner2detail_sns:{//私信
			if (!MyApplication.getInstance().isLogin()) {
				hasAnimiation=true;
				startActivity(LoginActivity.class, null,1);
			} else {
				startChat();
			}
			break;
		}
		case R.id.location_layout:{//地图界面，查看位置
			Bundle bundle=new Bundle();
			if (goodsVo == null) {
				break;
			}
			// Coordinates are converted from goodsVo's lat and lng values; if either cannot be
			// converted, the empty-address toast is shown and navigation is skipped.
			try {
				bundle.putDouble("lat", Double.valueOf(goodsVo.getLat()));
				bundle.putDouble("lng", Double.valueOf(goodsVo.getLng()));
			} catch (Exception e) {
				showToast("地址不能为空");
				break;
			}
			// key is set to "yes" and passed to NavigationActivity along with the address parts.
			bundle.putString("key", "yes");
			bundle.putString("province", goodsVo.getProvince_name());
			bundle.putString("city", goodsVo.getCity_name());
			bundle.putString("district", goodsVo.getDistrict_name());
			bundle.putString("address", goodsVo.getAddress());
			if(tvGoodsAddr.getText().toString()==null){
				showToast("地址不能为空");
			}else{
				if(bundle.get("lat")==null||bundle.get("lat")==null){
					showToast("地址不能为空");
				}else{
					startActivity(NavigationActivity.class, bundle,1);
				}
			}
			break;
		}
		case R.id.goods_sc_layout:{//点击收藏
			if (!MyApplication.getInstance().isLogin()) {
				hasAnimiation=true;
				startActivity(LoginActivity.class, null,1);
			} else {
				favorite();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Shows a toast on success, and shows the supplied message on error or cancel; start does
	 * nothing.
	 */
	private class shareCallBack implements Interface.ShareCallBack {
		@Override
		public void start() {
		}

		@Override
		public void success(SHARE_MEDIA platform) {
			showToast("分享成功");
		}

		@Override
		public void error(int type, String error) {
			showToast(error);
		}

		@Override
		public void cancer(int type, String error) {
			showToast(error);
		}
	}
	
}
