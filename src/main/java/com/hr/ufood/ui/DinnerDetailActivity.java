/*
 * Shows the details of one dinner, identified by the "goods_id" extra, and lets the user ask to
 * join it or open its comments. The GoodsVo passed in the intent fills the header fields at once,
 * then pull() fetches the full record and fills the description, nutrient and participant lists
 * and the latest comment. The activity must stay open while pull() runs, because its callback
 * writes back into goodsVo and the three list fields. Only after that callback succeeds does
 * initList() attach adapters to those lists.
 */
package com.hr.ufood.ui;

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
import com.hr.ufood.Vo.DinnerDetailUserVo;
import com.hr.ufood.Vo.GoodsCommentVo;
import com.hr.ufood.Vo.GoodsDescVo;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.NutrientInfoVo;
import com.hr.ufood.adapter.DinnerDetailUserAdapter;
import com.hr.ufood.adapter.GoodsDescAdapter;
import com.hr.ufood.adapter.NutriendInfoAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.GoodsApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.pulltozoomview.PullToZoomScrollViewEx;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.MyScrollGridView;
import com.hr.ufood.widget.MyScrollList;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class DinnerDetailActivity extends HRTitleActivity {

  /**
   * Set from the intent; -1 means the extras were present but held no "goods_id", and the screen
   * closes.
   */
  private int goodsId;
  /**
   * Starts as the intent's copy and is replaced by the server copy on a successful pull(); the
   * join button forwards whatever value it holds then.
   */
  private GoodsVo goodsVo;
  private GoodsDescAdapter adapter_desc;
  private NutriendInfoAdapter adapter_nutrient;
  private DinnerDetailUserAdapter adapter_user;

  @ViewInject(R.id._desclist)
  private MyScrollList lvDesc; // 描述列表
  @ViewInject(R.id._nutrient)
  private MyScrollList lvNutrient; // 营养成分
  @ViewInject(R.id._user)
  private MyScrollGridView gvUser; // 参与人GirdView
  @ViewInject(R.id._comments)
  private MyScrollList lvComments; // 评论
  private HR_ImageLoader hr_ImageLoader;

  /**
   * These three lists are filled once in pull() before their adapters are created, so the adapters
   * read already-populated lists.
   */
  private List<GoodsDescVo> list_desc = new ArrayList<GoodsDescVo>();
  private List<NutrientInfoVo> list_nutriendVo = new ArrayList<NutrientInfoVo>();
  private List<DinnerDetailUserVo> list_user = new ArrayList<DinnerDetailUserVo>();

  @ViewInject(R.id.scroll_view)
  private PullToZoomScrollViewEx scrollView;
  @ViewInject(R.id.dinner_image)
  private ImageView ivImg; // 餐品图片
  @ViewInject(R.id.dinner_name)
  private TextView tvName; // 名称
  @ViewInject(R.id.dinner_num)
  private TextView tvNum; // 数量
  @ViewInject(R.id.dinner_time)
  private TextView tvTime; // 时间
  @ViewInject(R.id.dinner_price)
  private TextView tvPrice; // 价格
  @ViewInject(R.id.dinner_desc)
  private TextView tvDesc; // 描述
  @ViewInject(R.id.dinner_addr)
  private TextView tvAddr; // 殿堂地址

  @ViewInject(R.id.goodscommentsdetail_item_head)
  private ImageView ivCommentHead; // 评论头像
  @ViewInject(R.id.goodscommentsdetail_item_name)
  private TextView tvCommentName;  // 评论用户名
  @ViewInject(R.id.goodscommentsdetail_item_content)
  private TextView tvCommentContent; // 评论内容
  @ViewInject(R.id._comments_count)
  private TextView tvCommentCount;
  @ViewInject(R.id.goodscommentsdetail_item_layout)
  private RelativeLayout rlComments;

  @Override
  protected void initTitle() {
    setBtnBack();
    setTitleContent("饭局详情");
    setTitleTxtRight("分享");
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.dinnerdetail_activity;
  }

  @Override
  protected void initialized() {
    // Any failure while reading the extras is ignored, so a missing "data" entry just leaves
    // goodsVo null and initData() draws nothing yet.
    baseInit();
    try {
      Bundle bundle = getIntent().getExtras();
      goodsId = bundle.getInt("goods_id", -1);
      goodsVo = (GoodsVo)bundle.getSerializable("data");
    } catch (Exception e) {
    }
    if (goodsId == -1) {
      finish();
    } else {
      baseInit();
      hr_ImageLoader = new HR_ImageLoader();
      // Size the header before filling it, then show the intent data, then start the network load
      // that refines it.
      initView();
      initData();
      pull();
    }
  }

  @Override
  protected void requestData() {
  }

  @Override
  protected void titleTxtRight() {
    super.titleTxtRight();
    showToast_HR("分享");
  }

  @OnClick({R.id.dinnerdetail_applyjoin, R.id.goodscommentsdetail_item_layout})
  public void myclink(View v) {
    switch (v.getId()) {
    case R.id.dinnerdetail_applyjoin:
      // 申请参加
      if (!MyApplication.getInstance().isLogin()) {
        // Users who are not logged in go to the login screen instead of the join form, and the
        // dinner is not forwarded.
        startActivity(LoginActivity.class, null, 1);
      } else {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", goodsVo);
        startActivity(ApplyJoinActivity.class, bundle);
      }
      break;
    case R.id.goodscommentsdetail_item_layout:
      // The comments screen only needs the id and loads its own data from it.
      Bundle bundle = new Bundle();
      bundle.putInt("goods_id", goodsId);
      startActivity(GoodsCommentsActivity.class, bundle);
      break;
    default:
      break;
    }
  }

  /**
   * 头图设为屏幕宽度的正方形
   */
  private void initView() {
    // Both sides of the header are set to the screen width, so a 1080-pixel-wide display gets a
    // 1080x1080 zoomable header.
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int heightPixels = metrics.heightPixels;
    int mScreenWidth = metrics.widthPixels;
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(mScreenWidth, mScreenWidth);

    scrollView.setHeaderLayoutParams(params);
  }

  /**
   * Runs twice: once with the intent's GoodsVo and again after pull() replaces it, overwriting the
   * same views. A failure part way leaves the fields set so far and skips the rest.
   */
  private void initData() {
    if (goodsVo != null) {
      try {
        hr_ImageLoader.loadImage(goodsVo.getGoods_default_pic(), ivImg);
        tvName.setText(goodsVo.getGoods_name());
        // Shown as sold over stock, for example 3 sold of 10 gives "3/10".
        tvNum.setText(goodsVo.getSold() + "/" + goodsVo.getStock());
        tvTime.setText(goodsVo.getGoods_category_name());
        // The price value is divided by 100 before display.
        tvPrice.setText((goodsVo.getGoods_price() / 100) + "");
        tvDesc.setText(goodsVo.getGoods_desc());
        // The address is the province, city, district and street joined with no separators.
        tvAddr.setText(goodsVo.getProvince_name() + goodsVo.getCity_name()
            + goodsVo.getDistrict_name() + goodsVo.getAddress());
      } catch (Exception e) {
      }
    }
  }

  /**
   * Called only after pull() has filled the lists, so each adapter is built over its final
   * contents.
   */
  private void initList() {
    adapter_desc = new GoodsDescAdapter(getBaseContext(), list_desc);
    lvDesc.setAdapter(adapter_desc);
    adapter_nutrient =
        new NutriendInfoAdapter(getBaseContext(), list_nutriendVo);
    lvNutrient.setAdapter(adapter_nutrient);
    adapter_user = new DinnerDetailUserAdapter(getBaseContext(), list_user);
    gvUser.setAdapter(adapter_user);
  }

  private void pull() {
    new GoodsApi().getGoodsOtherInfo(goodsId + "",
        new PanLvApi.ApiCallBack() {

          @Override
          public void onStart() {
            super.onStart();
            showProgressDialog();
          }

          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // The dialog is dismissed before parsing, so a parse failure later in this method
            // leaves no dialog and only the intent data on screen.
            removeProgressDialog();
            String data = ErrorCode.getData(getBaseContext(), responseInfo.result);
            if (!TextUtils.isEmpty(data)) {
              try {
                // The response must hold "goods_infor" plus three arrays. If any array key is
                // missing, getJSONArray yields null, the next call throws, and the empty catch
                // drops the whole update.
                JSONObject jsonObject = JSON.parseObject(data);
                GoodsVo _goodsVo =
                    JSON.parseObject(jsonObject.getString("goods_infor"),
                        GoodsVo.class);

                List<NutrientInfoVo> nutriendVos =
                    JSON.parseArray(jsonObject.getJSONArray("goods_nutrient")
                        .toJSONString(), NutrientInfoVo.class);
                List<GoodsDescVo> goodsDescVos =
                    JSON.parseArray(jsonObject.getJSONArray("goods_desc")
                        .toJSONString(), GoodsDescVo.class);
                List<DinnerDetailUserVo> detailUserVos =
                    JSON.parseArray(jsonObject.getJSONArray("goods_orderuser")
                        .toJSONString(), DinnerDetailUserVo.class);

                // A response without a goods record closes the screen, even when the intent had
                // supplied one.
                if (_goodsVo == null) {
                  showToast_HR("数据获取错误！");
                  finish();
                } else {
                  goodsVo = _goodsVo;
                  list_desc.addAll(goodsDescVos);
                  list_nutriendVo.addAll(nutriendVos);
                  list_user.addAll(detailUserVos);
                  initData();
                  initList();

                  JSONObject jsonObject2 =
                      jsonObject.getJSONObject("goods_comments");
                  // An absent or empty "goods_comments" object hides the comment row and shows the
                  // no-comments label. Otherwise the row shows the total from "counts" and the
                  // single comment in "content".
                  if (jsonObject2 != null && jsonObject2.size() != 0) {
                    int counnt = jsonObject2.getIntValue("counts");
                    GoodsCommentVo goodsCommentVo =
                        JSON.parseObject(jsonObject2.getString("content"),
                            GoodsCommentVo.class);

                    rlComments.setVisibility(View.VISIBLE);
                    tvCommentCount.setText("评论(" + counnt + ")");
                    hr_ImageLoader.loadImage(goodsCommentVo.getHead_picture(),
                        ivCommentHead);
                    tvCommentName
                        .setText(goodsCommentVo.getNick_name());
                    tvCommentContent.setText(goodsCommentVo.getContent());
                  } else {
                    tvCommentCount.setText("暂无评论");
                    rlComments.setVisibility(View.GONE);
                  }
                }

              } catch (Exception e) {
              }
            }
          }

          @Override
          public void onFailure(HttpException error, String message) {
            super.onFailure(error, message);
            removeProgressDialog();
            // The failure toast appears only when there was no intent data to fall back on;
            // otherwise the screen keeps showing the intent's fields silently.
            if (goodsVo == null)
              showToast_HR("抱歉，加载失败！");
          }

        });
  }

}
