/*
 * Lists the locally stored chat sessions, leaving out those with pushType 2, ordered by updateTime
 * descending. A background task loads them from the database into list, which SessionAdapter
 * displays. A receiver registered in initialized() and removed in onDestroy() merges each
 * new-message broadcast into the same list. Tapping a row opens ChatActivity and clears its unread
 * count, while long-pressing asks for confirmation and deletes the session through SessionManager.
 */
package com.hr.ufood.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.hr.ufood.Vo.SessionList;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.adapter.SessionAdapter;
import com.hr.ufood.manager.SessionManager;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.MyScrollList;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.tool.Toolkit;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息会话列表
 */
public class SessionListActivity extends HRTitleActivity {

    @ViewInject(R.id.session_list_lv)
    private MyScrollList listMsgView;

    /**
     * Backing list shared by the adapter, the load task, the delete task and the receiver; each
     * changes it on the UI thread and then notifies the adapter.
     */
    private List<SessionList> list = new ArrayList<>();
    private SessionAdapter adapter;
    private BroadcastReceiver receiver;
    private SessionManager sessionManager;
    /**
     * Session picked by the last long-press, kept until the delete dialog is confirmed.
     */
    private SessionList tmpSessionList;

    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("消息列表");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sessionlist_activity;
    }

    @Override
    protected void initialized() {
        baseInit();
        // The receiver is created first because registerReceiver() passes this field.
        receiver = new MyBroadcastReceiver();
        registerReceiver();
        // SessionManager is built after baseInit() because it needs the database from the base
        // activity.
        sessionManager = new SessionManager(getDB(), getBaseContext());
        // initList must run before initListValue, which returns early while adapter is null.
        initList();
        initListValue();
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hr.ufood.ACTION_NEW_MESSAGE");
        // The filter holds only the new-message action.
        Toolkit.registerNotExported(this, receiver, filter);
    }

    /**
     * 取消注册广播
     */
    private void unregisterReceiver() {
        // Exceptions are swallowed so that a receiver which was never registered does not break
        // onDestroy.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化列表
     */
    private void initList() {
        adapter = new SessionAdapter(getBaseContext(), list);
        listMsgView.setAdapter(adapter);
        listMsgView.setOnItemClickListener(new onItemClickListener());
        listMsgView.setOnItemLongClickListener(new onItemLongClickListener());
    }

    /**
     * 删除消息
     */
    private void delAction() {
        // With no session picked there is nothing to delete, so the user sees a failure toast.
        if (tmpSessionList != null) {
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // The row is removed on the UI thread after the background delete finishes.
                    // The Boolean from delSessionList is not checked.
                    list.remove(tmpSessionList);
                    adapter.notifyDataSetChanged();
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    // Runs off the UI thread and reads tmpSessionList at the moment it runs.
                    return sessionManager.delSessionList(tmpSessionList);
                }
            }.execute();
        } else {
            showToast("删除失败!");
        }

    }

    /**
     * 加载会话数据
     */
    private synchronized void initListValue() {
        // Does nothing until initList() has created the adapter.
        if (adapter != null) {
            new AsyncTask<Void, Void, List<SessionList>>() {

                @Override
                protected void onPostExecute(List<SessionList> result) {
                    super.onPostExecute(result);
                    // The list is cleared and refilled only in onPostExecute, so the adapter never
                    // sees a half-built list.
                    list.clear();
                    list.addAll(result);
                    adapter.notifyDataSetChanged();
                }

                @Override
                protected List<SessionList> doInBackground(Void... params) {
                    List<SessionList> lists = new ArrayList<>();
                    // A query error or no rows gives an empty list, which clears the screen.
                    try {
                        List<SessionList> sessionLists = getDB().findAll(Selector.from(SessionList.class).where("pushType", "!=", 2).orderBy("updateTime", true));
                        if (sessionLists != null && sessionLists.size() > 0) {
                            lists.addAll(sessionLists);
                        }
                    } catch (Exception e) {
                    }
                    return lists;
                }
            }.execute();
        }
    }

    /**
     * 删除弹窗
     */
    private void showPopu() {
        new SweetAlertDialog(SessionListActivity.this)
                .setTitleText("温馨提示")
                .setContentText("你要删掉此消息记录吗？")
                .setCancelText("保留")
                .setConfirmText("删除")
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
                        delAction();
                    }
                }).show();
    }

    /**
     * 消息监听接收
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.hr.ufood.ACTION_NEW_MESSAGE".equals(action)) {
                // Sends out a refresh action for other receivers before merging the session here.
                sendBroadcast(new Intent("com.hr.ufood.ACTION_REFRESH_SESSION"));
                SessionList sessionList = (SessionList) intent
                        .getSerializableExtra("ACTION_NEW_MESSAGE_SESSTION_TAG");
                if (sessionList != null) {
                    // Sessions with pushType 2 are skipped, matching the filter used by the
                    // database query.
                    if (sessionList.getPushType() != 2) {
                        // Matching uses SessionList's equals. A match is replaced in place, so a
                        // known session at index 3 stays at index 3 with its new data; an unknown
                        // session is inserted at the top.
                        int index = list.indexOf(sessionList);
                        if (index != -1) {
                            list.remove(list.get(index));
                            list.add(index, sessionList);
                        } else {
                            list.add(0, sessionList);
                        }
                        adapter.notifyDataSetInvalidated();
                    }
                }
            }
        }
    }

    /**
     * 列表点击事件
     */
    private class onItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            SessionList sessionList = adapter.getItem(position);
            if (sessionList != null) {
                // Without an fuid no chat can be opened, so the tap is ignored.
                String fuid = adapter.getItem(position).getFuid();
                if (!TextUtils.isEmpty(fuid)) {
                    UserInfoVo userInfoVo = null;
                    try {
                        // A lookup error is printed and then handled like a missing user.
                        userInfoVo = getDB().findById(UserInfoVo.class, fuid);
                    } catch (DbException e1) {
                        e1.printStackTrace();
                    }
                    Intent intent = new Intent(getBaseContext(), ChatActivity.class);
                    // With no stored user, a minimal UserInfoVo is built from the session's fuid,
                    // name and head picture, so ChatActivity still receives data.
                    if (userInfoVo == null) {
                        userInfoVo = new UserInfoVo();
                        userInfoVo.setUid(fuid);
                        userInfoVo.setNick_name(sessionList.getName());
                        userInfoVo.setHead_picture(sessionList.getHead());
                    }
                    intent.putExtra("data", userInfoVo);
                    startActivity(intent);
                    // 未读时更新数据
                    try {
                        // The unread count is cleared in memory and redrawn first, then saved. A
                        // failed database update is ignored, so the row shows 0 either way.
                        if (sessionList.getNotReadNum() > 0) {
                            sessionList.setNotReadNum(0);
                            adapter.notifyDataSetChanged();
                            getDB().update(sessionList);
                        }
                    } catch (Exception e) {
                    }
                }
            }

        }
    }

    /**
     * 长按事件
     */
    private class onItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            tmpSessionList = adapter.getItem(position);
            showPopu();
            // Returning true consumes the long press, so the normal click handler does not also
            // fire.
            return true;
        }
    }
}
