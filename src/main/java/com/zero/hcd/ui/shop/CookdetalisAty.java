/*
 * Shows one cook's profile for the shop whose id arrives in the "shop_id" extra. initialized
 * creates the Shop request object and the image loader that the later steps use. requestData asks
 * Shop.findShop for the data, with this activity as the callback. onComplete fills text, images,
 * three HTML WebViews and a one-comment preview, and it also handles the reply to the praise
 * request sent from onclick. The click handler closes the page, shares the cook, sends a praise or
 * opens the comment list or shop details, passing the same shop_id on.
 */
package com.zero.hcd.ui.shop;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.RoundedImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.share.QuickShare;
import com.zero.hcd.http.Praise;
import com.zero.hcd.http.Shop;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.comment.AllCommentAty;

import java.util.Map;

/**
 * 厨师详情
 * 
 * @NameSpace com.zero.hcd.ui.shop.CookdetalisAty
 * @FileName CookdetalisAty.java
 */
public class CookdetalisAty extends BaseAty {
	@ViewInject(R.id.aty_cookdetalis_wbInfo)
	private WebView wbInfo;// 大厨介绍
	@ViewInject(R.id.aty_cookdetalis_wbRecord)
	private WebView wbRecord;// 简历
	@ViewInject(R.id.aty_cookdetalis_wbTestimonials)
	private WebView wbTestimonials;// 证书
	@ViewInject(R.id.aty_cookdetalis_imgvDesc)
	private ImageView imgvDesc;// 店铺图片
	@ViewInject(R.id.aty_cookdetalis_tvAddress)
	private TextView tvAddress;// 厨师家乡
	@ViewInject(R.id.aty_cookdetalis_tvName)
	private TextView tvName;// 厨师名字
	@ViewInject(R.id.aty_cookdetalis_imgvShare)
	private ImageView imgvShare;// 分享
	@ViewInject(R.id.aty_cookdetalis_imgvPraise)
	private ImageView imgvPraise;// 收藏

	@ViewInject(R.id.aty_cookdetalis_tvCookTitle)
	private TextView tvCookTitle;// 厨师称号
	@ViewInject(R.id.aty_cookdetalis_tvCookAge)
	private TextView tvCookAge;// 厨师年龄
	@ViewInject(R.id.aty_cookdetalis_tvCookCharacteristic)
	private TextView tvCookCharacteristic;// 厨师特长
	@ViewInject(R.id.aty_cookdetalis_tvCookHealthcard)
	private TextView tvCookHealthcard;// 厨师健康证
	@ViewInject(R.id.aty_cookdetalis_tvCookID)
	private TextView tvCookID;// 厨师编号
	@ViewInject(R.id.aty_cookdetalis_imgvHead)
	private ImageView imgvHead;// 厨师头像
	@ViewInject(R.id.aty_cookdetalis_tvCommentNum)
	private TextView tvCommentNum;// 评论数量

	@ViewInject(R.id.aty_cookdetalis_fbtnInShop)
	private FButton fbtnInShop;// 进入店铺
	@ViewInject(R.id.aty_cookdetalis_linlayInComment)
	private LinearLayout linlayInComment;// 点击进入评论页面

	// 用户评论
	@ViewInject(R.id.aty_cookdetalis_roundImageView)
	private RoundedImageView roundImageView;// 头像
	@ViewInject(R.id.aty_cookdetalis_tvPhone)
	private TextView tvPhone;// 评论人昵称
	@ViewInject(R.id.aty_cookdetalis_tvMoney)
	private TextView tvMoney;// 打赏金额

	/**
	 * Starts as "2" and is replaced in initialized by the "shop_id" extra, which is null if the
	 * bundle lacks that key; the same value goes to findShop, addPraise and both next screens.
	 */
	private String shop_id = "2";// 店铺ID
	/**
	 * Null until the findShop reply arrives, so a share before then carries no image URL.
	 */
	private String shop_logo;// 店铺图片地址
	private Shop shop;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.hide();
		// Caps the shop picture at the screen size held in Settings.
		imgvDesc.setMaxWidth(Settings.displayWidth);
		imgvDesc.setMaxHeight(Settings.displayHeight);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_cookdetalis;
	}

	@Override
	protected void initialized() {
		shop = new Shop();
		imageLoader = new ImageLoader(this);
		// Needs an intent that carries extras.
		shop_id = getIntent().getExtras().getString("shop_id");

	}

	@Override
	protected void requestData() {
		// The progress view covers the page while findShop runs; its reply comes back through
		// onComplete.
		showProgressContent();
		shop.findShop(shop_id, this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// One callback serves both requests, so the branch is picked by a substring of the request
		// URL.
		if (requestUrl.contains("findShop")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// The top-level JSON holds "data" and "commentinfo" as nested objects; each is parsed
			// again from its string value into its own flat map.
			Map<String, String> map2 = JSONUtils.parseKeyAndValueToMap(map
					.get("data"));
			Map<String, String> map3 = JSONUtils.parseKeyAndValueToMap(map
					.get("commentinfo"));

			tvCookTitle.setText(map2.get("cook_title"));
			// A cook_age of "35" shows as "35年"; a missing key gives "null年" through string
			// concatenation.
			tvCookAge.setText(map2.get("cook_age") + "年");
			tvCookCharacteristic.setText(map2.get("characteristic"));
			tvCookHealthcard.setText(map2.get("cook_healthcard"));
			tvCookID.setText(map2.get("cook_ID"));
			imageLoader.disPlay(imgvHead, map2.get("cook_pic"));
			// Kept in a field so the share button can reuse it as the share image.
			shop_logo = map2.get("shop_logo");
			imageLoader.disPlay(imgvDesc, map2.get("shop_logo"));
			tvAddress.setText(map2.get("hometown"));// 家乡
			tvName.setText(map2.get("cook_name"));// 厨师名字

			// 载入html文本
			wbInfo.loadDataWithBaseURL(null, map2.get("cook_desc"), "text/html",
					"utf-8", null);
			// Each field is raw HTML loaded from the string with no base URL, so relative links
			// inside it have nothing to resolve against; cook_speed fills the certificate view.
			wbRecord.loadDataWithBaseURL(null, map2.get("cook_resume"),
					"text/html", "utf-8", null);
			wbTestimonials.loadDataWithBaseURL(null, map2.get("cook_speed"),
					"text/html", "utf-8", null);

			// 判断评论
			if (map3.get("comm_count").equals("0")) {
				// The preview is hidden only when comm_count is exactly "0"; any other value fills
				// it from the single comment in commentinfo.
				linlayInComment.setVisibility(View.GONE);
			} else {
				imageLoader.disPlay(roundImageView, map3.get("m_head"));
				tvPhone.setText(map3.get("m_nickname"));
				tvMoney.setText(map3.get("reward"));
				// A comm_count of "12" gives "客户评价（12）".
				tvCommentNum.setText("客户评价（" + map3.get("comm_count") + "）");

			}

		}
		// This is a separate check rather than an else, so a URL containing both words would run
		// both branches.
		if (requestUrl.contains("addPraise")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// The toast shows whatever text the server puts in "success".
			showToast(map.get("success"));

		}
		// The base class gets the reply after either branch has run.
		super.onComplete(requestUrl, jsonStr);
	}

	@OnClick({ R.id.aty_cookdetalis_imgvBack, R.id.aty_cookdetalis_imgvShare,
			R.id.aty_cookdetalis_imgvPraise,
			R.id.aty_cookdetalis_linlayInComment,
			R.id.aty_cookdetalis_fbtnInShop })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.aty_cookdetalis_imgvBack:// 退出
			finish();
			break;
		case R.id.aty_cookdetalis_imgvShare:// 分享
			hasAnimiation = false;
			QuickShare quickShare = new QuickShare();
			// The title and text are read from the views, so a share before findShop returns uses
			// the layout's initial text.
			quickShare.setTitle(tvName.getText().toString());
			quickShare.setText(tvCookTitle.getText().toString());
			quickShare.setImageUrl(shop_logo);
			quickShare.show();
			break;
		case R.id.aty_cookdetalis_imgvPraise:// 收藏
			showProgressDialog();
			Praise praise = new Praise();
			// The user's "m_id" comes from the application's user info; the reply is handled by
			// the addPraise branch of onComplete.
			praise.addPraise((String) application.getUserInfo()
					.get("m_id"), "2", shop_id, this);
			break;
		case R.id.aty_cookdetalis_linlayInComment:
			Bundle bundle = new Bundle();
			// Both next screens get the shop id under the same "shop_id" key.
			bundle.putString("shop_id", shop_id);
			startActivity(AllCommentAty.class, bundle);
			break;
		case R.id.aty_cookdetalis_fbtnInShop:// 进入店铺
			Bundle bundle2 = new Bundle();
			bundle2.putString("shop_id", shop_id);
			startActivity(ShopDetailsAty.class, bundle2);
			break;

		default:
			break;
		}
	}

}
