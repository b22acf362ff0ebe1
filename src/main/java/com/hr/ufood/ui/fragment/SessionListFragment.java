/*
 * Shows the stored chat sessions, newest first, and keeps them in step with the database and with
 * incoming messages. init connects the adapter to the list field, registers a receiver for the
 * new-message broadcast and starts an async load. Every later change (load result, incoming
 * message, unread reset, deletion) edits that same list and then calls notifyDataSetChanged. A
 * long press records the row in tmpSessionList; the dialog's confirm button then calls delAction,
 * which deletes the row in the background and removes it from the list.
 */
package com.hr.ufood.ui.fragment;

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
import com.hr.ufood.ui.ChatActivity;
import com.hr.ufood.ui.base.HRBaseFragment;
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
 * 私信页的会话列表：与 SessionListActivity 是同一屏（同一个 SessionAdapter，同样读库里的 SessionList），
 * 点一行进聊天，长按删除会话，新消息到来时更新该行。
 */
public class SessionListFragment extends HRBaseFragment {

	@ViewInject(R.id.session_list_lv)
	private MyScrollList listMsgView;

	/**
	 * Backing list handed to the adapter. It is edited in place and never reassigned, so the
	 * adapter always sees the current rows.
	 */
	private List<SessionList> list = new ArrayList<>();
	private SessionAdapter adapter;
	private BroadcastReceiver receiver;
	private SessionManager sessionManager;
	/**
	 * Row picked by the latest long press; delAction reads it once deletion is confirmed.
	 */
	private SessionList tmpSessionList;

	@Override
	protected int getLayoutResId() {
		return R.layout.sessionlist_fragment;
	}

	@Override
	protected void init(View view) {
		super.init(view);
		sessionManager = new SessionManager(getDB(), getActivity());
		adapter = new SessionAdapter(getActivity(), list);
		listMsgView.setAdapter(adapter);
		listMsgView.setOnItemClickListener(new onItemClickListener());
		listMsgView.setOnItemLongClickListener(new onItemLongClickListener());
		// Registered here and unregistered in onDestroy, so incoming messages update the list for
		// as long as the fragment exists.
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.hr.ufood.ACTION_NEW_MESSAGE");
		Toolkit.registerNotExported(getActivity(), receiver, filter);
		initListValue();
	}

	@Override
	public void onDestroy() {
		// Exceptions are ignored so that super.onDestroy is still reached even if unregistering
		// fails.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * 加载会话数据（通知类 pushType 2 不在此列），最近更新的在前
	 */
	private void initListValue() {
		new AsyncTask<Void, Void, List<SessionList>>() {

			@Override
			protected List<SessionList> doInBackground(Void... params) {
				List<SessionList> lists = new ArrayList<>();
				// Any query failure is swallowed and yields an empty list, which onPostExecute
				// turns into an empty screen.
				try {
					List<SessionList> sessionLists = getDB().findAll(Selector.from(SessionList.class)
							.where("pushType", "!=", 2).orderBy("updateTime", true));
					if (sessionLists != null) {
						lists.addAll(sessionLists);
					}
				} catch (Exception e) {
				}
				return lists;
			}

			@Override
			protected void onPostExecute(List<SessionList> result) {
				// The contents are replaced instead of assigning a new list, because the adapter
				// holds this exact list object.
				list.clear();
				list.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	private void delAction() {
		// Captured now, so a later long press that changes tmpSessionList cannot change which row
		// this task deletes and removes.
		final SessionList sessionList = tmpSessionList;
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				return sessionManager.delSessionList(sessionList);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				list.remove(sessionList);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A refresh broadcast is sent for every new-message intent, before the checks below
			// and whatever their outcome.
			getActivity().sendBroadcast(new Intent("com.hr.ufood.ACTION_REFRESH_SESSION"));
			SessionList sessionList = (SessionList) intent.getSerializableExtra("ACTION_NEW_MESSAGE_SESSTION_TAG");
			// Notification sessions (pushType 2) stay off this screen, matching the filter in the
			// load query.
			if (sessionList != null && sessionList.getPushType() != 2) {
				// Matching uses SessionList.equals. A known row is replaced at its current
				// position rather than moved to the top; an unknown row is inserted first.
				int index = list.indexOf(sessionList);
				if (index != -1) {
					list.set(index, sessionList);
				} else {
					list.add(0, sessionList);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class onItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SessionList sessionList = adapter.getItem(position);
			String fuid = sessionList.getFuid();
			// Rows without a partner uid do nothing on click.
			if (TextUtils.isEmpty(fuid)) {
				return;
			}
			UserInfoVo userInfoVo = null;
			try {
				userInfoVo = getDB().findById(UserInfoVo.class, fuid);
			} catch (DbException e) {
			}
			// A DB failure is treated like a missing record. The fallback profile is built from
			// the row's uid, name and avatar so the chat screen still gets usable data.
			if (userInfoVo == null) {
				userInfoVo = new UserInfoVo();
				userInfoVo.setUid(fuid);
				userInfoVo.setNick_name(sessionList.getName());
				userInfoVo.setHead_picture(sessionList.getHead());
			}
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtra("data", userInfoVo);
			startActivity(intent);
			// 未读清零
			if (sessionList.getNotReadNum() > 0) {
				// The count is cleared in memory and on screen before the DB write; a DbException
				// from update is ignored.
				sessionList.setNotReadNum(0);
				adapter.notifyDataSetChanged();
				try {
					getDB().update(sessionList);
				} catch (DbException e) {
				}
			}
		}
	}

	private class onItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Kept in a field because the dialog's confirm callback runs later.
			tmpSessionList = adapter.getItem(position);
			new SweetAlertDialog(getActivity())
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
			// Returning true consumes the long press, so the item-click listener does not also
			// fire.
			return true;
		}
	}
}
