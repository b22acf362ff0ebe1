/*
 * Runs chat end to end from the launcher. Before each test the stub server is reset, a Peer signs
 * in as uid 2 on the chat server, the customer launches the app and signs in, and the chat service
 * is built and waited on until its XMPP connection is authenticated. The dish page's chat button
 * then opens ChatActivity from the intent it started. Tests type in the chat box, read what the
 * cook receives through cookGets, and have the cook answer; they then check the open chat, the
 * message database and the session list reached through sessions(). After each test the app's
 * connection and the peer are both closed, so the next setup signs in afresh.
 */
package com.hr.ufood.xmpp;

import static com.hr.ufood.Ufood.text;
import static com.hr.ufood.Ufood.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Ufood;
import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.order.Customer;
import com.hr.ufood.service.HRXMPPService;
import com.hr.ufood.ui.ChatActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.SessionListActivity;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import stubserver.StubServer;

/**
 * U46–U54 from the launcher: the app opened signed out, the customer signed in on the login
 * screen, a chat with the cook opened from a dish page; the cook is a second chat client (Peer).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAfterSignInTest {

	/**
	 * The cook's side of the chat, signed in as uid 2.
	 */
	private Peer cook;
	/**
	 * Built by Robolectric; its XmppManager holds the app's connection, which setup waits on and
	 * teardown disconnects.
	 */
	private HRXMPPService service;
	private MainActivity main;
	/**
	 * Kept as a controller so tests can pause, stop and destroy the chat and then test messages
	 * that arrive while it is closed.
	 */
	private ActivityController<ChatActivity> chat;

	@BeforeClass
	public static void servers() throws Exception {
		StubServer.start();
		// Runs the start script only on the first call in this JVM; later calls return at once.
		Peer.startServer();
	}

	@Before
	public void chatWithTheCook() throws Exception {
		StubServer.reset();
		cook = new Peer("2");
		main = Customer.launch();
		Ufood.signIn(Ufood.login(main), Ufood.PHONE, Ufood.PASSWORD);
		// the system runs the chat service that the sign-in started
		service = Robolectric.buildService(HRXMPPService.class).create().get();
		// Waits up to 10 seconds, so every test starts with the app online before anything is
		// sent.
		until(() -> service.getXmppManager().getConnection() != null && service.getXmppManager().getConnection().isAuthenticated(), 10000);
		Ufood.click(Customer.dish(main, "午餐", "红烧肉", false), R.id.dinner2detail_sns);
		// Builds the chat from the intent the dish page started, and setup() runs its
		// create-through-resume lifecycle.
		chat = Robolectric.buildActivity(ChatActivity.class, Host.nextStarted(3000)).setup();
		Host.idle(200);
	}

	@After
	public void signOff() {
		service.getXmppManager().disconnect();
		cook.close();
	}

	@Test
	public void anAnswerReceivedWithTheChatClosedShowsInTheSessionListWithItsUnreadMarkAndInTheChat() throws Exception {
		send("有不辣的菜吗");
		assertNotNull(cookGets(m -> "有不辣的菜吗".equals(m.getString("content"))));
		// With the chat destroyed, the cook's answer arrives with no chat open, which is the case
		// where the session list must count it as unread.
		chat.pause().stop().destroy();
		cook.send("1", 0, "宫保鸡丁可以做微辣");
		Host.idle(1000);

		SessionListActivity sessions = sessions();
		until(() -> Host.visibleText(sessions).contains("宫保鸡丁可以做微辣"), 5000);
		ListView list = sessions.findViewById(R.id.session_list_lv);
		// One unread message gives a badge of 1.
		assertEquals("1", text(list.getChildAt(0), R.id.session_noread));

		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(Host.visibleText(Host.follow(3000)).contains("宫保鸡丁可以做微辣"));
	}

	@Test
	public void deleteRemovesTheMessagePressed() throws Exception {
		send("我的这条留着");
		cook.send("1", 0, "这条请删掉");
		// Both the sent message and the received one must be listed before the long press on the
		// second, the cook's.
		until(() -> chat.get().list.size() == 2, 10000);
		ListView list = chat.get().findViewById(R.id.chat_list);
		list.getChildAt(1).findViewById(R.id.chat_talk_msg_info_text).performLongClick();
		Host.idle(200);
		ShadowDialog.getLatestDialog().findViewById(R.id.sweet_cancel_button).performClick(); // "删掉"
		until(() -> chat.get().list.size() == 1, 5000);

		String left = "";
		// Every stored message is joined with | after it, so exactly one message left reads as its
		// text followed by a single |.
		for (MessageInfo m : MyApplication.getInstance().getDB().findAll(MessageInfo.class))
			left += m.getContent() + "|";
		assertEquals("我的这条留着|", left);
	}

	@Test
	public void aMessageReceivedInTheOpenChatShowsNoSendStateOrReadMarkAndMyReplyJoinsItsSession() throws Exception {
		cook.send("1", 0, "菜已经在做了");
		until(() -> chat.get().list.size() == 1, 10000);
		Host.idle(200);
		// A received message shows no 已读 mark.
		assertFalse(Host.visibleText(chat.get()).contains("已读"));
		View row = ((ListView) chat.get().findViewById(R.id.chat_list)).getChildAt(0);
		assertNull(row.findViewById(R.id.chat_talk_msg_sendsate)); // nothing to tap that would resend it

		send("两份谢谢");
		assertNotNull(cookGets(m -> "两份谢谢".equals(m.getString("content"))));
		cook.send("1", 0, "好的");
		until(() -> chat.get().list.size() == 3, 10000);
		Host.idle(200);
		chat.pause().stop().destroy();
		SessionListActivity sessions = sessions();
		ListView list = sessions.findViewById(R.id.session_list_lv);
		until(() -> list.getCount() > 0, 5000);
		// The reply joined the cook's session instead of starting another, so there is exactly one
		// row; since the chat was open when the messages arrived, none are unread and the badge is
		// GONE.
		assertEquals(1, list.getCount());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.session_noread).getVisibility());
		list.performItemClick(list.getChildAt(0), 0, 0);
		String shown = Host.visibleText(Host.follow(3000));
		assertTrue(shown, shown.contains("菜已经在做了") && shown.contains("两份谢谢") && shown.contains("好的"));
	}

	@Test
	public void thePhoneButtonsDialTheCook() {
		Ufood.click(chat.get(), R.id.title_right_add);
		// The title button dials through a tel: URI; the call button in the extras panel uses
		// ACTION_CALL with the same number.
		assertEquals("tel:13800000002", Host.nextStarted(5000).getDataString());
		Ufood.click(chat.get(), R.id.chat_box_btn_add);
		Ufood.click(chat.get(), R.id.chat_box_expra_btn_call);
		Intent call = Host.nextStarted(5000);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
	}

	@Test
	public void aPictureFromThePickerReachesTheCook() throws Exception {
		File dir = new File(chat.get().getCacheDir(), "pictures");
		dir.mkdirs();
		Files.copy(new File("src/main/res/drawable/ic_launcher.png").toPath(), new File(dir, "dish.png").toPath());
		// The picker lists the folder named by selectpic.dir, so the copied file is the one
		// offered; the property is cleared in finally so that other tests do not inherit it.
		System.setProperty("selectpic.dir", dir.getPath());
		try {
			Ufood.click(chat.get(), R.id.chat_box_btn_add);
			Ufood.click(chat.get(), R.id.chat_box_expra_btn_picture);
			Activity picker = Host.follow(3000);
			Ufood.find(picker.getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1); // row 0 is the camera
			Ufood.find(picker.getWindow().getDecorView(), Button.class).performClick(); // 完成
			Host.returnResult(chat.get(), picker);
			// sendState 1 marks the message as sent; its content is then the uploaded picture's
			// URL, which the cook must receive with type 1.
			until(() -> chat.get().list.size() == 1 && chat.get().list.get(0).getSendState() == 1, 10000);
			String url = chat.get().list.get(0).getContent();
			JSONObject got = cookGets(m -> url.equals(m.getString("content")));
			assertNotNull(got);
			assertEquals(1, got.getIntValue("type"));
		} finally {
			System.clearProperty("selectpic.dir");
		}
	}

	/** The session list, opened from the main screen's 地图 tab (its title's right button). */
	private SessionListActivity sessions() {
		main.findViewById(R.id.dt_tab_img).performClick();
		Host.idle(300);
		main.getSupportFragmentManager().findFragmentByTag(main.dt_TAG).getView().findViewById(R.id.title_right_add).performClick();
		// The title button opens an intermediate page; its home_health entry leads on to the
		// session list.
		Ufood.click(Host.follow(3000), R.id.home_health);
		return (SessionListActivity) Host.follow(3000);
	}

	private void send(String text) {
		Ufood.text(chat.get(), R.id.chat_box_edit_keyword, text);
		Ufood.click(chat.get(), R.id.chat_box_btn_send);
	}

	/** The first message the cook receives that matches (earlier ones, such as pushes left for the cook offline, skipped). */
	private JSONObject cookGets(Predicate<JSONObject> match) {
		JSONObject got;
		// Each call to next waits up to 5 seconds, so the loop ends with null only after 5 seconds
		// with nothing new; non-matching bodies are dropped and the loop goes on.
		while ((got = cook.next(5000)) != null && !match.test(got)) {
		}
		return got;
	}
}
