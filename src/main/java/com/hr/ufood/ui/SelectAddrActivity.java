/*
 * Lists the user's saved addresses and returns the tapped one to the calling screen as an OK
 * result with the address in "data". The list loads in onResume and on pull-down, and each
 * non-empty server reply replaces the adapter contents and the local AddressVo table.
 */
package com.hr.ufood.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.AddressVo;
import com.hr.ufood.adapter.SelectAddrAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：地址
 */
public class SelectAddrActivity extends HRTitleActivity {


    @ViewInject(R.id.address_list)
    private PullToRefreshListView lvList;
    private SelectAddrAdapter adapter;
    /**
     * The adapter starts with this list, but pull() hands it a new list through setList, so later
     * changes to this field are not shown.
     */
    List<AddressVo> list=new ArrayList<AddressVo>();
    private UserInfoApi _userInfoApi;
    @ViewInject(R.id.address_add)
    private LinearLayout llAdd;

    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("地址选择");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.selectaddr_activity;
    }

    @Override
    protected void initialized() {

        baseInit();
        _userInfoApi = new UserInfoApi();
        initList();
        setListener();
    }

    @Override
    protected void requestData() {

    }
    /**
     * Reloading on every resume makes an address added in AddAddressActivity appear when that
     * screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        pull();
    }
    private void initList() {
        adapter = new SelectAddrAdapter(getBaseContext(), list);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new onItemClickListenerd());
    }

    private void setListener() {
        // Pull-down refresh just repeats the same request as onResume.
        lvList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pull();
            }
        });
    }

    private void stopRefresh() {
        lvList.onRefreshComplete();
    }

    @OnClick({R.id.address_add})
    public void myclink(View v) {
        if (llAdd == v) {
            startActivity(AddAddressActivity.class,null);
        }
    }

    public  void pull(){
        // getUserInfoVo() must return a user here, because its uid is read without a null check.
        _userInfoApi.getMyAddr(getUserInfoVo().getUid(), new PanLvApi.ApiCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                stopRefresh();
                String data = ErrorCode.getData(getBaseContext(), responseInfo.result);
                // An empty reply keeps whatever list is already shown and leaves the cache
                // untouched.
                if (!TextUtils.isEmpty(data)) {
                    List<AddressVo>listData=JSON.parseArray(data,AddressVo.class);
                    adapter.setList(listData);
                    adapter.notifyDataSetChanged();
                    try {
                        // The table is emptied before saving, so the cache matches the latest
                        // reply. A DbException is only logged, and the list on screen has already
                        // been updated.
                        getConfigDB().deleteAll(AddressVo.class);
                        getConfigDB().saveAll(listData);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                stopRefresh();
            }
        });
    }

    private class onItemClickListenerd implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
                // Subtracts one from the list position, so position 1 returns adapter item 0; an
                // exception from the lookup is swallowed and the screen stays open.
                AddressVo addressVo = adapter.getItem(position-1);
                Intent intent=new Intent();
                intent.putExtra("data",addressVo);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }catch (Exception e){

            }
        }
    }
}
