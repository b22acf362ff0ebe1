/*
 * Covers the 我 page, editing the profile with a new photo, binding a phone to a QQ account and
 * changing the password, under Robolectric against a stub server that starts once and is reset
 * before each test. Tests move between screens with Flow and Host, fill fields with text(), tap
 * with click(), and check toasts, finishing screens and the user that MyApplication holds. The
 * photo test places a PNG in a temporary folder and points a system property at that folder. It
 * then answers the crop request itself and downloads the uploaded picture to compare its bytes.
 * The qqUser helper signs in with QQ, and get reads a URL in full.
 */
package com.hr.ufood.account;

import static com.hr.ufood.account.Flow.click;
import static com.hr.ufood.account.Flow.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hr.ufood.ui.HomeActivity;
import com.hr.ufood.ui.LoginActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.ModifyPasswdActivity;
import com.hr.ufood.ui.ModifyPhoneActivity;
import com.hr.ufood.ui.MyInfoActivity;
import com.hr.ufood.widget.selectpic.MultiImageSelectorActivity;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.StubServer;

/** U8–U11: my page, editing my profile with a photo, binding a phone, changing the password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * A fresh folder for each test holds the picture the image picker lists, and JUnit deletes it
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder pictures = new TemporaryFolder();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void reset() {
		StubServer.reset();
	}

	@Test
	public void u8MyPageShowsMyProfileOnTheMeTabAndFromTheMapTitle() {
		MainActivity main = Flow.signedIn();
		View me = Flow.me(main).getView();
		assertEquals("小明", ((TextView) me.findViewById(R.id.me_name)).getText().toString());
		assertEquals("广东省深圳市人", ((TextView) me.findViewById(R.id.me_addr)).getText().toString());
		// a customer has no shop orders row
		assertEquals(View.GONE, me.findViewById(R.id.home_dpdd).getVisibility());

		// The same name and address must also appear on the HomeActivity reached through the map
		// tab's title button.
		HomeActivity home = Flow.home(main);
		assertEquals("小明", Flow.text(home, R.id.me_name));
		assertEquals("广东省深圳市人", Flow.text(home, R.id.me_addr));
	}

	@Test
	public void u9EditingMyProfileUploadsTheChosenPhotoAndSavesTheFields() throws Exception {
		// The launcher icon's bytes serve as the photo, so the download at the end can be compared
		// against known bytes.
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/ic_launcher.png").toPath());
		Files.write(pictures.newFile("me.png").toPath(), png);
		// Points the selectpic.dir property at the temporary folder. The finally block clears it
		// again, so later tests do not inherit it.
		System.setProperty("selectpic.dir", pictures.getRoot().getPath());
		try {
			MainActivity main = Flow.signedIn();
			MyInfoActivity info = (MyInfoActivity) Flow.open(main, R.id.home_head);
			assertEquals(Flow.PHONE, text(info, R.id.tvPhone));
			// nothing changed: no request
			click(info, R.id.title_right_txt);
			// Saving an unchanged form still shows the success toast and closes the screen.
			assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
			assertTrue(info.isFinishing());

			// The screen is opened again, because the first save finished it.
			info = (MyInfoActivity) Flow.open(main, R.id.home_head);
			text(info, R.id.etNick, "明明");
			click(info, R.id.llMyHead);
			MultiImageSelectorActivity picker = (MultiImageSelectorActivity) Host.follow(3000);
			ListView rows = Flow.find(picker.getWindow().getDecorView(), ListView.class);
			rows.performItemClick(null, 1, 1); // row 0 is the camera
			// Host.returnResult hands the picker's choice back to MyInfoActivity, which answers by
			// asking for a crop.
			Host.returnResult(info, picker);
			// the host's crop screen writes the cropped picture where it is asked to
			Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			// The output extra names the file the crop has to write. The test creates its parent
			// folders, writes the same PNG there, and delivers RESULT_OK for the crop request.
			File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
			out.getParentFile().mkdirs();
			Files.write(out.toPath(), png);
			shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
			Host.idle(200);

			// Clearing toasts here means the check after saving sees only the save's own toast.
			ShadowToast.reset();
			click(info, R.id.title_right_txt);
			Flow.finished(info);
			assertEquals("保存资料成功！", ShadowToast.getTextOfLatestToast());
			String head = Flow.app().getUserInfoVo().getHead_picture();
			// After the upload, the head picture is a server URL. get() fetches it so its bytes
			// can be compared with the original.
			assertTrue(head, head.startsWith("http://"));
			assertArrayEquals(png, get(head));
			assertEquals("明明", Flow.app().getUserInfoVo().getNick_name());
			// The idle lets the 我 page refresh before its name view is read.
			Host.idle(300);
			assertEquals("明明", ((TextView) Flow.me(main).getView().findViewById(R.id.me_name)).getText().toString());

			// the server keeps it: a fresh sign-in reads it back
			Flow.signOutAndIn(main, Flow.PHONE, Flow.PASSWORD);
			// A fresh sign-in reloads the user from the server, so matching values show that both
			// the nickname and the picture were stored there, not only in memory.
			assertEquals("明明", Flow.app().getUserInfoVo().getNick_name());
			assertEquals(head, Flow.app().getUserInfoVo().getHead_picture());
		} finally {
			System.clearProperty("selectpic.dir");
		}
	}

	@Test
	public void u10BindingAPhoneToAThirdPartyAccount() {
		// A QQ user has no phone yet, so the phone row starts empty.
		MainActivity main = qqUser();
		MyInfoActivity info = (MyInfoActivity) Flow.open(main, R.id.home_head);
		assertEquals("", text(info, R.id.tvPhone));
		click(info, R.id.rlPhone);
		ModifyPhoneActivity bind = (ModifyPhoneActivity) Host.follow(3000);
		// A seven-digit number fails the format check before any SMS is requested.
		text(bind, R.id.etPhone, "1391234");
		click(bind, R.id.tvGetCode);
		Flow.refused("请正确输入你的手机号！");

		// a phone another user has
		text(bind, R.id.etPhone, "13800000002");
		click(bind, R.id.tvGetCode);
		Flow.toast("验证码已发送至你的手机，请注意查收！");
		click(bind, R.id.tvCommit);
		// Committing without a code is refused locally, before the server is asked.
		Flow.refused("请输入短信验证码！");
		// lastSmsCode returns the code the stub sent, so this commit gets past the code check and
		// reaches the server's check that the phone is already owned.
		text(bind, R.id.etCode, StubServer.lastSmsCode("13800000002"));
		click(bind, R.id.tvCommit);
		Flow.toast("该手机号已被其他用户使用了！");

		String phone = "13911112222";
		text(bind, R.id.etPhone, phone);
		StubServer.sendSms(phone); // as a second tap of 获取 would, once its 30 s are over
		text(bind, R.id.etCode, StubServer.lastSmsCode(phone));
		click(bind, R.id.tvCommit);
		Flow.finished(bind);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// Handing the bind result back lets MyInfoActivity show the new phone, and the app's user
		// then carries it as its username.
		Host.returnResult(info, bind);
		assertEquals(phone, text(info, R.id.tvPhone));
		assertEquals(phone, Flow.app().getUserInfoVo().getUsername());
	}

	@Test
	public void u11ChangingMyPasswordTakesTheOldOneFirst() {
		MainActivity main = Flow.signedIn();
		// Checks come in this order: the old password's length, then whether the two new entries
		// match, then the server's check of the old password.
		ModifyPasswdActivity pwd = (ModifyPasswdActivity) Flow.open(main, R.id.home_mmgl);
		text(pwd, R.id.etOldPwd, "12345");
		click(pwd, R.id.title_right_txt);
		// Five characters is below the six-character minimum for the old password.
		Flow.refused("请输入不少于6位的原密码！");
		text(pwd, R.id.etOldPwd, "000000");
		text(pwd, R.id.etNewPwd, "abcdef");
		text(pwd, R.id.etNewPwd2, "abcdeg");
		click(pwd, R.id.title_right_txt);
		Flow.refused("两次输入的新密码不相同！");
		text(pwd, R.id.etNewPwd2, "abcdef");
		click(pwd, R.id.title_right_txt);
		Flow.toast("原密码错误！");
		// A wrong old password leaves the screen open for another try.
		assertFalse(pwd.isFinishing());

		text(pwd, R.id.etOldPwd, Flow.PASSWORD);
		click(pwd, R.id.title_right_txt);
		Flow.finished(pwd);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// After the change, signing in with the old password is refused and the new one works.
		LoginActivity login = Flow.signOutAndIn(main, Flow.PHONE, Flow.PASSWORD);
		Flow.toast("密码错误！");
		Flow.signIn(login, Flow.PHONE, "abcdef");
		assertTrue(login.isFinishing());
	}

	/** Signed in with QQ (no phone yet), on the 我 page. */
	private static MainActivity qqUser() {
		// Launches the app, signs in through the QQ button with a fixed open id and name, then
		// opens the 我 tab.
		MainActivity main = Flow.launch();
		Flow.qq(Flow.login(main), "qq-openid-88", "Q友");
		main.findViewById(R.id.me_tab).performClick();
		Host.idle(300);
		return main;
	}

	private static byte[] get(String url) throws Exception {
		// Copies the stream in 4096-byte chunks until read signals the end, and closes it in
		// finally even when a read throws.
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
