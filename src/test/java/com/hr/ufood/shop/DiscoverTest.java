/*
 * Checks that each entry of the 发现 tab opens a page with the expected title, and that the fans tab
 * of the private-message page lists names. discover signs in as the customer and selects the tab.
 * page opens a view from a given activity, asserts the new activity's title and returns that
 * activity, so calls can be nested to follow a chain of pages.
 */
package com.hr.ufood.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.PrivateMessageActivity;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** U68–U69: the 发现 tab's pages (circle, plaza, same interests) and the fans list, as their code draws them. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void reset() {
		StubServer.reset();
	}

	static MainActivity discover() {
		MainActivity main = Cook.signedIn(Cook.CUSTOMER);
		main.findViewById(R.id.fx_tab).performClick();
		// The idle gives the tab's fragment time to create its view before tests look up rows
		// inside it.
		Host.idle(300);
		return main;
	}

	static String title(Activity a) {
		return Cook.text(a, R.id.title);
	}

	/** Taps a view and checks the title of the page it opens. */
	static Activity page(Activity from, int id, String title) {
		Activity a = Cook.open(from, id);
		assertEquals(title, title(a));
		return a;
	}

	@Test
	public void u68TheDiscoverPagesOpenFromTheirRows() {
		MainActivity main = discover();
		Activity circle = Cook.open(main, main.fx_TAG, R.id.rlMyCircle);
		assertEquals("个人圈子", title(circle));
		page(circle, R.id.rlItem, "分享");
		page(circle, R.id.rlItem2, "话题详情");

		Activity plaza = Cook.open(main, main.fx_TAG, R.id.rlPlaza);
		assertEquals("广场", title(plaza));
		// The inner call opens the topic page from the plaza, and the outer call opens the detail
		// page from that result.
		page(page(plaza, R.id.llAllContent_topic, "平台话题推广"), R.id.test, "话题详情");
		page(page(plaza, R.id.llAllContent_pay, "优惠券"), R.id.test, "优惠券详情");
		page(plaza, R.id.ll_1, "最热店铺");

		Activity same = Cook.open(main, main.fx_TAG, R.id.rlSameHabits);
		assertEquals("发现同好", title(same));
		page(same, R.id.rlSearch, "发现同好");
	}

	@Test
	public void u69TheFansListShowsItsNames() {
		MainActivity main = discover();
		PrivateMessageActivity messages = (PrivateMessageActivity) Cook.open(main, main.fx_TAG, R.id.rlPrivateMessage);
		Cook.click(messages, R.id.tvFansList);
		ViewPager pager = (ViewPager) messages.findViewById(R.id.viewPager);
		// Tapping the fans label moves the pager to index 1 straight away; the idle that follows
		// gives its list time to fill.
		assertEquals(1, pager.getCurrentItem());
		Host.idle(300);
		ListView fans = (ListView) messages.findViewById(R.id.fanslist_list);
		// The rows' joined text is passed as the failure message, so a failure shows what the list
		// actually held.
		assertTrue(Cook.rowsText(fans), Cook.rowsText(fans).contains("水电费水电费") && Cook.rowsText(fans).contains("大大调查"));
	}
}
