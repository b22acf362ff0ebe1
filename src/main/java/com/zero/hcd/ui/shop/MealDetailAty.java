/*
 * Shows one meal package's detail screen, lets the user choose how many to buy, and forwards that
 * choice to one of three order screens. initialized reads the goods id, shop id, distance,
 * category, address and order type from the intent extras, then requestData asks Goods.goodsInfo
 * for the details with this activity as the callback. onComplete fills the views and puts the
 * returned goods map into list at index 0 with a count of "0". The plus, minus and confirm clicks
 * read and change that same map, so they expect the goodsInfo reply to have arrived first.
 */
package com.zero.hcd.ui.shop;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.FTextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.config.Config;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.zero.hcd.http.Goods;
import com.zero.hcd.http.Praise;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;
import com.zero.hcd.ui.comment.AllCommentAty;
import com.zero.hcd.ui.member.LoginAty;
import com.zero.hcd.ui.order.DoorEatOrderAty;
import com.zero.hcd.ui.order.MenuOrderAty;
import com.zero.hcd.ui.order.PersonageOrderAty;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class MealDetailAty extends BaseAty {

	/**
	 * Holds the category from the intent until the goodsInfo reply replaces it with the goods' own
	 * cate_id.
	 */
	private String cate_id = "7";

	@ViewInject(R.id.meal_detail_tv_meal)
	private TextView tvMeal;
	@ViewInject(R.id.meal_detail_ftv_sure)
	private FTextView ftvSure;
	@ViewInject(R.id.meal_detail_tv_content)
	private TextView tvContent;
	@ViewInject(R.id.meal_detail_tv_schedule)
	private TextView tvSchedule;
	@ViewInject(R.id.meal_detail_tv_money)
	private TextView tvMoney;
	@ViewInject(R.id.meal_detail_tv_collect)
	private TextView tvCollect;
	@ViewInject(R.id.meal_detail_wv_ingredients)
	private WebView wvIngredients;
	@ViewInject(R.id.meal_detail_wv_materials)
	private WebView wvMaterials;
	@ViewInject(R.id.meal_detail_tv_volume)
	private TextView tvVolume;
	@ViewInject(R.id.meal_detail_tv_num1)
	private TextView tvNum1;
	@ViewInject(R.id.meal_detail_tv_num2)
	private TextView tvNum2;
	@ViewInject(R.id.meal_detail_tv_num3)
	private TextView tvNum3;
	@ViewInject(R.id.meal_detail_tv_cook_name)
	private TextView tvCookName;
	@ViewInject(R.id.meal_detail_tv_cook_detail)
	private TextView tvCookDetail;
	@ViewInject(R.id.meal_detail_tv_comment_num)
	private TextView tvCommentNum;
	@ViewInject(R.id.meal_detail_imgv_comment_head)
	private ImageView imgvCommentHead;
	@ViewInject(R.id.meal_detail_tv_comment_tel)
	private TextView tvCommentTel;
	@ViewInject(R.id.meal_detail_tv_comment_money)
	private TextView tvCommentMoney;
	@ViewInject(R.id.meal_detail_linlay_comment)
	private LinearLayout linlayComment;
	@ViewInject(R.id.meal_detail_tv_surplus)
	private TextView tvSurplus;
	
	@ViewInject(R.id.meal_detail_wv_vodio)
	private WebView wvVodio;
	@ViewInject(R.id.imgvArrow)
	private ImageView imgvArrow;
	@ViewInject(R.id.linearLayout)
	private LinearLayout linearLayout;
	
	@ViewInject(R.id.listitem_detalis_tvNum)
	private TextView tvNum;
	@ViewInject(R.id.meal_detail_tvTotal)
	private TextView tvTotal;
	
	@ViewInject(R.id.linear_comment)
	private LinearLayout linear_comment;
	
	@ViewInject(R.id.meal_detail_imgv_photo)
	private ImageView imgvPhoto;
	@ViewInject(R.id.meal_detail_imgv_cook)
	private ImageView imgvCook;
	
	@ViewInject(R.id.meal_detail_imgv_head)
	private ImageView imgvHead;
	
	private Goods goods;
	private String goods_id,shop_id;
	/**
	 * The click handlers and addCart only ever use index 0 of this list; the whole list is what
	 * goes to the order screen.
	 */
	private ArrayList<Map<String,String>> list;
	private ImageLoader imageLoader;
	private String distance;
	/**
	 * Unit price times the chosen count, recomputed by each addCart call and passed to the order
	 * screen.
	 */
	private double total;
	private DecimalFormat format;
	private String address;
	/**
	 * praise keeps the count string from goodsInfo so the addPraise reply can show it plus one;
	 * SendTime is today's date text built in initialized.
	 */
	private String praise,SendTime;
	private String orderTime="1",OrderType="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("套餐详情");
		
		// Limits both images to the screen size.
		imgvPhoto.setMaxWidth(Settings.displayWidth);
		imgvPhoto.setMaxHeight(Settings.displayHeight);
		
		imgvCook.setMaxWidth(Settings.displayWidth);
		imgvCook.setMaxHeight(Settings.displayHeight);
		
		// Sets up the WebView that plays the kitchen video: zoom, wide viewport, JavaScript, DOM
		// storage and multiple windows.
		WebSettings ws = wvVodio.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true); 
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		// enable Web Storage: localStorage, sessionStorage
		ws.setDomStorageEnabled(true);
		ws.setSupportMultipleWindows(true);
		wvVodio.setWebViewClient(new MyWebViewClient());
		wvVodio.setWebChromeClient(new WebChromeClient());
	}
	
	/**
	 * Loads each navigated URL in the same WebView itself instead of passing it to another app.
	 */
	public class MyWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return false;
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// WebView timers are paused for every WebView in the process, so onPause and onResume must
		// stay paired.
		wvVodio.onResume();
		wvVodio.resumeTimers();
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		wvVodio.onPause();
		wvVodio.pauseTimers();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_meal_detail;
	}

	@Override
	protected void initialized() {
		imageLoader = new ImageLoader(this);
		// Formats with at least one integer digit and exactly two decimals, e.g. 25.5 becomes
		// "25.50".
		format = new DecimalFormat("####0.00");
		goods = new Goods();
		// getExtras() is used without a check, so the caller must always supply a Bundle.
		goods_id = getIntent().getExtras().getString("goods_id");
		shop_id = getIntent().getExtras().getString("shop_id");
		list = new ArrayList<Map<String,String>>();
		distance = getIntent().getExtras().getString("distance");
		cate_id = getIntent().getExtras().getString("cate_id");
		address = getIntent().getExtras().getString("address");
		OrderType = getIntent().getExtras().getString("OrderType");
		
		Calendar calendar = Calendar.getInstance();
		// Calendar months start at zero, hence the +1: month index 2 is shown as 3.
		SendTime = "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "  今日";
	}

	@Override
	protected void requestData() {
		// The reply arrives in onComplete, which matches it by the "goodsInfo" text in the request
		// URL.
		showProgressContent();
		goods.goodsInfo(goods_id, this);
	}

	@Override
	@OnClick({R.id.meal_detail_tv_collect,R.id.meal_detail_linlay_comment,R.id.listitem_detalis_tvMinus,R.id.listitem_detalis_tvPlus,R.id.meal_detail_ftv_sure})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meal_detail_tv_collect:
			showProgressDialog();
			Praise praise = new Praise();
			// The user id comes from the stored user info; the reply is handled in onComplete's
			// addPraise branch.
			praise.addPraise((String)application.getUserInfo().get("m_id"), "2", goods_id, MealDetailAty.this);
			break;
		case R.id.meal_detail_linlay_comment:
			Bundle bundle = new Bundle();
			bundle.putString("shop_id", shop_id);
			startActivity(AllCommentAty.class, bundle);
			break;
		case R.id.listitem_detalis_tvMinus:
			// Decrements only while the count is not "0", so the count never goes below zero.
			if(!tvNum.getText().toString().equals("0")){
				if(list.get(0).get("surplus").equals("0")){
					showToast("已经抢完了，不能下单了");
					break;
				}
				int num = Integer.parseInt(tvNum.getText().toString());
				--num;
				addCart(num);//加入餐饮
			}
			break;
		case R.id.listitem_detalis_tvPlus:
			// A distance text containing "超出" means the address is outside the delivery range, so
			// adding is refused.
			if(distance.contains("超出")){
				showToast("不在配送范围");
				break;
			}
			int num = Integer.parseInt(tvNum.getText().toString());
			int surplus = Integer.parseInt(list.get(0).get("surplus"));
			// Stops at the remaining stock: with surplus 3 and count 3 a toast is shown; with
			// count 2 the count becomes 3.
			if(surplus <= num){
				showToast("已经抢完了，不能下单了");
				break;
			}

			num++;
			addCart(num);//加入餐饮
			break;
		case R.id.meal_detail_ftv_sure:
			// Checks run in order: login first, then at least one item chosen, then delivery
			// range; the first failure stops the click.
			if(!Config.isLogin()){
				startActivity(LoginAty.class, null);
				break;
			}
			if(Integer.parseInt(list.get(0).get("num")) < 1){
				showToast("你还没有选择菜品哦");
				break;
			}
			if(distance.contains("超出")){
				showToast("不在配送范围");
				break;
			}
			Bundle order_bundle = new Bundle();
			order_bundle.putSerializable("list", list);
			order_bundle.putDouble("total", total);
			order_bundle.putString("SendTime", SendTime);
			order_bundle.putString("shop_id", shop_id);
			order_bundle.putString("OrderType", OrderType);
			// orderTime is always sent as "0" here.
			order_bundle.putString("orderTime", "0");
			// OrderType "1", "2" or "3" picks the order screen; any other value starts no screen.
			if(OrderType.equals("1")){
				startActivity(PersonageOrderAty.class, order_bundle);
			}
			if(OrderType.equals("2")){
				order_bundle.putString("shop_id", shop_id);
				startActivity(DoorEatOrderAty.class, order_bundle);
			}
			if(OrderType.equals("3")){
				order_bundle.putString("shop_id", shop_id);
				startActivity(MenuOrderAty.class, order_bundle);
			}
			break;
		}
	}
	
	/**
	 * 
	 * 加入餐饮
	 * 
	 */
	private void addCart(int num){
		// Writing the count into the shared map means the list sent to the order screen carries
		// it. Example: g_price "12.5" and num 2 show "￥25.00" and set total to 25.0.
		list.get(0).put("num", "" + num);
		tvNum.setText(list.get(0).get("num"));
		tvTotal.setText("￥"+format.format(num * Double.parseDouble(list.get(0).get("g_price"))));
		total = Double.parseDouble(list.get(0).get("g_price")) * num;
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("goodsInfo")) {
			// The reply nests JSON: data holds shop and good, and commentinfo sits beside data.
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			Map<String,String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
			Map<String,String> commentinfo = JSONUtils.parseKeyAndValueToMap(map.get("commentinfo"));
			Map<String,String> shop = JSONUtils.parseKeyAndValueToMap(data.get("shop"));
			Map<String,String> good = JSONUtils.parseKeyAndValueToMap(data.get("good"));
			
			imageLoader.disPlay(imgvPhoto, good.get("g_pic"));
			imageLoader.disPlay(imgvHead, shop.get("cook_pic"));
			imageLoader.disPlay(imgvCook, shop.get("cook_pic"));
			imageLoader.disPlay(imgvCommentHead, commentinfo.get("m_head"));
			tvSurplus.setText("剩余：" + good.get("surplus") + "份");
			tvMeal.setText(good.get("g_name"));
			// cate_id here is still the value from the intent extras; "8" shows the origin address
			// instead of the package contents.
			if(cate_id.equals("8")){
				tvContent.setText("产地：" + address);
			}else{
				tvContent.setText("套餐内容：" + good.get("desc"));
			}
			tvMoney.setText(good.get("g_price"));
			praise = good.get("praise");
			tvCollect.setText(praise);
			wvIngredients.loadDataWithBaseURL(null, good.get("content"), "text/html", "utf-8", null);
			wvMaterials.loadDataWithBaseURL(null, good.get("materia"), "text/html", "utf-8", null);
			// Hides the video section when the shop has no kitchen video.
			if (StringUtils.isEmpty(shop.get("kitchen_video"))) {
				linearLayout.setVisibility(View.GONE);
			}
			wvVodio.loadUrl("http://player.youku.com/embed/XNzE5MDA5MDE2" );
			wvVodio.loadUrl(shop.get("kitchen_video"));
			tvVolume.setText("总热量：" + good.get("heatQuantity") + "千卡");
			tvNum1.setText(good.get("carbohydrate"));
			tvNum2.setText(good.get("protein"));
			tvNum3.setText(good.get("vc"));
			tvCookName.setText(shop.get("cook_name"));
			tvCookDetail.setText(Html.fromHtml(shop.get("cook_desc")));
			tvCommentNum.setText("客户评价（" + commentinfo.get("comm_count") + "）");
			tvCommentTel.setText(commentinfo.get("m_nickname"));
			tvCommentMoney.setText("任性的送了" + commentinfo.get("reward_num") + "赏金");
			// With no comments, the reviewer's name, avatar and arrow are hidden and the money
			// line becomes a centred placeholder.
			if(Integer.parseInt(commentinfo.get("comm_count")) == 0){
				tvCommentTel.setVisibility(View.INVISIBLE);
				imgvCommentHead.setVisibility(View.INVISIBLE);
				imgvArrow.setVisibility(View.INVISIBLE);
				tvCommentMoney.setText("暂时没有评价哦");
				tvCommentMoney.setGravity(Gravity.CENTER);
				tvCommentMoney.setTextSize(18);
			}
			// From here on cate_id comes from the goods data, and it is copied into "type" for the
			// order screens; the order screen follows it (6 上门吃, 8 免费送, else delivery).
			cate_id = good.get("cate_id");
			OrderType = cate_id.equals("6") ? "2" : cate_id.equals("8") ? "3" : "1";
			good.put("type",cate_id);
			// Resets the count display to zero so it matches the "num" value placed in the map
			// below.
			tvTotal.setText("￥0");
			tvNum.setText("0");
			list.add(good);
			list.get(0).put("num", "0");
		}
		
		// Shows the server's success text and bumps the shown count locally from the earlier
		// praise value instead of requesting it again.
		if (requestUrl.contains("addPraise")) {
			Map<String,String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			showToast(map.get("success")); 
			tvCollect.setText(String.valueOf((Integer.parseInt(praise) + 1)));
		}
		
		// The base class handling runs after this screen's own handling for every reply.
		super.onComplete(requestUrl, jsonStr);
	}

}
