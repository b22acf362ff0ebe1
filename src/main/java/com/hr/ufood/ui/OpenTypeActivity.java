/*
 * Lets the user pick several business categories from a server list and returns their ids and
 * names as comma-separated strings. initialized reads the previous "id" and "str" extras, then
 * pull fetches the categories through ShopApi. Only after a successful response does initList
 * build the adapter and pre-select the previous ids, so the confirm button sends nothing while
 * loading or after a failure. Row taps go to the adapter's checked method, and titleTxtRight
 * collects the categories whose ids are in the adapter's _select set.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.OpenTypeVo;
import com.hr.ufood.adapter.OpenTypeAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.MyScrollList;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class OpenTypeActivity extends HRTitleActivity {

    @ViewInject(R.id.openday_list)
    private MyScrollList lv;

    private OpenTypeAdapter adapter;
    private List<OpenTypeVo> list = new ArrayList<>();
    /**
     * Comma-separated category ids chosen earlier; null when the extra is missing, which the
     * isEmpty check in initList handles like empty.
     */
    private String id = "";
    /**
     * Comma-separated names for those ids; pre-selection needs both strings to be non-empty.
     */
    private String str = "";

    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("营业范围");
        setTitleTxtRight("确定");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.openday_activity;
    }

    @Override
    protected void initialized() {
        baseInit();
        try { // 异常处理
            id = getIntent().getStringExtra("id");
            str = getIntent().getStringExtra("str");
        } catch (Exception e) {

        }

        pull();
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void titleTxtRight() {
        super.titleTxtRight();
        // Without a loaded list there is no adapter, so the screen stays open and no result is
        // set.
        if (adapter != null) {
            StringBuffer sb = new StringBuffer();
            StringBuffer sb_str = new StringBuffer();
            // Output follows the order of list, and selected ids with no matching category are not
            // returned.
            for (OpenTypeVo openTypeVo : list) {
                if (adapter._select.contains(openTypeVo.getGoods_category_id())) {
                    sb.append(",").append(openTypeVo.getGoods_category_id());
                    sb_str.append(",").append(openTypeVo.getGoods_category_name());
                }
            }
            String id = sb.toString(), str = sb_str.toString();
            // Strips the leading comma added in the loop: ids 2 and 5 build ",2,5" and return
            // "2,5"; an empty selection returns two empty strings.
            if (!TextUtils.isEmpty(id)) id = id.substring(1);
            if (!TextUtils.isEmpty(str)) str = str.substring(1);

            Intent intent = new Intent();
            intent.putExtra("id", id);
            intent.putExtra("str", str);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void pull() {
        new ShopApi().getOpenType(new PanLvApi.ApiCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                removeProgressDialog();
                String data = ErrorCode.getData(getBaseContext(),
                        responseInfo.result);
                if (!TextUtils.isEmpty(data)) {
                    try { // 异常处理
                        List<OpenTypeVo> openRangeVos = JSON.parseArray(data,
                                OpenTypeVo.class);
                        // The list is appended to and the adapter is rebuilt on each success,
                        // which relies on pull running once from initialized.
                        list.addAll(openRangeVos);
                        initList();

                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // No adapter exists after a failure, so taps and confirm have no effect.
                removeProgressDialog();
            }
        });
    }

    // 初始化列表
    private void initList() {
        adapter = new OpenTypeAdapter(getBaseContext(), list);
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(str)) {
            String[] idArray = id.split(",");

            for (String i : idArray) {
                try { // 异常处理
                    // A piece that is not an integer, such as the empty middle of "2,,5", throws
                    // and is skipped, leaving 2 and 5 selected.
                    adapter._select.add(Integer.parseInt(i));
                } catch (Exception e) {

                }
            }


            String[] strArray = str.split(",");

            for (String i : strArray) {
                try { // 异常处理
                    // Names are copied unchanged and are not checked against the ids.
                    adapter._select_str.add(i);
                } catch (Exception e) {

                }
            }
        }
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new onItemClickListener());
    }

    private class onItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (adapter != null) {
                // Selection state lives in the adapter; only the row position is passed on.
                adapter.checked(position);
            }
        }
    }
}
