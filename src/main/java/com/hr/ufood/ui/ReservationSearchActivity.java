/*
 * Runs a keyword search over either dishes or shops and shows the results in one of two pull-up
 * paging lists. The type field picks the mode: a popup anchored on rlRight switches it, and the
 * same value is sent to the server and decides which list is visible. A search action resets that
 * mode's page counter to 1 and calls getSearchFoodMethod or getSearchCookMethod. Pulling up
 * advances the counter and fetches the next page. Their callbacks append or replace list data and
 * roll the counter back when a page fails or comes back empty.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.adapter.ReservationFoodAdapter;
import com.hr.ufood.adapter.ReservationOwnAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.OrderApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.AutoCompleteTextView;
import com.hr.ufood.widget.MyPopuWindow;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：搜索
 */
public class ReservationSearchActivity extends HRTitleActivity {


    /**
     * Anchor view for the type popup and also its click target; the popup drops down below it.
     */
    @ViewInject(R.id.rlRight)
    private RelativeLayout rlRight;

    @ViewInject(R.id.tvSeachType)
    private TextView tvSearchType;

    @ViewInject(R.id.ll_search)
    private LinearLayout ll_search;

    /**
     * Holds the keyword for both a fresh search and every later page load, so editing the text
     * between pages changes what the next page searches for.
     */
    @ViewInject(R.id.actvSearch)
    private AutoCompleteTextView actvSearch;
    @ViewInject(R.id.ivClose)
    private ImageView ivClose;


    @ViewInject(R.id.llType)
    private LinearLayout llType;
    @ViewInject(R.id.lvFood)
    private PullToRefreshListView lvFood;

    @ViewInject(R.id.lvCook)
    private PullToRefreshListView lvCook;

    /**
     * Created on first use in showPopu and reused afterwards.
     */
    private MyPopuWindow popuWindow;
    private RelativeLayout rlFood, rlCook;
    /**
     * Search mode: 0 shows and fills the dish list, anything else the shop list. It starts at 1,
     * so the screen opens in shop mode, and it is sent to the server as the search type.
     */
    private int type = 1;
    private ReservationFoodAdapter foodAdapter;
    private List<GoodsVo> foodList;
    /**
     * One-based page of the dish list. It is incremented before a load-more request and
     * decremented again if that page fails or is empty.
     */
    private int currentFoodPage = 1;
    private ReservationOwnAdapter cookAdapter;
    private List<ShopInfoVo> cookList;
    /**
     * One-based page of the shop list, kept the same way as currentFoodPage.
     */
    private int currentCookPage = 1;

    @Override
    protected void initTitle() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reservationsearch;
    }

    @Override
    protected void initialized() {
        init();
        setListener();
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void finish() {
        // Set on the inherited field before delegating to the base finish.
        hasAnimiation_type = 1;
        super.finish();
    }

    /**
     * Applies the starting mode to the label, hint and list visibility, then builds both adapters
     * over lists this activity owns and later mutates in the search callbacks.
     */
    private void init() {
        if (type == 0) {//美食
            tvSearchType.setText("美食");
            actvSearch.setHint(R.string.reservationsearch_actvsearch_food_hint);
            lvFood.setVisibility(View.VISIBLE);
            lvCook.setVisibility(View.GONE);
        } else {//商家
            tvSearchType.setText("店铺");
            actvSearch.setHint(R.string.reservationsearch_actvsearch_own_hint);
            lvFood.setVisibility(View.GONE);
            lvCook.setVisibility(View.VISIBLE);
        }
        actvSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        actvSearch.setFatherLinearLayout(ll_search);
        // Only pull-up is enabled, which is why the pull-down handlers below are empty.
        lvFood.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lvCook.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        foodList = new ArrayList<>();
        cookList = new ArrayList<>();
        // The callback lets a dish row send that item to the cart broadcast without opening its
        // detail page.
        foodAdapter = new ReservationFoodAdapter(getBaseContext(), foodList, new goodsCallBack());
        cookAdapter = new ReservationOwnAdapter(getBaseContext(), cookList);
        lvFood.setAdapter(foodAdapter);
        lvCook.setAdapter(cookAdapter);
    }

    private void setListener() {
        actvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button appears only while there is text; clearing the text through
                // ivClose hides it again through this same watcher.
                if (s.length() > 0) {
                    ivClose.setVisibility(View.VISIBLE);
                } else {
                    ivClose.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        actvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled. It starts a search only when there
                // is text; with empty text it shows a prompt instead.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard(actvSearch);
                    String searchText = actvSearch.getText().toString();
                    if (TextUtils.isEmpty(searchText)) {
                        new SweetAlertDialog(ReservationSearchActivity.this).setTitleText("请输入搜索内容").show();
                    } else {
                        if (type == 0) {//美食
                            // Resetting to page 1 makes the success callback replace the old
                            // results rather than append to them.
                            currentFoodPage = 1;
                            getSearchFoodMethod(String.valueOf(currentFoodPage), searchText);
                        } else {//商家
                            currentCookPage = 1;
                            getSearchCookMethod(String.valueOf(currentCookPage), searchText);
                        }
                        return true;
                    }
                }
                // False tells the view the action was not consumed, so its default handling still
                // runs.
                return false;
            }
        });
        lvFood.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter moves first so the request asks for the next page. For example,
                // after page 2 it asks for page 3, and the callback steps back to 2 if nothing
                // arrives.
                currentFoodPage++;
                getSearchFoodMethod(String.valueOf(currentFoodPage), actvSearch.getText().toString());

            }
        });
        lvCook.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentCookPage++;
                getSearchCookMethod(String.valueOf(currentCookPage), actvSearch.getText().toString());

            }
        });
        lvFood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The list position is treated as one ahead of the adapter index, so position
                    // 3 opens adapter item 2; position 0 is used unchanged. Any exception from the
                    // lookup is swallowed and the tap does nothing.
                    if (position > 0) {
                        position = position - 1;
                    }
                    GoodsVo goodsVo = foodAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putInt("goods_id", goodsVo.getGoods_id());
                    bundle.putSerializable("data", goodsVo);
                    // Passes both the id and the whole item so the detail screen has data before
                    // it loads anything.
                    startActivity(GoodsDetailActivity.class, bundle, 0);
                } catch (Exception e) {

                }

            }
        });
        lvCook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (position > 0) {
                        position = position - 1;
                    }
                    ShopInfoVo shopInfoVo = cookAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("shop_id", shopInfoVo.getShop_id());
                    bundle.putSerializable("data", shopInfoVo);
                    startActivity(OWDetailActivity.class, bundle, 0);
                } catch (Exception e) {

                }
            }
        });
    }

    private void stopFoodRefresh() {
        lvFood.onRefreshComplete();
    }

    private void stopCookRefresh() {
        lvCook.onRefreshComplete();
    }


    /**
     * btnBack closes the screen, rlRight opens the search-type popup and ivClose clears the text.
     */
    @OnClick({R.id.btnBack, R.id.rlRight, R.id.ivClose})
    public void onMyOclick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.rlRight:
                showPopu();
                break;
            case R.id.ivClose:
                // Setting empty text fires the watcher, which hides ivClose.
                actvSearch.setText("");
                break;
        }
    }

    private void showPopu() {
        // The popup and its two row views are looked up once; later calls only show it again.
        if (popuWindow == null) {
            popuWindow = new MyPopuWindow(getBaseContext(), R.layout.popu_reservationsearch_type,
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                    R.style.PopupAnimation, rlRight, Gravity.BOTTOM, 0, 1);
            rlFood = (RelativeLayout) popuWindow.getPopuRootView().findViewById(R.id.rlFood);
            rlCook = (RelativeLayout) popuWindow.getPopuRootView().findViewById(R.id.rlCook);
        }
        popuWindow.showDropDown();

        // Both row listeners are reattached on every show, replacing the previous ones.
        rlFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSearchType.setText("美食");
                actvSearch.setHint(R.string.reservationsearch_actvsearch_food_hint);
                lvFood.setVisibility(View.VISIBLE);
                lvCook.setVisibility(View.GONE);
                // Switching mode only changes which list is shown and the type sent next time.
                // Existing results and page counters stay as they were until the next search.
                type = 0;
                if (popuWindow != null) {
                    popuWindow.dismiss();
                }
            }
        });
        rlCook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSearchType.setText("大厨");
                actvSearch.setHint(R.string.reservationsearch_actvsearch_own_hint);
                lvFood.setVisibility(View.GONE);
                lvCook.setVisibility(View.VISIBLE);
                type = 1;
                if (popuWindow != null) {
                    popuWindow.dismiss();
                }
            }
        });
    }

    private void getSearchFoodMethod(final String currenFoodPage, String keyword) {
        // Falls back to 0 when there is no user info.
        int vip = getUserInfoVo() == null ? 0 : getUserInfoVo().getVip();
        String lat = "0";
        String lng = "0";
        // Without a stored location, "0" is sent for both coordinates.
        if (HRConstants.tmplatLng != null) {
            lat = String.valueOf(HRConstants.tmplatLng.latitude);
            lng = String.valueOf(HRConstants.tmplatLng.longitude);
        }
        // Sends the current type field, not a fixed dish value, so it carries whatever mode is
        // active when the request is made.
        new OrderApi().getSearchContent(String.valueOf(type), currenFoodPage, keyword, vip, lat, lng, new PanLvApi.ApiCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                stopFoodRefresh();
                removeProgressDialog();
                // An empty result from ErrorCode.getData is treated as "no more rows".
                String data = ErrorCode.getData(getBaseContext(), responseInfo.result);
                if (TextUtils.isEmpty(data)) {
                    // On an empty later page the counter steps back, for example from 4 to 3, so
                    // the next pull retries page 4. An empty first page clears the list instead.
                    if (currentFoodPage > 1) {
                        currentFoodPage--;
                    } else {
                        foodList.clear();
                        foodAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Reads the activity field rather than the page string passed in. Page 1
                    // replaces the list; higher pages append to it.
                    if (ReservationSearchActivity.this.currentFoodPage == 1) {
                        foodList.clear();
                    }
                    List<GoodsVo> goodsVos = JSON.parseArray(data, GoodsVo.class);
                    foodList.addAll(goodsVos);
                    foodAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // A failed later page rolls the counter back the same way an empty one does; page
                // 1 stays at 1.
                if (currentFoodPage > 1) {
                    currentFoodPage--;
                }
                stopFoodRefresh();
                removeProgressDialog();
            }
        });

    }

    private void getSearchCookMethod(final String curretnCookPage, String keyword) {
        int vip = getUserInfoVo() == null ? 0 : getUserInfoVo().getVip();
        String lat = "0";
        String lng = "0";
        if (HRConstants.tmplatLng != null) {
            lat = String.valueOf(HRConstants.tmplatLng.latitude);
            lng = String.valueOf(HRConstants.tmplatLng.longitude);
        }
        new OrderApi().getSearchContent(String.valueOf(type), curretnCookPage, keyword, vip, lat, lng, new PanLvApi.ApiCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                stopCookRefresh();
                removeProgressDialog();
                String data = ErrorCode.getData(getBaseContext(), responseInfo.result);
                // Unlike the dish search, an empty first page leaves the earlier shop results on
                // screen.
                if (TextUtils.isEmpty(data)) {
                    if (currentCookPage > 1) {
                        currentCookPage--;
                    }
                } else {
                    List<ShopInfoVo> shopInfoVos = JSON.parseArray(data, ShopInfoVo.class);
                    if (currentCookPage == 1) {
                        cookList.clear();
                    }
                    cookList.addAll(shopInfoVos);
                    cookAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (currentCookPage > 1) {
                    currentCookPage--;
                }
                stopCookRefresh();
                removeProgressDialog();
            }
        });
    }

    /**
     * Handles the adapter's per-row action by broadcasting the dish at that position with a
     * quantity of 1.
     */
    private class goodsCallBack implements Interface.GoodsCallBack {

        @Override
        public void ActionItemClink(int postion) {
            try {
                GoodsVo goodsVo = foodAdapter.getItem(postion);
                // Receivers of this action are registered elsewhere; the extras "data" and "num"
                // are the contract with them.
                Intent intent = new Intent("com.hr.ufood.ACTION_buycar");
                intent.putExtra("data", goodsVo);
                intent.putExtra("num", 1);
                sendBroadcast(intent);
            } catch (Exception e) {

            }
        }
    }
}
