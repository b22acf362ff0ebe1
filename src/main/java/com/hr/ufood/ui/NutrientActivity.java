/*
 * Shows a list of nutrient entries, lets the user pick one and sends it back to the caller.
 * initialized reads the caller's current choice from the "data" extra. initList then fills the
 * list from the JSON cached in ConfigPrefereces and builds the adapter. pull fetches a fresh list
 * through ShopApi, overwriting both the cache and the list. Tapping a row returns that row as the
 * "data" result with RESULT_OK, while the left title text finishes without setting a result.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.NutrientVo;
import com.hr.ufood.adapter.NutrientAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.preferences.ConfigPrefereces;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.MyScrollList;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class NutrientActivity extends HRTitleActivity {

    @ViewInject(R.id._list)
    private MyScrollList lv;

    private NutrientAdapter adapter;
    /**
     * Shared by the adapter and the network callback; it is changed in place so the adapter built
     * in initList keeps seeing the same list object.
     */
    private List<NutrientVo> list = new ArrayList<>();
    /**
     * Entry passed in by the caller; stays null when the extra is missing or is not a NutrientVo,
     * because the exception is swallowed.
     */
    private NutrientVo nutriendVo;

    @Override
    protected void initTitle() {
        setTitleContent("营养成分");
        setTitleTxtLeft("取消");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.nutrient_activity;
    }

    @Override
    protected void initialized() {
        baseInit();
        try { // 异常处理
            nutriendVo = (NutrientVo) getIntent()
                    .getSerializableExtra("data");
        } catch (Exception e) {

        }

        // initList must run before pull so that adapter exists when onSuccess calls
        // notifyDataSetChanged; it also lets cached rows show before the request returns.
        initList();
        pull();
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void titleTxtLeft() {
        super.titleTxtLeft();
        finish();
    }

    @Override
    protected void titleTxtRight() {
        super.titleTxtRight();

    }

    private void pull() {
        new ShopApi().getNutrientgoods(new PanLvApi.ApiCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                // The spinner is shown only when the cache gave no rows; otherwise the cached list
                // stays visible while it refreshes.
                if (list.size() == 0) {
                    showProgressDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                removeProgressDialog();
                String data = ErrorCode.getData(getBaseContext(),
                        responseInfo.result);
                if (!TextUtils.isEmpty(data)) {
                    try { // 异常处理
                        // The raw response is stored before parsing, so the next opening of this
                        // screen can show it at once through initList.
                        ConfigPrefereces.setNutrient(getBaseContext(), data);
                        List<NutrientVo> nutriendVos = JSON.parseArray(data, NutrientVo.class);
                        // Clearing first replaces the cached rows instead of appending the fresh
                        // rows after them.
                        list.clear();
                        list.addAll(nutriendVos);
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                removeProgressDialog();
                showToast_HR(getResources().getString(R.string.toast_network));
            }
        });
    }

    // 初始化列表
    private void initList() {
        String data = ConfigPrefereces.getNutrient(getBaseContext());
        if (!TextUtils.isEmpty(data)) {
            try { // 异常处理

                List<NutrientVo> nutriendVos = JSON.parseArray(data,
                        NutrientVo.class);
                list.addAll(nutriendVos);

            } catch (Exception e) {

            }
        }

        // -1 means no current choice and is passed to the adapter together with the list.
        int id = nutriendVo == null ? -1 : nutriendVo.getNutrient_goods_id();
        adapter = new NutrientAdapter(getBaseContext(), id, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new onItemClickListener());
    }

    private class onItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try { // 异常处理
                Intent intent = new Intent();
                // The row comes from the adapter, so position indexes the same list the adapter
                // displays.
                intent.putExtra("data", (NutrientVo) adapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception e) {

            }
        }
    }
}
