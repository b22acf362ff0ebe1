/*
 * Lets the user pick several time slots from a server list and returns their ids and names as
 * comma-separated strings. initialized reads the intype switch (0 opening hours, 1 supply hours,
 * used only for the title) and the previous "id" and "str" strings, then pull fetches the slots
 * through ShopApi. Only a successful response makes initList build the adapter and pre-select the
 * previous ids, so confirming sends no result until data has loaded. Row taps are forwarded to the
 * adapter, and titleTxtRight reads its _select set back.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.OpenTimeVo;
import com.hr.ufood.adapter.OpenDayAdapter;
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

public class OpenTimeActivity extends HRTitleActivity {

    @ViewInject(R.id.openday_list)
    private MyScrollList lv;

    private OpenDayAdapter adapter;
    private List<OpenTimeVo> list = new ArrayList<>();
    /**
     * Comma-separated ids of the slots chosen earlier; becomes null if the extra is absent, which
     * TextUtils.isEmpty in initList treats like empty.
     */
    private String id = "";
    /**
     * Comma-separated names that go with id; pre-selection happens only when both strings are
     * non-empty.
     */
    private String str = "";

    private int nIntype = 0; // 0 营业时间 1 供应时间

    @Override
    protected void initTitle() {
        setBtnBack();
        if (nIntype == 1) {
            setTitleContent("供应时间");
        } else {
            setTitleContent("营业时间");
        }

        setTitleTxtRight("确定");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.openday_activity;
    }

    @Override
    protected void initialized() {
        try { // 异常处理
            nIntype = getIntent().getIntExtra("intype", 0);
            id = getIntent().getStringExtra("id");
            str = getIntent().getStringExtra("str");
        } catch (Exception e) {

        }

        baseInit();
        pull();
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void titleTxtRight() {
        super.titleTxtRight();
        // adapter stays null until the first successful load, so confirming earlier leaves the
        // screen open.
        if (adapter != null) {
            StringBuffer sb = new StringBuffer();
            StringBuffer sb_str = new StringBuffer();
            // Walking list rather than the selection keeps the output in server order and leaves
            // out selected ids that are not in the list.
            for (OpenTimeVo openTimeVo : list) {
                if (adapter._select.contains(openTimeVo.getGoods_time_id())) {
                    sb.append(",").append(openTimeVo.getGoods_time_id());
                    sb_str.append(",").append(openTimeVo.getGoods_time_name());
                }
            }
            String id = sb.toString(), str = sb_str.toString();
            // Each entry was prefixed with a comma, so the first character is dropped: selecting
            // ids 3 and 7 builds ",3,7" and returns "3,7"; with nothing selected both extras are
            // empty strings.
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
        new ShopApi().getOpenTime(new PanLvApi.ApiCallBack() {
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
                        List<OpenTimeVo> openTimeVos = JSON.parseArray(data,
                                OpenTimeVo.class);
                        // list is only appended to, which relies on pull being called once, from
                        // initialized.
                        list.addAll(openTimeVos);
                        initList();

                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // On failure the dialog is dismissed but no adapter is built, so the list stays
                // empty and confirm sends nothing back.
                removeProgressDialog();
            }
        });
    }

    // 初始化列表
    private void initList() {
        adapter = new OpenDayAdapter(getBaseContext(), list);
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(str)) {
            String[] idArray = id.split(",");

            for (String i : idArray) {
                try { // 异常处理
                    // Pieces that are not integers throw and are skipped: "3,,7" splits into "3",
                    // "" and "7", and pre-selects 3 and 7.
                    int index = Integer.parseInt(i);
                    adapter._select.add(index);
                } catch (Exception e) {

                }
            }


            String[] strArray = str.split(",");

            for (String i : strArray) {
                try { // 异常处理
                    // Names are added as given, without being matched to the ids parsed above.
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
                // The adapter keeps the selection state; this listener only forwards the tapped
                // position.
                adapter.checked(position);
            }

        }
    }
}
