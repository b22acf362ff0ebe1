/*
 * Exercises the coupon lists, share-code redemption, sharing the invitation code and the app, and
 * the health report and about-us screens, under Robolectric against a stub server. Each test signs
 * in through Flow, opens a screen from the 我 page or the map tab's title, and then checks views,
 * toasts and the share records that UMSocialService keeps. The server starts once per class and is
 * reset before each test. The share records are cleared at the same point, so get(0) in the
 * sharing tests reads the share made by that test. The private helpers type a code and tap, pick a
 * platform in the share dialog, and read a text from an adapter row.
 */
package com.hr.ufood.account;

import static com.hr.ufood.account.Flow.click;
import static com.hr.ufood.account.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hr.ufood.Vo.DisCountVo;
import com.hr.ufood.api.CreditApi;
import com.hr.ufood.ui.AboutUsActivity;
import com.hr.ufood.ui.DisCountActivity;
import com.hr.ufood.ui.HealthReportsActivity;
import com.hr.ufood.ui.HomeActivity;
import com.hr.ufood.ui.MainActivity;
import com.hr.ufood.ui.SharedAty;
import com.hr.ufood.widget.MyScrollList;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** U20–U22, U25–U27: coupons, redeeming a share code, sharing my code, health report, about us, sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class CouponShareTest {

	@BeforeClass
	public static void server() {
		// Started once for the whole class; reset() below brings its data back before every test.
		StubServer.start();
	}

	@Before
	public void reset() {
		StubServer.reset();
		// Without this, a share recorded by an earlier test would sit at index 0, and u22 or u27
		// would read the wrong platform.
		UMSocialService.getSharedRecords().clear();
	}

	@Test
	public void u20MyCouponsUsableAndExpired() throws Exception {
		MainActivity main = Flow.signedIn();
		// the cook of shop 1 gives 小明 a 30-day coupon (SendDisCountActivity's request)
		Flow.api(cb -> new CreditApi().give_Coupon("1", "王师傅私房菜", Flow.PHONE, 1500, 30, "回头客券", cb));
		DisCountActivity coupons = (DisCountActivity) Flow.open(main, R.id.home_discount);
		MyScrollList usable = (MyScrollList) coupons.findViewById(R.id.userfulDisCountList);
		MyScrollList expired = (MyScrollList) coupons.findViewById(R.id.unUserfulDisCountList);
		// Both lists fill after the screen starts. This test gives only the usable coupon, so the
		// single expired row comes from the stub server's own data.
		Flow.until(() -> usable.getAdapter().getCount() == 1 && expired.getAdapter().getCount() == 1, 8000);
		assertEquals("回头客券", row(usable.getAdapter(), 0, R.id.tvShopName));
		// The coupon was given with 1500 and the row shows 15, a division by 100.
		assertEquals("15", row(usable.getAdapter(), 0, R.id.tvPrice));
		assertEquals("开业优惠券", row(expired.getAdapter(), 0, R.id.tvShopName));
		assertEquals("5", row(expired.getAdapter(), 0, R.id.tvPrice));
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.Invalid).getVisibility());
		// Two rows are shown, yet the local DisCountVo table holds just one of them.
		List<DisCountVo> cached = Flow.app().getDB().findAll(DisCountVo.class);
		assertEquals(1, cached.size());
	}

	@Test
	public void u21RedeemingAFriendsShareCodeOnceForACoupon() {
		MainActivity main = Flow.signedIn();
		DisCountActivity coupons = (DisCountActivity) Flow.open(main, R.id.home_discount);
		MyScrollList usable = (MyScrollList) coupons.findViewById(R.id.userfulDisCountList);
		// The wait is on the Invalid view and not on a row count, because the usable list stays at
		// zero here and a count of zero cannot tell when loading has finished.
		Flow.until(() -> coupons.findViewById(R.id.Invalid).getVisibility() == View.VISIBLE, 8000);
		assertEquals(0, usable.getAdapter().getCount());
		// An empty code is refused before any request is made, so the toast can be read at once
		// with no wait.
		click(coupons, R.id.discount_getcode);
		assertEquals("请输入分享码！", ShadowToast.getTextOfLatestToast());
		// The user's own code is refused; u22 shows this same code on the share screen.
		redeem(coupons, "UF0001");
		Flow.toast("不能使用自己的分享码！");
		redeem(coupons, "UF9999");
		Flow.toast("分享码不存在！");
		redeem(coupons, "UF0002");
		Flow.toast("获取成功！");
		Flow.until(() -> usable.getAdapter().getCount() == 1, 8000);
		assertEquals("分享码优惠券", row(usable.getAdapter(), 0, R.id.tvShopName));
		assertEquals("10", row(usable.getAdapter(), 0, R.id.tvPrice));
		// Redeeming the same friend's code a second time is refused, so each code yields its
		// coupon only once for this user.
		redeem(coupons, "UF0002");
		Flow.toast("你已经领取过分享码优惠券了！");
	}

	@Test
	public void u22SharingMyInvitationCode() {
		MainActivity main = Flow.signedIn();
		HomeActivity home = Flow.home(main);
		click(home, R.id.home_share);
		SharedAty share = (SharedAty) Flow.follow();
		assertEquals("UF0001", text(share, R.id.share_tvCode));
		// The reward line arrives from the server after the screen opens, so it is awaited, while
		// the code itself is checked at once.
		Flow.until(() -> text(share, R.id.share_tvMomey).contains("将获得10元优惠券"), 8000);
		Host.idle(300);
		click(share, R.id.share_fbtn_share);
		pick(SHARE_MEDIA.WEIXIN);
		Flow.toast("分享成功");
		// Index 0 is this test's own share, because reset() cleared the records first.
		UMSocialService.SharedRecord shared = UMSocialService.getSharedRecords().get(0);
		assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
		String content = ((BaseShareContent) shared.media).getShareContent();
		assertTrue(content, content.contains("新用户登录立即获得20元优惠券") && content.contains("UF0001"));
	}

	@Test
	public void u25MyHealthReport() {
		MainActivity main = Flow.signedIn();
		Activity report = Flow.open(main, R.id.home_health);
		assertEquals(HealthReportsActivity.class, report.getClass());
		assertEquals("健康报告", text(report, R.id.title));
		assertNotNull(report.findViewById(R.id.iv_circle_view));
	}

	@Test
	public void u26AboutUs() {
		MainActivity main = Flow.signedIn();
		Activity about = Flow.open(main, R.id.home_gymm);
		assertEquals(AboutUsActivity.class, about.getClass());
		Flow.until(() -> text(about, R.id.aty_aboutus_tvContext).contains("身边的私厨"), 8000);
	}

	@Test
	public void u27SharingTheAppFromMyPage() {
		MainActivity main = Flow.signedIn();
		Flow.me(main).getView().findViewById(R.id.title_right_add).performClick();
		pick(SHARE_MEDIA.QQ);
		Flow.toast("分享成功");
		UMSocialService.SharedRecord shared = UMSocialService.getSharedRecords().get(0);
		assertEquals(SHARE_MEDIA.QQ, shared.platform);
		assertEquals("ufood 美食体验", ((BaseShareContent) shared.media).getTitle());
	}

	/**
	 * Types the code, clears earlier toasts, then taps get-code. Without the reset, Flow.toast
	 * could match the toast left by the previous code rather than the one from this tap.
	 */
	private static void redeem(DisCountActivity coupons, String code) {
		text(coupons, R.id.discount_code, code);
		ShadowToast.reset();
		click(coupons, R.id.discount_getcode);
	}

	/** Picks a platform in the share panel. */
	private static void pick(SHARE_MEDIA platform) {
		// The panel appears after the share tap, so idling first lets getLatestDialog return it.
		Host.idle(200);
		AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = panel.getListView().getAdapter();
		// Compares each item's toString() with the platform's label and clicks the first match. If
		// no item matches, the loop ends and the AssertionError names the platform.
		for (int i = 0; i < items.getCount(); i++)
			if (platform.getLabel().equals(items.getItem(i).toString())) {
				// No row view is passed; position and id are both i.
				panel.getListView().performItemClick(null, i, i);
				Host.idle(300);
				return;
			}
		throw new AssertionError("no " + platform + " in the share panel");
	}


	/**
	 * Passing null for both convertView and parent makes the adapter build a fresh row for that
	 * position, so the value can be read without the list having laid out its children.
	 */
	private static String row(ListAdapter adapter, int position, int id) {
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}
}
