/*
 * Builds and submits a dinner listing form, either blank or prefilled from a GoodsVo passed in the
 * "data" extra. In new mode it first asks ShopApi for a fresh goods id, kept in tmpGoodsId and the
 * static HRConstants.tmpGoodsId, and saving is refused until that id arrives. Each row either
 * opens a child activity, whose result comes back through onActivityResult keyed by the
 * 2000-series request codes, or opens a bottom popup whose confirm button writes an index or a
 * date into the fields. Saving runs enteraddAction's checks, uploads a newly picked picture
 * through UploadApi, and then addAction posts all fields, with prices converted from whole units
 * to hundredths. On success it sends broadcasts and closes after a short timer.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.api.UploadApi;
import com.hr.ufood.async.AsyncImageLoaderByPath;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.pulltozoomview.PullToZoomScrollViewEx;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.DateTimePicker;
import com.hr.ufood.widget.MyPopuWindow;
import com.hr.ufood.widget.SelectPicker;
import com.hr.ufood.widget.selectpic.SelectPicManager;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import datetime.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the form state in plain fields and refreshes the labels by hand each time a field changes.
 * addAction sends the fields, not the labels, but validation reads the price, count and time
 * labels.
 */
public class AddDinnerActivity extends HRTitleActivity {

    @ViewInject(R.id.scroll_view)
    private PullToZoomScrollViewEx scrollView;

    @ViewInject(R.id.ivNewShopPicture)
    private ImageView ivImage;

    @ViewInject(R.id.addgoods_name)
    private TextView tvGoodsName;

    @ViewInject(R.id.addgoods_price)
    private TextView tvGoodsPrice;

    @ViewInject(R.id.addgoods_price2)
    private TextView tvGoodsPrice2;

    @ViewInject(R.id.addgoods_count)
    private TextView tvGoodsCount;

    @ViewInject(R.id.addgoods_type)
    private TextView tvGoodsType;

    @ViewInject(R.id.addgoods_time)
    private TextView tvGoodsTime;

    @ViewInject(R.id.addgoods_devlivery)
    private TextView tvGoodsDevlivery; // 配送方式

    @ViewInject(R.id.addgoods_show)
    private TextView tvGoodsShow; // 橱窗

    @ViewInject(R.id.addgoods_ydfs)
    private TextView tvGoodsYDFS; // 预订方式

    @ViewInject(R.id.addgoods_yyjz)
    private TextView tvGoodsYYJZ; // 营养价值

    @ViewInject(R.id.addgoods_desc)
    private TextView tvGoodsDesc; // 描述

    @ViewInject(R.id.addgoods_detail)
    private TextView tvGoodsDetail;

    @ViewInject(R.id.addgoods_addr)
    private TextView tvGoodsAddr; // 地址

    /**
     * Four popups built lazily at the bottom of the screen: 1 picks delivery, 2 picks window
     * display, 3 picks reservation type and 4 picks a date and time. Their views and buttons stay
     * null until the matching showPopu method first runs.
     */
    private MyPopuWindow mPopuWindow1;
    private SelectPicker mSelectPicker1;
    private TextView tvPopuCancer1;
    private TextView tvPopuEnter1;

    private MyPopuWindow mPopuWindow2;
    private SelectPicker mSelectPicker2;
    private TextView tvPopuCancer2;
    private TextView tvPopuEnter2;

    private MyPopuWindow mPopuWindow3;
    private SelectPicker mSelectPicker3;
    private TextView tvPopuCancer3;
    private TextView tvPopuEnter3;

    private MyPopuWindow mPopuWindow4;
    private DateTimePicker mDateTimePicker4;
    private TextView tvPopuCancer4;
    private TextView tvPopuEnter4;

    @ViewInject(R.id.addgoods_layout)
    private LinearLayout llRoot;

    /**
     * The chosen index into each array is what delivery, show and ydfs store, and initData maps
     * saved values back through the same arrays. Reordering an array therefore changes the meaning
     * of saved data.
     */
    private final String[] Deliverys = {"外卖",
            "自提"
    };

    private final String[] shows = {"否",
            "是"
    };

    private final String[] reserveOptions = {"当天预定",
            "隔天预定"
    };

    /**
     * imgPath holds a local file path after a pick and becomes the uploaded photoUrl after a
     * successful upload. uploadedImgPath remembers that url so a later save can skip the upload.
     */
    private String imgPath = "";
    private String uploadedImgPath = "";
    private String name = "";
    /**
     * Prices are in whole units. addAction multiplies them by 100, and initData divides by 100
     * using integer division, so a stored 1550 loads as 15.
     */
    private int price = 0; //非会员
    private int price2 = 0;//会员
    private int count = 0;
    /**
     * shoptime holds the id returned by the time picker, or "-1" after the date popup is used.
     * shoptimestr is the text that is shown and sent.
     */
    private String shoptime = "";
    private String shoptimestr = "";
    private int delivery = 0;
    private int show = 0;
    private int ydfs = 0;
    private String desc = "";
    private String addr = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String detail_address = "";

    /**
     * Request codes for startActivityForResult. Any code not matched in onActivityResult goes to
     * selectPicManager, so the picture codes must stay outside 2000 to 2009.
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
    private final int goodsaddrtag = 2009;

    /**
     * In new mode this stays -1 until getid's response arrives. enteraddAction treats -1 with no
     * goodsVo as a missing id.
     */
    private int tmpGoodsId = -1;

    /**
     * Null means new mode. It is set only in initialized and decides the title, the source of
     * goods_id and whether the shop count is raised after a save.
     */
    private GoodsVo goodsVo;
    /**
     * Null until it is loaded from goodsVo or returned by NutrientActivity. enteraddAction
     * requires it before saving because addAction reads from it.
     */
    private NutrientVo tmpnuNutriendVo;

    private OpenTypeVo tmpGoodsType;

    /**
     * The title reads as new or edit depending on whether goodsVo is set. The right text saves
     * through titleTxtRight, and the left text asks before discarding.
     */
    @Override
    protected void initTitle() {
        setTitleTxtLeft("取消");
        if (goodsVo == null) {
            setTitleContent("新建饭局");
        } else {
            setTitleContent("编辑饭局");
        }
        setTitleTxtRight("保存");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.adddinner_activity;
    }

    /**
     * Any failure while reading the extra, such as missing extras or a wrong type, falls into new
     * mode. hr_ImageLoader is created before initData because edit mode loads the picture through
     * it.
     */
    @Override
    protected void initialized() {
        try {
            goodsVo = (GoodsVo) getIntent().getExtras().getSerializable("data");
            HRConstants.tmpGoodsId = goodsVo.getId();
        } catch (Exception e) {
            goodsVo = null;
        }
        if (goodsVo == null) {
            HRConstants.tmpGoodsId = -1;
            // The call is asynchronous. The id lands later in both id fields, so a save made
            // before then shows the missing-id dialog.
            getid();
        }
        baseInit();
        initView();
        clickListener = new onClickListener();
        selectPicManager = new SelectPicManager(this, new selectPicCallBack());
        hr_ImageLoader = new HR_ImageLoader();
        initData();
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void titleTxtRight() {
        super.titleTxtRight();
        enteraddAction();
    }

    /**
     * Only the confirm button finishes the activity, and nothing entered so far is saved.
     */
    @Override
    protected void titleTxtLeft() {
        super.titleTxtLeft();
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
                })
                .show();
    }

    /**
     * resultCode is not checked for the form codes. When a child ends without data, data is null,
     * the call on it throws, and the empty catch leaves the field and label unchanged.
     */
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
                // Setting the regular price also overwrites the member price. For example,
                // choosing 30 after a member price of 25 leaves both at 30, so the member row must
                // be set afterwards if it should differ.
                price = data.getIntExtra("data", 0);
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
                // Both the id and the label come from the picker result and replace any date set
                // earlier through popup 4.
                String id = data.getStringExtra("id");
                String str = data.getStringExtra("str");
                shoptime = id;
                shoptimestr = str;
                tvGoodsTime.setText(str);
            } catch (Exception e) {
            }
        } else if (requestCode == goodsdetailtag) {
            // detail result is not handled here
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
            try {
                province = data.getStringExtra("province");                                 //省名
                city = data.getStringExtra("city");                                         //城市名
                district = data.getStringExtra("district");                                 //区县名字
                detail_address = data.getStringExtra("detail_address");                     //街道地址
                // The label joins the four parts directly. addAction sends the parts themselves,
                // not this combined string.
                addr = province + city + district + detail_address;
                tvGoodsAddr.setText(addr);
            } catch (Exception e) {
            }
        } else {
            // Any other request code belongs to picture picking, which answers through
            // selectPicCallBack.
            if (selectPicManager != null) {
                selectPicManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Runs only in edit mode. It copies the GoodsVo fields into the form and then fills the
     * labels; a new form keeps the defaults declared on the fields.
     */
    private void initData() {
        if (goodsVo != null) {
            imgPath = goodsVo.getGoods_default_pic();
            name = goodsVo.getGoods_name();
            price = goodsVo.getGoods_price() / 100;
            price2 = goodsVo.getGoods_member_price() / 100;
            count = goodsVo.getStock();

            // A fresh OpenTypeVo and NutrientVo are built from the flat GoodsVo fields so the
            // pickers can be reopened with the current choice.
            tmpGoodsType = new OpenTypeVo();
            tmpGoodsType.setGoods_category_id(goodsVo.getGoods_category_id());
            tmpGoodsType.setGoods_category_name(goodsVo.getGoods_category_name());

            shoptime = goodsVo.getGoods_time_id();
            shoptimestr = goodsVo.getGoods_time_name();
            delivery = goodsVo.getDelivery_type();
            show = goodsVo.getIs_show();
            ydfs = goodsVo.getOrder_type();

            tmpnuNutriendVo = new NutrientVo();
            tmpnuNutriendVo.setNutrient_goods_id(goodsVo.getNutrient_goods_id());
            tmpnuNutriendVo.setNutrient_goods_name(goodsVo.getNutrient_goods_name());
            desc = goodsVo.getGoods_desc();

            province = goodsVo.getProvince_name();
            city = goodsVo.getCity_name();
            district = goodsVo.getDistrict_name();
            detail_address = goodsVo.getAddress();
            addr = goodsVo.getProvince_name() + goodsVo.getCity_name() + goodsVo.getDistrict_name() + goodsVo.getAddress();

            hr_ImageLoader.loadImage(goodsVo.getGoods_default_pic(), ivImage);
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
            tvGoodsTime.setText(shoptimestr);
            // An index outside its array throws and is caught. That label is then left as it was,
            // while the field still holds the raw value.
            try {
                tvGoodsDevlivery.setText(Deliverys[delivery]);
            } catch (Exception e) {

            }
            try {
                tvGoodsShow.setText(shows[show]);
            } catch (Exception e) {

            }
            try {
                tvGoodsYDFS.setText(reserveOptions[ydfs]);
            } catch (Exception e) {

            }
            tvGoodsYYJZ.setText(tmpnuNutriendVo.getNutrient_goods_name());

            tvGoodsDesc.setText(desc);
            tvGoodsAddr.setText(addr);
        }
    }

    /**
     * The header height is 9/14 of the screen width. For example, a screen 1080 px wide gives
     * (int)(9 × 77.14) = 694 px.
     */
    private void initView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int mScreenHeight = metrics.heightPixels;
        int mScreenWidth = metrics.widthPixels;

        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(mScreenWidth, (int) (9.0F * (mScreenWidth / 14.0F)));
        scrollView.setHeaderLayoutParams(localObject);
    }

    /**
     * Only new mode calls this. If the response has no parseable goods_id, the exception is
     * swallowed and the id stays -1.
     */
    private void getid() {
        new ShopApi().getGoodsId(new PanLvApi.ApiCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                String data = ErrorCode.getData(getBaseContext(), response.result);
                try {
                    tmpGoodsId = JSON.parseObject(data).getIntValue("goods_id");
                    HRConstants.tmpGoodsId = tmpGoodsId;
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The popup and its views are built on the first call and reused after that, and nothing
     * resets the picker between openings. All four popups share clickListener, which tells their
     * buttons apart by identity.
     */
    private void showPopu1() {
        if (mPopuWindow1 == null) {
            mPopuWindow1 = new MyPopuWindow(getBaseContext(), R.layout.myselect_popu
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , R.style.PopupAnimation
                    , llRoot
                    , Gravity.BOTTOM, 0, 0);
            mSelectPicker1 = (SelectPicker) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_selectpicker);
            tvPopuEnter1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_enter);
            tvPopuCancer1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_cancer);

            mSelectPicker1.setAdapter(Deliverys);

            tvPopuEnter1.setOnClickListener(clickListener);
            tvPopuCancer1.setOnClickListener(clickListener);
        }
        mPopuWindow1.show();
    }

    /**
     * Follows the same pattern as showPopu1, with the shows array; the confirmed index goes to
     * show.
     */
    private void showPopu2() {
        if (mPopuWindow2 == null) {
            mPopuWindow2 = new MyPopuWindow(getBaseContext(), R.layout.myselect_popu
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , R.style.PopupAnimation
                    , llRoot
                    , Gravity.BOTTOM, 0, 0);
            mSelectPicker2 = (SelectPicker) mPopuWindow2.getPopuRootView().findViewById(R.id.myselect_popu_selectpicker);
            tvPopuEnter2 = (TextView) mPopuWindow2.getPopuRootView().findViewById(R.id.myselect_popu_enter);
            tvPopuCancer2 = (TextView) mPopuWindow2.getPopuRootView().findViewById(R.id.myselect_popu_cancer);

            mSelectPicker2.setAdapter(shows);

            tvPopuEnter2.setOnClickListener(clickListener);
            tvPopuCancer2.setOnClickListener(clickListener);
        }
        mPopuWindow2.show();
    }

    /**
     * Follows the same pattern as showPopu1, with reserveOptions; the confirmed index goes to
     * ydfs.
     */
    private void showPopu3() {
        if (mPopuWindow3 == null) {
            mPopuWindow3 = new MyPopuWindow(getBaseContext(), R.layout.myselect_popu
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , R.style.PopupAnimation
                    , llRoot
                    , Gravity.BOTTOM, 0, 0);
            mSelectPicker3 = (SelectPicker) mPopuWindow3.getPopuRootView().findViewById(R.id.myselect_popu_selectpicker);
            tvPopuEnter3 = (TextView) mPopuWindow3.getPopuRootView().findViewById(R.id.myselect_popu_enter);
            tvPopuCancer3 = (TextView) mPopuWindow3.getPopuRootView().findViewById(R.id.myselect_popu_cancer);

            mSelectPicker3.setAdapter(reserveOptions);

            tvPopuEnter3.setOnClickListener(clickListener);
            tvPopuCancer3.setOnClickListener(clickListener);
        }
        mPopuWindow3.show();
    }

    /**
     * The date picker is set to the current time only once, when it is created, so reopening it
     * shows the last chosen value rather than the time now.
     */
    private void showPopu4() {
        if (mPopuWindow4 == null) {
            mPopuWindow4 = new MyPopuWindow(getBaseContext(), R.layout.mydatetime_popu
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT
                    , R.style.PopupAnimation
                    , llRoot
                    , Gravity.BOTTOM, 0, 0);
            mDateTimePicker4 = (DateTimePicker) mPopuWindow4.getPopuRootView().findViewById(R.id.mydatetime_popu_dateimepicker);
            tvPopuEnter4 = (TextView) mPopuWindow4.getPopuRootView().findViewById(R.id.mydatetime_popu_enter);
            tvPopuCancer4 = (TextView) mPopuWindow4.getPopuRootView().findViewById(R.id.mydatetime_popu_cancer);

            DateTime now = new DateTime(System.currentTimeMillis());
            mDateTimePicker4.setValue(now.getYear(), now.getMonth(), now.getDayOfMonth(), now.getHour(), now.getMinute());

            tvPopuEnter4.setOnClickListener(clickListener);
            tvPopuCancer4.setOnClickListener(clickListener);
        }
        mPopuWindow4.show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which is shown in a dialog.
     * Price, count and time are checked through their labels, so a price of 0 passes because its
     * label shows the free text. Three paths reach addAction: edit mode with an unchanged picture,
     * a picture already uploaded, or a fresh upload whose url replaces imgPath.
     */
    private void enteraddAction() {
        if (goodsVo == null && tmpGoodsId == -1) {
            new SweetAlertDialog(this).setTitleText("饭局ID不存在！请重新进入！").show();
        } else if (TextUtils.isEmpty(imgPath)) {
            new SweetAlertDialog(this).setTitleText("请添加饭局图片！").show();
        } else if (TextUtils.isEmpty(name)) {
            new SweetAlertDialog(this).setTitleText("请输入饭局名称！").show();
        } else {
            String _price = tvGoodsPrice.getText().toString().trim();
            if (TextUtils.isEmpty(_price)) {
                new SweetAlertDialog(this).setTitleText("请选择饭局价格！").show();
            } else {
                String _count = tvGoodsCount.getText().toString().trim();
                if (TextUtils.isEmpty(_count)) {
                    new SweetAlertDialog(this).setTitleText("请选择饭局参加人数！").show();
                } else {
                    String _time = tvGoodsTime.getText().toString().trim();
                    if (TextUtils.isEmpty(_time)) {
                        new SweetAlertDialog(this).setTitleText("请选择饭局开餐时间！").show();
                    } else if (TextUtils.isEmpty(addr)) {
                        new SweetAlertDialog(this).setTitleText("请选择饭局地址！").show();
                    } else if (tmpnuNutriendVo == null) {
                        new SweetAlertDialog(this).setTitleText("请选择饭局营养价值！").show();
                    } else {
                        // In edit mode an unchanged picture is sent as its stored url. The return
                        // sits inside the try, so if addAction throws, execution continues to the
                        // checks below after the error toast.
                        if (goodsVo != null) {
                            if (goodsVo.getGoods_default_pic().equals(imgPath)) { //未修改图片就直接保存
                                try {
                                    showProgressDialog();
                                    addAction();
                                    return;
                                } catch (Exception e) {
                                    removeProgressDialog();
                                    showToast_HR("数据保存失败！数据返回错误！");
                                }
                            }
                        }
                        // A picture already uploaded by an earlier attempt is sent as it is.
                        if (imgPath.equals(uploadedImgPath)) {
                            try {
                                showProgressDialog();
                                addAction();
                            } catch (Exception e) {
                                removeProgressDialog();
                                showToast_HR("数据保存失败！数据返回错误！");
                            }
                            return;
                        }
                        // Uploads with the user's uid and type "2". The progress dialog opens in
                        // onStart, and every outcome closes it except a parsed success, which
                        // hands the dialog on to addAction.
                        new UploadApi().upload(getUserInfoVo().getUid(), "2", imgPath,
                                new PanLvApi.ApiCallBack() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        showProgressDialog();
                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<String> response) {
                                        super.onSuccess(response);
                                        String data = ErrorCode.getData(getBaseContext(), response.result);
                                        // Empty data closes the dialog without showing a message
                                        // here.
                                        if (TextUtils.isEmpty(data)) {
                                            removeProgressDialog();
                                        } else {
                                            try {
                                                // imgPath now holds the uploaded address, so a retry
                                                // after a failed save sends it without uploading again.
                                                imgPath = JSON.parseObject(data).getString("photoUrl");
                                                uploadedImgPath = imgPath;
                                                addAction();
                                            } catch (Exception e) {
                                                removeProgressDialog();
                                                showToast_HR("数据保存失败！数据返回错误！");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String message) {
                                        super.onFailure(error, message);
                                        removeProgressDialog();
                                        showToast_HR("上传失败！数据返回错误！");
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Sends every field as a string. goods_id comes from goodsVo.getGoods_id() in edit mode, while
     * initialized stored getId() in HRConstants, and from tmpGoodsId in new mode. The progress
     * dialog opened by the caller is closed on each outcome.
     */
    private void addAction() {
        Map<String, String> map = new HashMap<String, String>();
        if (goodsVo != null) {
            map.put("goods_id", goodsVo.getGoods_id() + "");
        } else {
            map.put("goods_id", tmpGoodsId + "");
        }
        map.put("goods_default_pic", imgPath);
        map.put("goods_name", name);
        map.put("shop_name", getShopInfoVo().getShop_name());
        map.put("goods_desc", desc);
        map.put("goods_class", "1");
        // Converts whole units to hundredths, so a price of 15 is sent as "1500". The next-day
        // price reuses the regular price.
        map.put("goods_price", (price * 100) + "");//非会员

        map.put("goods_member_price", (price2 * 100) + "");//会员
        map.put("goods_tomorrow_price", (price * 100) + "");//隔天预定价格
        map.put("stock", count + ""); //库存
        map.put("goods_time_id", shoptime); //开餐时间Id
        map.put("goods_time_name", shoptimestr); //开餐时间


        // Relies on enteraddAction having checked tmpnuNutriendVo for null before calling.
        map.put("nutrient_goods_id", tmpnuNutriendVo.getNutrient_goods_id() + ""); //营养
        map.put("nutrient_goods_name", tmpnuNutriendVo.getNutrient_goods_name());//营养
        map.put("province_name", province); //省名
        map.put("city_name", city); //城市名
        map.put("district_name", district); //区县名字
        map.put("address", detail_address); //详细地址

        new ShopApi().addGoods(getUserInfoVo().getUid(), getShopInfoVo().getShop_id(), map,
                new PanLvApi.ApiCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        super.onSuccess(response);
                        // A nonzero error code counts as a failure even though the HTTP call
                        // succeeded. The return value of getData is ignored here.
                        if (ErrorCode.getError(response.result) != 0) {
                            removeProgressDialog();
                            //异常处理
                            ErrorCode.getData(getBaseContext(), response.result);
                        } else {
                            // Only a new dinner raises the shop's other-goods count. The shop info
                            // is cloned, changed and stored back, and then a shop-change broadcast
                            // is sent.
                            if (goodsVo == null) {
                                ShopInfoVo _ShopInfoVo = getShopInfoVo().clone();
                                _ShopInfoVo.setOther_goods_counts(_ShopInfoVo.getOther_goods_counts() + 1);
                                setShopInfoVo(_ShopInfoVo);
                                sendBroadcast(new Intent("com.hr.ufood.ACTION_shopinfo_change"));
                            }
                            sendBroadcast(new Intent("com.hr.ufood.ACTION_SUCCESS_add_dinner"));
                            // A one-shot 250 ms timer whose interval equals its total, so onTick
                            // does nothing. onFinish closes the dialog, shows the success toast
                            // and finishes the activity.
                            new CountDownTimer(250, 250) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    removeProgressDialog();
                                    showToast_HR("恭喜，饭局添加成功！");
                                    finish();
                                }
                            }.start();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        super.onFailure(error, message);
                        removeProgressDialog();
                        showToast_HR("饭局添加失败！错误：" + message);
                    }
                });
    }

    /**
     * Rows backed by a child activity pass the current value in "data", some also pass "nInType",
     * and use the matching request code so the result routes back to onActivityResult. The
     * delivery, window, reservation and time rows open popups instead.
     */
    @OnClick({R.id.ivNewShopPicture,
            R.id.rlShopName,
            R.id.rlShopPrice,
            R.id.rlShopPrice2,
            R.id.rlShopCount,
            R.id.rlShopType,
            R.id.rlOnLineTime,
            R.id.rlGiveType,
            R.id.rlShopWindow,
            R.id.rlReserveType,
            R.id.rlMoreIntroduce,
            R.id.rlNaturientValue,
            R.id.rlDesc,
            R.id.rlAddr})
    public void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.ivNewShopPicture:
                selectPicManager.selectpic(0, true, 1);
                break;
            case R.id.rlShopName:
                Intent nameIntent = new Intent(getBaseContext(), GoodsNameActivity.class);
                nameIntent.putExtra("nInType", 1);
                nameIntent.putExtra("data", name);
                startActivityForResult(nameIntent, goodsnametag);
                break;
            case R.id.rlShopPrice:
                Intent priceIntent = new Intent(getBaseContext(), GoodsPriceActivity.class);
                priceIntent.putExtra("nInType", 1);
                priceIntent.putExtra("data", price);
                startActivityForResult(priceIntent, goodspricetag);
                break;
            case R.id.rlShopPrice2:
                Intent vipPriceIntent = new Intent(getBaseContext(), GoodsVipPriceActivity.class);
                vipPriceIntent.putExtra("data", price2);
                startActivityForResult(vipPriceIntent, goodsprice2tag);
                break;
            case R.id.rlShopCount:
                Intent countIntent = new Intent(getBaseContext(), GoodsCountActivity.class);
                countIntent.putExtra("nInType", 1);
                countIntent.putExtra("data", count);
                startActivityForResult(countIntent, goodscounttag);
                break;
            case R.id.rlShopType:
                Intent typeIntent = new Intent(getBaseContext(), GoodsSmallCategoryActivity.class);
                typeIntent.putExtra("data", tmpGoodsType);
                startActivityForResult(typeIntent, goodstypetag);
                break;
            case R.id.rlOnLineTime:
                showPopu4();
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
                // Checks the shared static id rather than tmpGoodsId; in new mode it is -1 until
                // getid answers. GoodsMoreActivity is started without waiting for a result.
                if (HRConstants.tmpGoodsId == -1) {
                    new SweetAlertDialog(this).setTitleText("饭局ID不存在！请重新进入！").show();
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("nInType", 2);
                startActivity(GoodsMoreActivity.class, bundle);
                break;
            case R.id.rlNaturientValue:
                Intent nutrientIntent = new Intent(getBaseContext(), NutrientActivity.class);
                nutrientIntent.putExtra("data", tmpnuNutriendVo);
                startActivityForResult(nutrientIntent, goodsyyjztag);
                break;
            case R.id.rlDesc:
                Intent descIntent = new Intent(getBaseContext(), GoodsDescActivity.class);
                descIntent.putExtra("nInType", 1);
                descIntent.putExtra("data", desc);
                startActivityForResult(descIntent, goodsdesctag);
                break;
            // No current value is passed; the result returns the address as four parts.
            case R.id.rlAddr:
                Intent addrIntent = new Intent();
                addrIntent.putExtra("edit_type", "dinneraddr");
                addrIntent.setClass(getBaseContext(), CookAddressActivity.class);
                startActivityForResult(addrIntent, goodsaddrtag);
                break;
            default:
                break;
        }
    }

    /**
     * Matches v by identity against the popup buttons. Buttons of popups that were never opened
     * are null and never equal v. Confirm stores the picker's index and label, and cancel only
     * dismisses.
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
                // The date popup sets the id to "-1" and keeps the formatted date as the text,
                // replacing any id that came from the time picker result.
                shoptime = "-1";
                shoptimestr = mDateTimePicker4.getDate("YYYY-MM-DD hh:mm");
                tvGoodsTime.setText(shoptimestr);
            } else if (tvPopuCancer4 == v) {
                mPopuWindow4.dismiss();
            }
        }
    }

    /**
     * Created in initialized. It handles picture picks and receives activity results that match no
     * form code.
     */
    private SelectPicManager selectPicManager;

    private HR_ImageLoader hr_ImageLoader;

    /**
     * There are two success forms: a list uses its first path, and a single path is checked for
     * emptiness. Either way imgPath becomes a local path that differs from uploadedImgPath, so the
     * next save uploads it.
     */
    private class selectPicCallBack implements Interface.SelectPicCallBack {
        @Override
        public void success(ArrayList<String> list) {
            try {
                if (list == null || list.size() == 0) {
                    return;
                }
                // imgPath is set before the preview loads, so a failed preview, including an
                // OutOfMemoryError swallowed below, still leaves the new path to upload.
                imgPath = list.get(0);
                new AsyncImageLoaderByPath(getBaseContext()).loadBitmapByPath(imgPath
                        , ivImage, new AsyncImageLoaderByPath.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imagePath) {
                        imageView.setImageBitmap(imageBitmap);
                    }
                });
            } catch (Exception | OutOfMemoryError e) {
            }
        }

        @Override
        public void success(String path) {
            if (TextUtils.isEmpty(path)) {
                showToast_HR("图片选取失败！");
            } else {
                imgPath = path;
                hr_ImageLoader.loadImageFromSD(imgPath, ivImage, R.drawable.transparent);
            }
        }
    }

    /**
     * Assigned in initialized before any popup can be built, since the showPopu methods attach it
     * to their buttons.
     */
    private View.OnClickListener clickListener;
}
