/*
 * Builds a new goods item from user input and submits it. Each form row either opens an editor
 * activity, whose result comes back through onActivityResult under a request code, or opens a
 * bottom picker popup, whose index is stored on confirm. The collected values live in this
 * activity's fields. Saving runs enterAction, which checks every item and uploads the picture. It
 * then hands the returned photo URL to addAction, which posts the goods to the shop API and
 * finishes the activity on success.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.OpenTypeVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.api.UploadApi;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.MyPopuWindow;
import com.hr.ufood.widget.SelectPicker;
import com.hr.ufood.widget.selectpic.SelectPicManager;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditGoodsActivity extends HRTitleActivity {

    @ViewInject(R.id.addgoods_layout)
    private LinearLayout llRoot;

    /**
     * Shared by the enter and cancel buttons of all three popups. It tells the buttons apart by
     * identity, and it is created in initialized, before any popup can be built.
     */
    private View.OnClickListener clickListener;

    /**
     * Built lazily by showPopu1 and then reused, so the picker keeps its last position between
     * openings.
     */
    private MyPopuWindow mPopuWindow1;

    private SelectPicker mSelectPicker1;
    private TextView tvPopuEnter1;
    private TextView tvPopuCancer1;

    private MyPopuWindow mPopuWindow2;

    private SelectPicker mSelectPicker2;
    private TextView tvPopuEnter2;
    private TextView tvPopuCancer2;

    private MyPopuWindow mPopuWindow3;

    private SelectPicker mSelectPicker3;
    private TextView tvPopuEnter3;
    private TextView tvPopuCancer3;

    /**
     * Option lists for the three pickers. The stored delivery, show and ydfs values are indices
     * into these arrays, so index 0 means the first entry.
     */
    private final String[] Deliverys = {"外卖", "自提"};
    private final String[] shows = {"否", "是"};
    private final String[] yd = {"当天预定", "隔天预定"};

    private SelectPicManager selectPicManager;

    @ViewInject(R.id.ivNewShopPicture)
    private ImageView ivImage;

    /**
     * Empty until a picture is chosen. It keeps the local path; after a successful upload the
     * server's photoUrl is held in imgUrl.
     */
    private String imgPath = "";
    private String imgUrl = "";

    private String name = "";
    /**
     * Whole number read from the price editor; addAction sends it multiplied by 100.
     */
    private int price = 0;
    /**
     * Member price. Choosing a base price overwrites it with the same value, so a different member
     * price has to be picked after the base price.
     */
    private int price2 = 0;
    private int count = 0;
    /**
     * Id and display text of the chosen online time, both returned by OpenTimeActivity and sent as
     * goods_time_id and goods_time_name.
     */
    private String shoptime = "";
    private String shoptimestr = "";

    /**
     * Picker indices, 0 until the user confirms a choice. enterAction checks the matching labels,
     * not these values.
     */
    private int delivery = 0;
    private int show = 0;
    private int ydfs = 0;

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
    @ViewInject(R.id.addgoods_detail)
    private TextView tvGoodsDetail;
    @ViewInject(R.id.addgoods_yyjz)
    private TextView tvGoodsYYJZ;
    @ViewInject(R.id.addgoods_devlivery)
    private TextView tvGoodsDevlivery;
    @ViewInject(R.id.addgoods_show)
    private TextView tvGoodsShow;
    @ViewInject(R.id.addgoods_ydfs)
    private TextView tvGoodsYDFS;

    private HR_ImageLoader hr_ImageLoader;

    /**
     * Request codes for the editor activities. onActivityResult passes any other code to
     * selectPicManager, so picture requests must use codes outside 2000 to 2007.
     */
    private final int goodsnametag = 2000;
    private final int goodspricetag = 2001;
    private final int goodscounttag = 2002;
    private final int goodstypetag = 2003;
    private final int goodstimetag = 2004;
    private final int goodsdetailtag = 2005;
    private final int goodsyyjztag = 2006;
    private final int goodsprice2tag = 2007;

    /**
     * Category chosen in GoodsSmallCategoryActivity and null until then. enterAction refuses to
     * save while it is null, which addAction relies on.
     */
    private OpenTypeVo tmpGoodsType;

    @Override
    protected void initTitle() {
        setTitleTxtLeft("取消");
        setTitleContent("新建菜品");
        setTitleTxtRight("保存");
    }

    @Override
    protected int getLayoutResId() {

        return R.layout.addgoods_activity;
    }

    @Override
    protected void initialized() {
        baseInit();
        // Must be set before showPopu1 to showPopu3 run, since they attach it to the popup
        // buttons.
        clickListener = new onClickListener();
        selectPicManager = new SelectPicManager(this, new selectPicCallBack());

        hr_ImageLoader = new HR_ImageLoader();
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void titleTxtRight() {
        super.titleTxtRight();
        // Saving goes through validation and the picture upload first; nothing is sent if a check
        // fails.
        enterAction();
    }

    @Override
    protected void titleTxtLeft() {
        super.titleTxtLeft();
        // Asks before leaving. Only the confirm button finishes the activity, and nothing entered
        // is kept.
        new SweetAlertDialog(this)
                .setTitleText("温馨提示")
                .setContentText("你确定要退出新建商品吗？")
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
        // Each editor returns its value under "data". If the editor ends without a result intent,
        // data is null and the call throws; the empty catch then leaves the field and label as
        // they were.
        if (requestCode == goodsnametag) {
            try {
                name = data.getStringExtra("data");
                tvGoodsName.setText(name);
            } catch (Exception e) {
            }
        } else if (requestCode == goodspricetag) {
            try {
                price = data.getIntExtra("data", 0);
                price2 = price;
                // A price of 0 is shown as free. This branch also sets the member price and its
                // label to the same value.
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
                // The label gets a unit suffix, so it is non-empty once any count is returned,
                // even 0, which satisfies enterAction.
                count = data.getIntExtra("data", 0);
                tvGoodsCount.setText(count + "份");
            } catch (Exception e) {
            }
        } else if (requestCode == goodstypetag) {
            try {
                // A null result leaves the previous category and label in place.
                tmpGoodsType = (OpenTypeVo) data.getSerializableExtra("data");
                if (tmpGoodsType != null) {
                    tvGoodsType.setText(tmpGoodsType.getGoods_category_name());
                }
            } catch (Exception e) {
            }
        } else if (requestCode == goodstimetag) {
            try {
                // The time editor returns two extras: the id kept for the request and the text
                // shown in the row.
                String id = data.getStringExtra("id");
                String str = data.getStringExtra("str");
                shoptime = id;
                shoptimestr = str;
                tvGoodsTime.setText(str);
            } catch (Exception e) {
            }
        } else if (requestCode == goodsdetailtag) {
        } else if (requestCode == goodsyyjztag) {
        } else {
            // Every other request code is treated as a picture-selection result.
            if (selectPicManager != null) {
                selectPicManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void showPopu1() {
        // The popup, its picker and its buttons are looked up and wired only once; later calls
        // just show it again.
        if (mPopuWindow1 == null) {
            mPopuWindow1 = new MyPopuWindow(getBaseContext(), R.layout.myselect_popu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
            mSelectPicker1 = (SelectPicker) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_selectpicker);
            tvPopuEnter1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_enter);
            tvPopuCancer1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_cancer);

            mSelectPicker1.setAdapter(Deliverys);

            tvPopuEnter1.setOnClickListener(clickListener);
            tvPopuCancer1.setOnClickListener(clickListener);
        }
        mPopuWindow1.show();
    }

    private void showPopu2() {
        // Same lazy setup as showPopu1, with the show options.
        if (mPopuWindow2 == null) {
            mPopuWindow2 = new MyPopuWindow(getBaseContext(), R.layout.myselect_popu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
            mSelectPicker2 = (SelectPicker) mPopuWindow2.getPopuRootView().findViewById(R.id.myselect_popu_selectpicker);
            tvPopuEnter2 = (TextView) mPopuWindow2.getPopuRootView().findViewById(R.id.myselect_popu_enter);
            tvPopuCancer2 = (TextView) mPopuWindow2.getPopuRootView().findViewById(R.id.myselect_popu_cancer);

            mSelectPicker2.setAdapter(shows);

            tvPopuEnter2.setOnClickListener(clickListener);
            tvPopuCancer2.setOnClickListener(clickListener);
        }
        mPopuWindow2.show();
    }

    private void showPopu3() {
        // Same lazy setup as showPopu1, with the booking options.
        if (mPopuWindow3 == null) {
            mPopuWindow3 = new MyPopuWindow(getBaseContext(), R.layout.myselect_popu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
            mSelectPicker3 = (SelectPicker) mPopuWindow3.getPopuRootView().findViewById(R.id.myselect_popu_selectpicker);
            tvPopuEnter3 = (TextView) mPopuWindow3.getPopuRootView().findViewById(R.id.myselect_popu_enter);
            tvPopuCancer3 = (TextView) mPopuWindow3.getPopuRootView().findViewById(R.id.myselect_popu_cancer);

            mSelectPicker3.setAdapter(yd);

            tvPopuEnter3.setOnClickListener(clickListener);
            tvPopuCancer3.setOnClickListener(clickListener);
        }
        mPopuWindow3.show();
    }

    private class onClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Enter buttons close their popup, store the picker index and copy the picker text
            // into the row label; cancel buttons only close it. Buttons of popups not yet built
            // are null and never equal v.
            if (tvPopuEnter1 == v) {
                mPopuWindow1.dismiss();
                delivery = mSelectPicker1.getSelectIndex();
                tvGoodsDevlivery.setText(mSelectPicker1.getSelectValue());
            } else if
                    (tvPopuCancer1 == v) {
                mPopuWindow1.dismiss();
            } else if (tvPopuEnter2 == v) {
                mPopuWindow2.dismiss();
                show = mSelectPicker2.getSelectIndex();
                tvGoodsShow.setText(mSelectPicker2.getSelectValue());
            } else if
                    (tvPopuCancer2 == v) {
                mPopuWindow2.dismiss();
            } else if (tvPopuEnter3 == v) {
                mPopuWindow3.dismiss();
                ydfs = mSelectPicker3.getSelectIndex();
                tvGoodsYDFS.setText(mSelectPicker3.getSelectValue());
            } else if
                    (tvPopuCancer3 == v) {
                mPopuWindow3.dismiss();
            }
        }
    }

    private class selectPicCallBack implements Interface.SelectPicCallBack {

        @Override
        public void success(ArrayList<String> list) {
            try {
                // Only the first selected path is used. The catch also covers OutOfMemoryError
                // from loading the image, and imgPath is already set by then.
                if (list != null && list.size() != 0) {
                    imgPath = list.get(0);
                    hr_ImageLoader.loadImageFromSD(imgPath, ivImage, false);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        }

        @Override
        public void success(String path) {
            // An empty path keeps the previous picture and path.
            if (TextUtils.isEmpty(path)) {
                showToast_HR("图片选取失败！");
            } else {
                imgPath = path;
                hr_ImageLoader.loadImageFromSD(imgPath, ivImage, false);
            }
        }
    }

    private void enterAction() {
        // Checks run in form order and stop at the first missing item with a dialog. Apart from
        // the picture, the name and the category, they read the row labels, so an item counts as
        // set once its label has text.
        if (TextUtils.isEmpty(imgPath)) {
            new SweetAlertDialog(this)
                    .setTitleText("请添加商品图片！")
                    .show();
            return;
        }

        if (TextUtils.isEmpty(name)) {
            new SweetAlertDialog(this)
                    .setTitleText("请输入商品名称！")
                    .show();
            return;
        }

        String _price = tvGoodsPrice.getText().toString().trim();
        if (TextUtils.isEmpty(_price)) {
            new SweetAlertDialog(this)
                    .setTitleText("请选择商品价格！")
                    .show();
            return;
        }

        String _count = tvGoodsCount.getText().toString().trim();
        if (TextUtils.isEmpty(_count)) {
            new SweetAlertDialog(this)
                    .setTitleText("请选择商品数量！")
                    .show();
            return;
        }

        if (tmpGoodsType == null) {
            new SweetAlertDialog(this)
                    .setTitleText("请选择商品类型！")
                    .show();
            return;
        }

        String _time = tvGoodsTime.getText().toString().trim();
        if (TextUtils.isEmpty(_time)) {
            new SweetAlertDialog(this)
                    .setTitleText("请选择商品上线时间！")
                    .show();
            return;
        }

        String _de = tvGoodsDevlivery.getText().toString().trim();
        if (TextUtils.isEmpty(_de)) {
            new SweetAlertDialog(this)
                    .setTitleText("请选择商品配送类型！")
                    .show();
            return;
        }

        String _show = tvGoodsShow.getText().toString().trim();
        if (TextUtils.isEmpty(_show)) {
            new SweetAlertDialog(this)
                    .setTitleText("请设置橱窗商品！")
                    .show();
            return;
        }

        String _ydfs = tvGoodsYDFS.getText().toString().trim();
        if (TextUtils.isEmpty(_ydfs)) {
            new SweetAlertDialog(this)
                    .setTitleText("请设置预定方式！")
                    .show();
            return;
        }

        // The picture is uploaded first. The goods request is sent only from the upload's success
        // callback, using the URL it returns.
        new UploadApi().upload(getUserInfoVo().getUid(), "2", imgPath, new PanLvApi.ApiCallBack() {

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog stays open across both requests. It is removed on each
                // failure path here or in addAction's callbacks.
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                String tmpDatas = ErrorCode.getData(getBaseContext(), responseInfo.result);
                // An empty result from ErrorCode.getData only closes the dialog, with no toast
                // here.
                if (TextUtils.isEmpty(tmpDatas)) {
                    removeProgressDialog();
                } else {
                    try {
                        // The server's URL is kept apart from the local path, and that URL is what
                        // addAction sends as goods_default_pic.
                        imgUrl = JSON.parseObject(tmpDatas).getString("photoUrl");
                        addAction();
                    } catch (Exception e) {
                        removeProgressDialog();
                        showToast_HR("上传失败！数据返回错误！");
                    }

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                removeProgressDialog();
                showToast_HR("上传失败！数据返回错误！");
            }
        });
    }

    /**
     * Called only after a successful upload, so imgUrl holds the server URL and tmpGoodsType is
     * non-null from enterAction's check.
     */
    private void addAction() {
        Map<String, String> map = new HashMap<String, String>();

        // The parent category comes from HRConstants, not from this form.
        map.put("goods_big_category_id", HRConstants.nAddGoodsParentCategorId + "");
        map.put("goods_big_category_name", HRConstants.nAddGoodsParentCategorName);

        map.put("goods_default_pic", imgUrl);
        map.put("goods_class", "0");
        // Prices are sent multiplied by 100: a price of 12 and a member price of 10 become "1200"
        // and "1000".
        map.put("goods_price", (price * 100) + "");

        map.put("goods_member_price", (price2 * 100) + "");
        map.put("stock", count + "");

        map.put("goods_category_id", tmpGoodsType.getGoods_category_id() + "");
        map.put("goods_category_name", tmpGoodsType.getGoods_category_name());

        map.put("goods_time_id", shoptime);
        map.put("goods_time_name", shoptimestr);

        // show, delivery and ydfs are the picker indices from the string arrays above.
        map.put("is_show", show + "");
        map.put("delivery_type", delivery + "");

        map.put("order_type", ydfs + "");
        new ShopApi().addGoods(getUserInfoVo().getUid(), getShopInfoVo().getShop_id(), map, new PanLvApi.ApiCallBack() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                removeProgressDialog();

                // A non-zero error code is passed to ErrorCode.getData and the activity stays
                // open, so saving can be retried; only code 0 finishes it.
                if (ErrorCode.getError(responseInfo.result) != 0) {
                    ErrorCode.getData(getBaseContext(), responseInfo.result);
                } else {
                    showToast_HR("恭喜，商品添加成功！");
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                removeProgressDialog();
                showToast_HR("商品添加失败！错误：" + s);
            }
        });
    }

    @OnClick({R.id.ivNewShopPicture, R.id.rlShopName, R.id.rlShopPrice, R.id.rlShopCount, R.id.rlShopType, R.id.rlOnLineTime, R.id.rlGiveType, R.id.rlShopWindow, R.id.rlReserveType,
            R.id.rlNaturientValue, R.id.rlShopPrice2})
    public void onMyClick(View v) {
        // Editor rows pass the current value under "data" and start for a result with their own
        // request code, so the reply lands in the matching onActivityResult branch.
        switch (v.getId()) {
            case R.id.ivNewShopPicture:
                // The chosen picture comes back through selectPicCallBack, by way of
                // selectPicManager, not through a tagged branch.
                selectPicManager.selectpic(0, true, 8);
                break;
            case R.id.rlShopName:
                Intent it1 = new Intent(getBaseContext(), GoodsNameActivity.class);
                it1.putExtra("data", name);
                startActivityForResult(it1, goodsnametag);
                break;
            case R.id.rlShopPrice:
                Intent it2 = new Intent(getBaseContext(), GoodsPriceActivity.class);
                it2.putExtra("data", price);
                startActivityForResult(it2, goodspricetag);
                break;
            case R.id.rlShopPrice2:
                Intent it32 = new Intent(getBaseContext(), GoodsVipPriceActivity.class);
                it32.putExtra("data", price2);
                startActivityForResult(it32, goodsprice2tag);
                break;
            case R.id.rlShopCount:
                Intent it3 = new Intent(getBaseContext(), GoodsCountActivity.class);
                it3.putExtra("data", count);
                startActivityForResult(it3, goodscounttag);
                break;
            case R.id.rlShopType:
                Intent it4 = new Intent(getBaseContext(), GoodsSmallCategoryActivity.class);
                it4.putExtra("data", tmpGoodsType);
                startActivityForResult(it4, goodstypetag);
                break;
            case R.id.rlOnLineTime:
                Intent itname6 = new Intent(getBaseContext(), OpenTimeActivity.class);
                // The time editor takes an extra intype of 1 along with the current id and text.
                itname6.putExtra("intype", 1);
                itname6.putExtra("id", shoptime);
                itname6.putExtra("str", shoptimestr);
                startActivityForResult(itname6, goodstimetag);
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
            case R.id.rlNaturientValue:
                // Started without a result, so nothing from it reaches this form.
                startActivity(NutrientActivity.class, null);
                break;
        }
    }
}
