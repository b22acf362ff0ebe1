/*
 * Exercises the app's chat and order-push paths against a local XMPP server. "me" is the app's own
 * signed-in user and service, and "peer" is a second client that the test drives. Before each test
 * a fresh Signed and Peer are created, and both are closed after it, so every test starts online
 * against a new peer uid with no history. Tests inject messages from the peer and then poll with
 * waitUntil, which keeps the main looper running, until the app's database, views or broadcasts
 * reflect them; anything the app sends is read back from the peer's queue.
 */
package com.hr.ufood.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.Vo.SessionList;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.service.HRXMPPService;
import com.hr.ufood.ui.ChatActivity;
import com.hr.ufood.ui.SessionListActivity;
import com.zero.hcd.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import example.Host;

/**
 * ufood's chat and order pushes over XMPP, against prosody on this machine (stubs/xmpp/start.sh):
 * the app's user ("me", HRXMPPService as MainActivity starts it) and the other user, a second
 * XMPP client the test drives ("peer").
 */
@RunWith(RobolectricTestRunner.class)
public class ChatOverXmppTest {

	/**
	 * The app's side; its user, controller, service and online check are used by the tests below.
	 */
	private Signed me;
	/**
	 * Gets a new uid for each test, so the server holds no account or offline message for it.
	 */
	private Peer peer;

	@Before
	public void signIn() throws Exception {
		me = new Signed();
		peer = new Peer();
	}

	@After
	public void signOff() {
		me.close();
		peer.close();
	}

	@Test
	public void aTextFromThePeerShowsInTheSessionListWithItsUnreadCountAndInTheChat() throws Exception {
		SessionListActivity sessions = Host.start(SessionListActivity.class, null);
		peer.send(me.user.getUid(), 0, "今晚七点取餐");
		waitUntil(() -> Host.visibleText(sessions).contains("今晚七点取餐"));
		View row = ((ListView) sessions.findViewById(R.id.session_list_lv)).getChildAt(0);
		// A first message from a new peer creates a session with one unread.
		assertEquals("1", ((TextView) row.findViewById(R.id.session_noread)).getText().toString());

		ChatActivity chat = openChat();
		assertTrue(Host.visibleText(chat).contains("今晚七点取餐"));
	}

	@Test
	public void aSentTextReachesThePeerAndItsAnswerShowsInTheOpenChat() throws Exception {
		ChatActivity chat = openChat();
		send(chat, "有不辣的菜吗");
		JSONObject got = peer.next(5000);
		assertNotNull(got);
		assertEquals("有不辣的菜吗", got.getString("content"));
		assertEquals(me.user.getUid(), got.getString("fromId"));
		// The row's sendState turns to 1 once the send has completed.
		waitUntil(() -> chat.list.get(0).getSendState() == 1);

		peer.send(me.user.getUid(), 0, "宫保鸡丁可以做微辣");
		waitUntil(() -> Host.visibleText(chat).contains("宫保鸡丁可以做微辣"));
	}

	@Test
	public void aFailedSendShowsFailedAndResendsOnceTheNetworkIsBack() throws Exception {
		ChatActivity chat = openChat();
		// Closing me drops the connection, so the send fails and the row shows its send-state
		// mark.
		me.close();
		send(chat, "五份饺子");
		waitUntil(() -> failedMarkShown(chat));

		// The connectivity broadcast brings the app back online; tapping the mark then resends,
		// and the mark hides once sendState is 1.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil(me::online);
		((ListView) chat.findViewById(R.id.chat_list)).getChildAt(0).findViewById(R.id.chat_talk_msg_sendsate).performClick();
		JSONObject got = peer.next(5000);
		assertNotNull(got);
		assertEquals("五份饺子", got.getString("content"));
		waitUntil(() -> !failedMarkShown(chat) && chat.list.get(0).getSendState() == 1);
	}

	@Test
	public void aLongPressDeletesAMessage() throws Exception {
		peer.send(me.user.getUid(), 0, "这条请删掉");
		// The message is stored before the chat opens, so the chat loads it from the database.
		waitUntil(() -> messages().size() == 1);
		ChatActivity chat = openChat();
		((ListView) chat.findViewById(R.id.chat_list)).getChildAt(0).findViewById(R.id.chat_talk_msg_info_text).performLongClick();
		Host.idle(200);
		ShadowDialog.getLatestDialog().findViewById(R.id.sweet_cancel_button).performClick(); // "删掉"
		waitUntil(() -> chat.list.isEmpty());
		// Deleting removes the message from both the list and the database.
		assertTrue(messages().isEmpty());
		assertFalse(Host.visibleText(chat).contains("这条请删掉"));
	}

	@Test
	public void theSessionListOpensTheChat() throws Exception {
		peer.send(me.user.getUid(), 0, "饭到了");
		waitUntil(() -> messages().size() == 1);
		SessionListActivity sessions = Host.start(SessionListActivity.class, null);
		Host.idle(300);
		ListView list = sessions.findViewById(R.id.session_list_lv);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity chat = Host.follow(2000);
		assertEquals(ChatActivity.class, chat.getClass());
		// The row opens a chat with the peer, and opening it sets that session's unread count back
		// to 0.
		assertEquals(peer.uid, ((ChatActivity) chat).fUserInfoVo.getUid());
		assertTrue(Host.visibleText(chat).contains("饭到了"));
		assertEquals(0, sessions().get(0).getNotReadNum());
	}

	/** 1003 and 1009 (ShopOrderTest and OrderTest get 1001 and 1002 from the server stand-in, through their tabs). */
	@Test
	public void orderPushesBroadcastTheRefreshOfTheirOrderTabs() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int[] codes = { 1003, 1009 };
		for (int code : codes) {
			peer.send(me.user.getUid(), code, "订单" + code);
		}
		waitUntil(() -> messages().size() == codes.length);
		List<String> actions = new ArrayList<String>();
		// Gathers every broadcast action sent so far; their order is not checked, only that all
		// three refresh actions appear.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		assertTrue(actions.contains("com.hr.ufood.ACTION_REFRESH_OW_YJD"));
		assertTrue(actions.contains("com.hr.ufood.ACTION_REFRESH_OW_WC"));
		assertTrue(actions.contains("com.hr.ufood.ACTION_REFRESH_BTD"));
	}

	@Test
	public void signOutStopsTheServiceAndEndsTheConnection() throws Exception {
		MyApplication.getInstance().logout();
		Host.idle(200);
		// Logging out must stop HRXMPPService; Robolectric records the stop request without
		// destroying the service.
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(HRXMPPService.class.getName(), stopped.getComponent().getClassName());

		// The system then destroys the service; its onDestroy ends with System.exit(0), kept from
		// ending the test run here.
		SecurityManager before = System.getSecurityManager();
		// Every permission is allowed except exit, which throws instead, so destroy returns to the
		// test; the exception is swallowed and the previous manager is restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			me.controller.destroy();
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(before);
		}
		// Since exit comes at the end of onDestroy, the disconnect before it has already run.
		assertFalse(me.service.getXmppManager().getConnection().isConnected());
	}

	private ChatActivity openChat() {
		// The peer is passed as the other user in the data extra, which ChatActivity reads as
		// fUserInfoVo.
		UserInfoVo other = new UserInfoVo();
		other.setUid(peer.uid);
		other.setNick_name("peer" + peer.uid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("data", other);
		ChatActivity chat = Host.start(ChatActivity.class, intent);
		Host.idle(200);
		return chat;
	}

	private static boolean failedMarkShown(ChatActivity chat) {
		// A missing first row counts as not shown; otherwise the mark's visibility decides.
		View row = ((ListView) chat.findViewById(R.id.chat_list)).getChildAt(0);
		return row != null && row.findViewById(R.id.chat_talk_msg_sendsate).getVisibility() == View.VISIBLE;
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_box_edit_keyword)).setText(text);
		chat.findViewById(R.id.chat_box_btn_send).performClick();
	}

	private static List<MessageInfo> messages() throws Exception {
		List<MessageInfo> all = MyApplication.getInstance().getDB().findAll(MessageInfo.class);
		// A null result from findAll is turned into an empty list, so callers can use size() and
		// isEmpty().
		return all == null ? new ArrayList<MessageInfo>() : all;
	}

	private static List<SessionList> sessions() throws Exception {
		return MyApplication.getInstance().getDB().findAll(SessionList.class);
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Checks the condition every 50 ms while the main looper runs, and fails after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Host.idle(50);
		}
	}
}
