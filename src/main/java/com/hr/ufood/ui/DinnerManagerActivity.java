/*
 * Lists the current shop's dinners, which are the GoodsVo rows whose goods_class is 1, and opens
 * the editor for a tapped row or the add screen from the title bar. Cached rows are read from the
 * local database into the adapter first. getDinnerManager() then fetches the server list, hands it
 * to the adapter and replaces the cached rows with it. A receiver re-runs that fetch whenever the
 * add-dinner success broadcast arrives. It is registered in initialized() and removed in
 * onDestroy().
 */
package com.hr.ufood.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.adapter.DinnerManagerAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 饭局管理
 */
public class DinnerManagerActivity extends HRTitleActivity {

  @ViewInject(R.id.dinnermanager_list)
  private PullToRefreshListView lvList;
  private DinnerManagerAdapter dinnerManagerAdapter;

  private BroadcastReceiver receiver;
  /**
   * Holds only the database rows loaded in init(). It decides whether the first fetch shows a
   * progress dialog.
   */
  private List<GoodsVo> list = new ArrayList<GoodsVo>();

  @Override
  protected void initTitle() {
    setBtnBack();
    setTitleContent("饭局管理");
    setTitleTxtRight("添加");
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_dinnermanager;
  }

  @Override
  protected void initialized() {
    baseInit();
    // init() must run before getDinnerManager(), because the fetch callback uses
    // dinnerManagerAdapter.
    init();
    setListener();
    getDinnerManager();
    receiver = new MyBroadcast();
    registerReceiver();
  }

  private class MyBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Only this action triggers a refresh, and it is the one action registered in
      // registerReceiver().
      if ("com.hr.ufood.ACTION_SUCCESS_add_dinner".equals(action)) {
        getDinnerManager();
      }
    }
  }

  @Override
  public void onDestroy() {
    unregisterRecevier();
    super.onDestroy();
  }

  private void registerReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.hr.ufood.ACTION_SUCCESS_add_dinner");
    registerReceiver(receiver, filter);
  }

  private void unregisterRecevier() {
    // Exceptions are swallowed, so an unregister that fails, for example because the receiver was
    // never registered, does not stop onDestroy from finishing.
    try {
      unregisterReceiver(receiver);
    } catch (Exception e) {
    }
  }

  private void init() {
    // Pull gestures are turned off; refreshes come only from the initial fetch and the broadcast.
    lvList.setMode(PullToRefreshBase.Mode.DISABLED);
    getData();
    dinnerManagerAdapter = new DinnerManagerAdapter(getBaseContext(), list);
    lvList.setAdapter(dinnerManagerAdapter);
  }

  // 读取DB
  private void getData() {
    List<GoodsVo> dinnerManagerVos = new ArrayList<GoodsVo>();
    try {
      dinnerManagerVos =
          getDB().findAll(
              Selector.from(GoodsVo.class).where("goods_class", "=", 1));
    } catch (DbException e) {
    }
    // On a database error the list stays empty and the screen waits for the network result.
    if (dinnerManagerVos != null) {
      list.addAll(dinnerManagerVos);
    }
  }

  @Override
  protected void requestData() {
  }

  @Override
  protected void titleTxtRight() {
    super.titleTxtRight();
    startActivity(AddDinnerActivity.class, null);
  }

  private void setListener() {
    lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        // The row id, not the position, is used as the adapter index. Rows that report a negative
        // id, such as list headers, open nothing.
        if (id >= 0) {
          int realPosition = (int) id;
          Intent intent = new Intent();
          intent.setClass(getBaseContext(), EditDinnerManagerActivity.class);
          intent.putExtra("dinnermanagervo",
              dinnerManagerAdapter.getItem(realPosition));
          startActivity(intent);
        }
      }
    });
  }

  // 获取饭局管理
  private void getDinnerManager() {
    new ShopApi().getDinnerManager(getShopInfoVo().getShop_id(),
        new PanLvApi.ApiCallBack() {

          @Override
          public void onStart() {
            super.onStart();
            // The dialog shows only when the cache gave nothing to display, so cached rows stay
            // visible without a spinner during a refresh.
            if (list.size() == 0)
              showProgressDialog();
          }

          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            removeProgressDialog();
            String data =
                ErrorCode.getData(getBaseContext(), responseInfo.result);
            if (!TextUtils.isEmpty(data)) {
              String dinnerData = JSON.parseObject(data).getString("goods_detail");
              List<GoodsVo> listData =
                  JSON.parseArray(dinnerData, GoodsVo.class);
              // A null parse result, for example when "goods_detail" is absent, leaves both the
              // adapter and the database untouched.
              if (listData != null) {
                dinnerManagerAdapter.setList(listData);
                dinnerManagerAdapter.notifyDataSetChanged();
                // 存入数据库
                try {
                  // Old dinner rows are deleted and the new list is saved, so the cache mirrors
                  // the latest server list. An error here is only logged, and the adapter already
                  // shows the new data.
                  getDB().delete(GoodsVo.class, WhereBuilder.b("goods_class", "=", 1));
                  getDB().saveAll(listData);
                } catch (DbException e) {
                  e.printStackTrace();
                }
              }
            }

          }

          @Override
          public void onFailure(HttpException error, String message) {
            super.onFailure(error, message);
            // On failure the cached rows stay on screen unchanged.
            removeProgressDialog();
          }
        });

  }

}
