/*
 * Shows the detail screen for one dish. It reads a goods id and an optional preloaded GoodsVo from
 * the launching Intent and renders that at once. It then fetches the full record, the description
 * and nutrient lists and one comment from the server, and renders again. The goodsVo field is
 * shared by every handler: the server copy replaces it on success, and the share, favorite, order,
 * chat, shop and map actions read it. A quantity stepper keeps count within the remaining stock
 * and recomputes the total from the member or normal price; ordering passes a copy of the goods,
 * with that count, to the order confirmation screen.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.GoodsCommentVo;
import com.hr.ufood.Vo.GoodsDescVo;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.NutrientInfoVo;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.adapter.GoodsDescAdapter;
import com.hr.ufood.adapter.NutriendInfoAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.GoodsApi;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.manager.ShareManager;
import com.hr.ufood.pulltozoomview.PullToZoomScrollViewEx;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.TextdescTool;
import com.hr.ufood.widget.MyScrollList;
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
 * 商品详情
 */
public class GoodsDetailActivity extends HRTitleActivity {

    /**
     * Zoomable scroll container; initView sizes its header so the header height is two thirds of
     * the screen width.
     */
    @ViewInject(R.id.scroll_view)
    private PullToZoomScrollViewEx scrollView;
    /**
     * 用户头像
     */
    @ViewInject(R.id.dinner2detail_head)
    private ImageView ivHead;
    /**
     * 用户昵称
     */
    @ViewInject(R.id.dinner2detail_name)
    private TextView tvName;
    /**
     * 籍贯
     */
    @ViewInject(R.id.dinner2detail_jg)
    private TextView tvJG;
    /**
     * 共有多少人尝试过
     */
    @ViewInject(R.id.goods_preson)
    private TextView tvGoodsPreson;


    /**
     * 商品图标
     */
    @ViewInject(R.id.goods_img)
    private ImageView ivImage;
    /**
     * 商品名称
     */
    @ViewInject(R.id.goods_name)
    private TextView tvGoodsName;
    /**
     * 剩余数量
     */
    @ViewInject(R.id.goods_stock)
    private TextView tvStock;
    /**
     * 商品原价
     */
    @ViewInject(R.id.goods_price1)
    private TextView tvPrice1;
    /**
     * 商品会员价
     */
    @ViewInject(R.id.goods_price2)
    private TextView tvPrice2;
    /**
     * 商品收藏数量
     */
    @ViewInject(R.id.goods_sc)
    private TextView tvSC;
    /**
     * 商品地址
     */
    @ViewInject(R.id.goods_addr)
    private TextView tvGoodsAddr;

    /**
     * 描述列表
     */
    @ViewInject(R.id._desc)
    private MyScrollList lvDesc;
    /**
     * 营养成分
     */
    @ViewInject(R.id._nutrient)
    private MyScrollList lvNutrient;

    /**
     * 评论数量
     */
    @ViewInject(R.id._comments_count)
    private TextView tvCommentCount;
    /**
     * List bound to the comments area; the server response handled in pull fills only the single
     * preview row below, not this list.
     */
    @ViewInject(R.id._comments)
    private MyScrollList lvComments;

    /**
     * Row showing one comment preview. It is hidden when the response has no comments, and tapping
     * it opens the full comment list for goodsId.
     */
    @ViewInject(R.id.goodscommentsdetail_item_layout)
    private RelativeLayout rlComments;

    @ViewInject(R.id.goodscommentsdetail_item_head)
    private ImageView ivCommentHead;

    @ViewInject(R.id.goodscommentsdetail_item_name)
    private TextView tvCommentName;

    @ViewInject(R.id.goodscomments_item_time)
    private TextView tvCommentTime;

    @ViewInject(R.id.goodscommentsdetail_item_content)
    private TextView tvCommentContent;


    /**
     * Shows the chosen quantity. It is set to "0" when stock is zero, and otherwise updated only
     * by addAction and subAction.
     */
    @ViewInject(R.id._num)
    private TextView tvNum;

    /**
     * Shows the total for the chosen quantity. The price is divided by 100 before display, and the
     * member price is used when the logged-in user has vip equal to 1.
     */
    @ViewInject(R.id._total_price)
    private TextView tvTotalPrice;

    @ViewInject(R.id._add)
    private TextView tvAdd;

    @ViewInject(R.id._sub)
    private TextView tvSub;


    private HR_ImageLoader hr_ImageLoader;

    private HR_HeadLoader hr_HeadLoader;

    /**
     * Goods shown on screen. It comes first from the Intent's "data" extra, which may be absent,
     * and is replaced by the server copy in pull.
     */
    private GoodsVo goodsVo;

    /**
     * Description rows appended from the server response. The same list is handed to
     * GoodsDescAdapter in initList.
     */
    private List<GoodsDescVo> list_desc = new ArrayList<GoodsDescVo>();

    private GoodsDescAdapter adapter_desc;

    private List<NutrientInfoVo> list_nutriendVo = new ArrayList<NutrientInfoVo>();

    private NutriendInfoAdapter adapter_nutrient;

    /**
     * Stays -1 when the Intent has no "goods_id", and in that case initialized finishes the
     * activity before anything else runs.
     */
    private int goodsId = -1;

    /**
     * Chosen quantity. It starts at 1, is forced to 0 when stock is zero, and otherwise stays
     * between 1 and maxcount through the stepper.
     */
    private int count = 1;

    /**
     * Remaining stock taken from goodsVo, with negative values clamped to 0. It is the upper bound
     * for count.
     */
    private int maxcount = 1;


    private ShareManager shareManager;

    /**
     * Delivery time in Unix seconds. It is sent with the goods request and copied onto the ordered
     * goods.
     */
    private String order_delivery_time = "";

    private String goods_category_id = "";

    /**
     * Any value above 0 blocks ordering in enter with an out-of-delivery-range message.
     */
    private int isOrder = 0;

    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("商品详情");
        setTitleAdd(0);
        getTitleAdd().setBackgroundResource(R.drawable.share_icon);

    }

    /**
     * Does nothing until goodsVo is set. Without a picture, the launcher icon is shared instead.
     */
    @Override
    protected void titleAdd() {
        super.titleAdd();
        if (goodsVo == null) {
            return;
        }
        String pic = goodsVo.getGoods_default_pic();
        String title = goodsVo.getGoods_name();
        String context = title + " uFood app 在线订购";
        String url = "http://www.share-site.example/";

        // Without a picture URL, the share falls back to the app's launcher icon resource. Title,
        // text and link are the same in both branches.
        if (TextUtils.isEmpty(pic)) {
            shareManager.shareAll(R.drawable.ic_launcher, title, context, url);
        } else {
            shareManager.shareAll(pic, title, context, url);
        }


    }

    @Override
    protected int getLayoutResId() {
        return R.layout.goodsdetail_activity;
    }

    @Override
    protected void initialized() {
        try {
            Bundle bundle = getIntent().getExtras();
            // If reading the extras throws, every field keeps its initial value. With goodsId left
            // at -1, the screen then closes.
            goodsId = bundle.getInt("goods_id", -1);
            goodsVo = (GoodsVo) bundle.getSerializable("data");
            order_delivery_time = bundle.getString("order_delivery_time");
            goods_category_id = bundle.getString("goods_category_id");
            isOrder = bundle.getInt("isOrder", 0);
        } catch (Exception e) {
        }

        if (goodsId == -1) {
            finish();
        } else {

            // When no delivery time was passed, the current time is used instead, converted from
            // milliseconds to seconds; for example 1500000000123 ms becomes "1500000000".
            if (TextUtils.isEmpty(order_delivery_time)) {
                order_delivery_time = String.valueOf(System.currentTimeMillis() / 1000);
            }

            // The order of calls matters. The loaders and the share manager must exist before
            // initData uses them, the intent data is drawn first so the screen is not empty, and
            // pull then fetches server data and redraws.
            baseInit();

            hr_ImageLoader = new HR_ImageLoader();
            hr_HeadLoader = new HR_HeadLoader();

            shareManager = new ShareManager(this, new shareCallBack());

            initView();

            initData();

            pull();
        }

    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void titleBtnRight() {
        // The right title button only shows a toast; the actual sharing is handled in titleAdd.
        super.titleBtnRight();

        showToast_HR("分享");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareManager is null when initialized finished early for a missing goods id, so results
        // are forwarded only once it exists.
        if (null != shareManager) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int mScreenHeight = metrics.heightPixels; // 屏幕高度（像素）
        int mScreenWidth = metrics.widthPixels; // 屏幕宽度（像素）

        // The header is full width with height equal to two thirds of that width; for example, a
        // 1080 px wide screen gives a 720 px header.
        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(mScreenWidth,
                (int) (2.0F * (mScreenWidth / 3.0F)));
        scrollView.setHeaderLayoutParams(localObject);
    }

    /**
     * 商品信息
     */
    private void initData() {
        // Runs twice: once with the intent data, which may be null and is then skipped, and again
        // after pull succeeds. Any exception partway leaves the remaining views unchanged.
        if (goodsVo != null) {
            try {
                hr_HeadLoader.loadImage(goodsVo.getHead_picture(), ivHead);
                tvName.setText(goodsVo.getNick_name());
                tvGoodsPreson.setText("共有" + goodsVo.getSold() + "人尝过");

                hr_ImageLoader.loadImage(goodsVo.getGoods_default_pic(), ivImage, R.drawable.ic_bg);
                tvGoodsName.setText(goodsVo.getGoods_name());

                // Only a zero stock resets count. A positive stock keeps the current count, so
                // after a reload count may exceed the new maxcount; enter checks for that.
                maxcount = goodsVo.getRemain_stock();
                if (maxcount < 0) {
                    maxcount = 0;
                }
                if (maxcount == 0) {
                    tvNum.setText("0");
                    count = 0;
                }
                tvStock.setText("剩余数量：" + maxcount + "份");

                // Both prices are divided by 100 for display. The original price gets a currency
                // prefix, while the member price is shown as a bare number.
                tvPrice1.setText("￥ " + goodsVo.getGoods_price() / 100);
                tvPrice2.setText(goodsVo.getGoods_member_price() / 100 + "");
                // The initial total is the single-portion price, chosen by VIP status like in
                // addAction and subAction.
                if (getUserInfoVo() != null && getUserInfoVo().getVip() == 1) {
                    tvTotalPrice.setText("￥ " + (goodsVo.getGoods_member_price() / 100) + "元");
                } else {
                    tvTotalPrice.setText("￥ " + (goodsVo.getGoods_price() / 100) + "元");
                }

                // With nothing in stock, the price-based total is overwritten with a zero amount.
                if (maxcount == 0) {
                    tvTotalPrice.setText("¥0元");
                }

                tvSC.setText(goodsVo.getFavourite_counts() + "");
                tvGoodsAddr.setText(goodsVo.getProvince_name() + goodsVo.getCity_name() + goodsVo.getDistrict_name()
                        + goodsVo.getAddress());

                tvJG.setText(goodsVo.getHometown() + "人");

            } catch (Exception e) {
            }
        }
    }

    private void initList() {
        // New adapters are built over the shared lists after pull has appended the server rows to
        // them.
        adapter_desc = new GoodsDescAdapter(getBaseContext(), list_desc);
        lvDesc.setAdapter(adapter_desc);

        adapter_nutrient = new NutriendInfoAdapter(getBaseContext(), list_nutriendVo);
        lvNutrient.setAdapter(adapter_nutrient);
    }

    private void pull() {
        GoodsApi goodsApi = new GoodsApi();
        // Sends the goods id, delivery time and category id. The callback shows a progress dialog
        // while loading and removes it on both success and failure.
        goodsApi.getGoodsInfo(String.valueOf(goodsId), order_delivery_time, goods_category_id,
                new PanLvApi.ApiCallBack() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        super.onSuccess(response);
                        removeProgressDialog();
                        String responseStr = response.result;
                        // ErrorCode.getData returns the payload string; when it is empty, nothing
                        // is parsed and the intent data stays on screen.
                        String data = ErrorCode.getData(getBaseContext(), responseStr);
                        if (!TextUtils.isEmpty(data)) {

                            try {
                                JSONObject jsonObject = JSON.parseObject(data);

                                // The response carries goods_infor as an object and goods_nutrient
                                // and goods_desc as arrays. An exception in any of these steps
                                // skips the whole update through the catch below.
                                GoodsVo _goodsVo = JSON
                                        .parseObject(jsonObject.getString("goods_infor"), GoodsVo.class);
                                List<NutrientInfoVo> nutriendVos = JSON.parseArray(jsonObject.getJSONArray(
                                        "goods_nutrient").toJSONString(), NutrientInfoVo.class);
                                List<GoodsDescVo> goodsDescVos = JSON.parseArray(jsonObject.getJSONArray("goods_desc")
                                        .toJSONString(), GoodsDescVo.class);

                                // A missing goods object closes the screen with an error toast,
                                // even if intent data was already shown.
                                if (_goodsVo == null) {
                                    showToast_HR("数据获取错误！");
                                    finish();
                                } else {
                                    goodsVo = _goodsVo;
                                    // The rows are appended, not replaced, to the lists that
                                    // initList then wraps in fresh adapters.
                                    list_desc.addAll(goodsDescVos);
                                    list_nutriendVo.addAll(nutriendVos);
                                    // initData must run before initList here so the header fields
                                    // and stock reflect the server copy.
                                    initData();
                                    initList();

                                    /*
                                     * GoodsComment
                                     */
                                    JSONObject jsonObject2 = jsonObject.getJSONObject("goods_comments");
                                    // A missing or empty goods_comments object shows the
                                    // no-comment text and hides the preview row.
                                    if (jsonObject2 == null || jsonObject2.size() == 0) {
                                        tvCommentCount.setText("暂无评论");
                                        rlComments.setVisibility(View.GONE);

                                    } else {
                                        // "counts" is the total shown in the header, while
                                        // "content" holds the one comment drawn in the preview
                                        // row. Its create_time is formatted as month-day
                                        // hour:minute.
                                        int counnt = jsonObject2.getIntValue("counts");
                                        GoodsCommentVo goodsCommentVo = JSON.parseObject(
                                                jsonObject2.getString("content"), GoodsCommentVo.class);
                                        rlComments.setVisibility(View.VISIBLE);
                                        tvCommentCount.setText("评论(" + counnt + ")");
                                        hr_ImageLoader.loadImage(goodsCommentVo.getHead_picture(), ivCommentHead);
                                        tvCommentName.setText(goodsCommentVo.getNick_name());
                                        tvCommentContent.setText(goodsCommentVo.getContent());

                                        tvCommentTime.setText(TextdescTool.timeStamp2Date(
                                                goodsCommentVo.getCreate_time(), "MM-dd HH:mm"));
                                    }
                                }
                            } catch (Exception e) {
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        super.onFailure(exception, message);
                        removeProgressDialog();
                        // The failure toast appears only when there was no intent data to fall
                        // back on; otherwise the earlier render stays.
                        if (goodsVo == null) {
                            showToast_HR("抱歉，加载失败！");
                        }
                    }
                });
    }

    private void addAction() {
        // The count is incremented first and rolled back when it passes maxcount. For example,
        // with maxcount 3 and count 3, count goes to 4 and back to 3, and no view changes.
        count = count + 1;
        if (count > maxcount) {
            count = count - 1;
        } else {
            tvNum.setText(count + "");
            tvTotalPrice.setText("¥" + ((getUserInfoVo() != null && getUserInfoVo().getVip() == 1 ? goodsVo.getGoods_member_price() : goodsVo.getGoods_price()) * count / 100) + "元");
        }
    }

    private void subAction() {
        // Never goes below 1. With count 0, because stock is zero, pressing minus does nothing,
        // and plus also rolls back since 1 > 0.
        if (count >= 2) {
            count = count - 1;
            tvNum.setText(count + "");

            tvTotalPrice.setText("¥" + ((getUserInfoVo() != null && getUserInfoVo().getVip() == 1 ? goodsVo.getGoods_member_price() : goodsVo.getGoods_price()) * count / 100) + "元");
        }
    }

    /**
     * 收藏商品
     */
    private void favorite() {
        if (!MyApplication.getInstance().isLogin()) {
            // When not logged in, the login screen opens with request code 1 instead of sending
            // the request.
            startActivity(LoginActivity.class, null, 1);
        } else {
            OrderApi orderApi = new OrderApi();
            orderApi.favorite(String.valueOf(goodsVo.getGoods_id()), getUserInfoVo().getUid(), 0,
                    new PanLvApi.ApiCallBack() {

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            super.onSuccess(response);
                            // An error code of 0 means the favorite was saved and 1 means it
                            // already existed; any other value is reported as a failure.
                            int error = ErrorCode.getError(response.result);
                            if (error == 0) {
                                showToast_HR("收藏成功!");
                                // The displayed count is the loaded favourite count plus one.
                                // goodsVo itself is not updated, so repeated success toasts still
                                // show the same number.
                                tvSC.setText((goodsVo.getFavourite_counts() + 1) + "");
                            } else if (error == 1) {
                                showToast_HR("已经收藏！");
                            } else {
                                showToast_HR("收藏失败！");
                            }

                        }

                        @Override
                        public void onFailure(HttpException exception, String message) {
                            super.onFailure(exception, message);
                            showToast_HR("收藏失败，错误：" + message);
                        }
                    });
        }

    }

    private void enter() {
        if (!MyApplication.getInstance().isLogin()) {
            startActivity(LoginActivity.class, null, 1);
        } else {
            if (MyApplication.getInstance().checkNetWork(true)) {
                // The order steps run in this order: login, then network check, then delivery
                // range, then stock. Only the first failing check produces a message.
                if (isOrder > 0) {
                    showToast_HR("抱歉，超出配送范围！");
                } else {
                    // Re-checks stock because count can exceed maxcount after the server reload,
                    // or be 0 when stock is empty.
                    if (count == 0 || count > maxcount) {
                        showToast_HR("抱歉，剩余份数不足！");
                    } else {
                        List<GoodsVo> goodsVos = new ArrayList<GoodsVo>();
                        // The order uses a clone, so setting the delivery time and quantity does
                        // not change the goodsVo shown on this screen.
                        GoodsVo orderGoodsVo = goodsVo.clone();
                        orderGoodsVo.setOrder_delivery_time(order_delivery_time);
                        orderGoodsVo.setOrder_number(count);
                        goodsVos.add(orderGoodsVo);
                        Bundle bundle = new Bundle();
                        bundle.putInt("shop_id", orderGoodsVo.getShop_id());
                        bundle.putString("shop_name", orderGoodsVo.getShop_name());
                        // The one-element ArrayList is passed as Serializable under "data",
                        // together with the shop id and name.
                        bundle.putSerializable("data", (Serializable) goodsVos);
                        startActivity(OrderEnterActivity.class, bundle);
                    }
                }
            }
        }
    }

    private void startChat() {
        String fuid = goodsVo.getUid();
        // Nothing happens when the goods has no owner uid. Chatting is refused when the owner is
        // the current user.
        if (!TextUtils.isEmpty(fuid)) {
            if (fuid.equals(getUserInfoVo().getUid())) {
                showToast_HR("抱歉，你不能和自己聊天！");
            } else {

                UserInfoVo userInfoVo = null;
                try {
                    // Prefers the owner's cached profile from the local database. A DbException is
                    // treated like a miss.
                    userInfoVo = (UserInfoVo) getDB().findById(UserInfoVo.class, fuid);
                } catch (DbException e) {

                }

                Bundle bundle = new Bundle();
                // On a miss, a minimal profile is built from the uid, nickname and avatar carried
                // by the goods.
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

    @OnClick({R.id.dinner2detail_sns, R.id.dinner2detail_head, R.id.goods_sc_layout, R.id.goodsdetail_enter,
            R.id.goodscommentsdetail_item_layout, R.id._sub, R.id._add, R.id.location_layout})
    public void myclink(View v) {
        switch (v.getId()) {
            case R.id.dinner2detail_sns:
                if (!MyApplication.getInstance().isLogin()) {
                    // Only this login path sets hasAnimiation before opening the login screen with
                    // request code 1.
                    hasAnimiation = true;
                    startActivity(LoginActivity.class, null, 1);
                } else {
                    startChat();
                }
                break;
            case R.id.dinner2detail_head:
                Bundle bundle4 = new Bundle();
                // Tapping the avatar opens the shop detail, with the shop id passed as a string.
                bundle4.putString("shop_id", goodsVo.getShop_id() + "");
                startActivity(OWDetailActivity.class, bundle4, 0);
                break;
            case R.id.goods_sc_layout:
                favorite();
                break;
            case R.id.goodsdetail_enter:
                enter();
                break;
            case R.id.goodscommentsdetail_item_layout:
                // Opens the full comment list for this goods using the id from the Intent, not
                // from goodsVo.
                Bundle bundle = new Bundle();
                bundle.putInt("goods_id", goodsId);
                startActivity(GoodsCommentsActivity.class, bundle);
                break;
            case R.id._add:
                addAction();
                break;
            case R.id._sub:
                subAction();
                break;
            case R.id.location_layout:
                Bundle bundle2 = new Bundle();
                // lat and lng are parsed from goodsVo with Double.valueOf, which throws
                // NumberFormatException for a string that is not a number. The address parts are
                // passed alongside them.
                bundle2.putDouble("lat", Double.valueOf(goodsVo.getLat()));
                bundle2.putDouble("lng", Double.valueOf(goodsVo.getLng()));
                bundle2.putString("key", "yes");
                bundle2.putString("province", goodsVo.getProvince_name());
                bundle2.putString("city", goodsVo.getCity_name());
                bundle2.putString("district", goodsVo.getDistrict_name());
                bundle2.putString("address", goodsVo.getAddress());

                if (tvGoodsAddr.getText().toString() == null) {
                    showToast("地址不能为空");
                    return;
                } else if (bundle2.get("lat") == null || bundle2.get("lat") == null) {
                    showToast("地址不能为空");
                    return;
                } else {
                    startActivity(NavigationActivity.class, bundle2, 1);
                }

                break;
            default:
                break;
        }

    }

    /**
     * Reports share outcomes as toasts: success shows a fixed message, error and cancel show the
     * message they receive, and start does nothing.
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
            // Both error and cancer display whatever message string the share manager supplies.
            showToast(error);

        }

        @Override
        public void cancer(int type, String error) {
            showToast(error);
        }
    }

}
