/*
 * Tests the dinner-party screens from both sides. As the customer, it browses the 约饭 tab, opens a
 * party and applies to join; as the cook, it adds a party and manages the applicants. Every test
 * rebuilds its state from the stub server reset before it, so values such as two listed parties
 * and "0/8" places depend on the stub's starting data. The dinners helper switches to the tab,
 * finds the list inside the tab's fragment view and waits for n rows. Several tests call it again
 * after a change to see the server's updated list.
 */
package com.hr.ufood.shop;

import static com.hr.ufood.shop.Cook.CUSTOMER;
import static com.hr.ufood.shop.Cook.click;
import static com.hr.ufood.shop.Cook.row;
import static com.hr.ufood.shop.Cook.text;
import static com.hr.ufood.shop.Cook.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.hr.ufood.ui.AddDinnerActivity;
import com.hr.ufood.ui.ApplyJoinActivity;
import com.hr.ufood.ui.DinnerDetailActivity;
import com.hr.ufood.ui.DinnerManagerActivity;
import com.hr.ufood.ui.EditDinnerManagerActivity;
import com.hr.ufood.ui.MainActivity;
import com.zero.hcd.ui.R;

import example.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** U65–U67 and U90–U92: dinner parties (饭局), browsed and joined by a customer, hosted and managed by the cook. */
@RunWith(RobolectricTestRunner.class)
public class DinnerPartyTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void reset() {
		StubServer.reset();
	}

	/** The 约饭 tab's list, loaded. */
	static AbsListView dinners(MainActivity main, int n) {
		// The tab must be tapped before its fragment view exists, and the short idle lets that
		// view be created before findViewById runs.
		main.findViewById(R.id.yf_tab).performClick();
		Host.idle(200);
		AbsListView list = (AbsListView) Cook.tab(main, main.yf_TAG).getView().findViewById(R.id.slvDinner);
		Cook.rows(list, n);
		return list;
	}

	@Test
	public void u65TheDinnerTabListsTheParties() {
		MainActivity main = Cook.signedIn(CUSTOMER);
		AbsListView list = dinners(main, 2);
		View first = row(list, 0);
		assertEquals("私房茶话会", Cook.text(first, R.id.tvDinnerName));
		assertEquals("周日 15:00", Cook.text(first, R.id.tvTime));
		assertEquals("广东省深圳市福田区福华路88号", Cook.text(first, R.id.tvDinnerAddress));
		assertEquals("申请", Cook.text(first, R.id.tvApply));
		assertEquals("周末火锅局", Cook.text(row(list, 1), R.id.tvDinnerName));
	}

	@Test
	public void u66APartyShowsItsPlacesProgrammeAndNutrients() {
		MainActivity main = Cook.signedIn(CUSTOMER);
		Cook.tapRow(dinners(main, 2), 1);
		DinnerDetailActivity detail = (DinnerDetailActivity) Host.follow(3000);
		AbsListView desc = (AbsListView) detail.findViewById(R.id._desclist);
		Cook.rows(desc, 1);
		assertEquals("周末火锅局", Cook.text(detail, R.id.dinner_name));
		// No places are taken yet in the stub's 周末火锅局; u91U92 expects "1/8" once one applicant is
		// accepted.
		assertEquals("0/8", Cook.text(detail, R.id.dinner_num));
		assertEquals("饭局流程", Cook.text(row(desc, 0), R.id.goodsdesc_item_title));
		Cook.rows((AbsListView) detail.findViewById(R.id._nutrient), 3);
		click(detail, R.id.title_right_txt);
		// The share button is checked only through the "分享" toast it shows.
		assertEquals("分享", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void u67ACustomerAppliesAndTheListThenShowsApplied() {
		MainActivity main = Cook.signedIn(CUSTOMER);
		row(dinners(main, 2), 0).findViewById(R.id.tvApply).performClick();
		ApplyJoinActivity apply = (ApplyJoinActivity) Host.follow(3000);
		assertEquals("私房茶话会", Cook.text(apply, R.id.dinnerapplyjoin_name));
		Cook.text(apply, R.id.dinnerapplyjoin_phone, CUSTOMER);
		click(apply, R.id.dinnerapplyjoin_vip_layout);
		click(apply, R.id.dinnerapplyjoin_enter);
		Cook.toast("申请成功！");
		assertTrue(apply.isFinishing());

		// the list, pulled again, marks it applied, and its button no longer opens the form
		AbsListView list = dinners(main, 2);
		((cn.zero.android.common.view.pulltorefresh.PullToRefreshBase<?>) Cook.tab(main, main.yf_TAG).getView()
				.findViewById(R.id.myScrollView)).refreshFromStart();
		// The refresh reloads from the server and the label changes asynchronously, so the test
		// polls for up to 8000 ms rather than reading the label once.
		until(() -> "已申请".equals(Cook.text(row(list, 0), R.id.tvApply)), 8000);
		row(list, 0).findViewById(R.id.tvApply).performClick();
		// Nothing started within 500 ms means the applied button no longer opens the application
		// form.
		assertEquals(null, Host.nextStarted(500));
	}

	@Test
	public void applyingChecksThePhoneAndPayTypeAndTheHostCannotJoinHisOwnParty() {
		MainActivity main = Cook.signedIn(CUSTOMER);
		row(dinners(main, 2), 0).findViewById(R.id.tvApply).performClick();
		ApplyJoinActivity apply = (ApplyJoinActivity) Host.follow(3000);
		Cook.text(apply, R.id.dinnerapplyjoin_phone, "12345");
		click(apply, R.id.dinnerapplyjoin_enter);
		// "12345" is refused first; once the phone is valid, the missing pay type becomes the next
		// refusal.
		Cook.refused("请正确输入你的手机号，方便主人联系！");
		Cook.text(apply, R.id.dinnerapplyjoin_phone, CUSTOMER);
		click(apply, R.id.dinnerapplyjoin_enter);
		Cook.refused("请选择支付方式！");

		// The cook signs in and applies to the same first party. His phone and the WeChat option
		// pass the form's checks, so this refusal comes from the server and the form stays open.
		MainActivity cook = Cook.signedIn(Cook.COOK);
		row(dinners(cook, 2), 0).findViewById(R.id.tvApply).performClick();
		ApplyJoinActivity own = (ApplyJoinActivity) Host.follow(3000);
		Cook.text(own, R.id.dinnerapplyjoin_phone, Cook.COOK);
		click(own, R.id.dinnerapplyjoin_wx_layout);
		click(own, R.id.dinnerapplyjoin_enter);
		Cook.toast("不能申请加入自己的饭局！");
		assertTrue(!own.isFinishing());
	}

	@Test
	public void u90TheCookHostsAPartyThatCustomersThenSee() throws Exception {
		MainActivity main = Cook.shop();
		dinners(main, 2);
		AddDinnerActivity form = (AddDinnerActivity) Cook.open(main, main.yf_TAG, R.id.tvAddDinner);
		// Submitting an empty form is refused for the missing picture; after name, price and count
		// are filled in, the missing start time is the next refusal.
		click(form, R.id.title_right_txt);
		Cook.refused("请添加饭局图片！");

		click(form, R.id.ivNewShopPicture);
		Cook.pickPicture(form, true);
		Cook.edit(form, R.id.rlShopName, R.id.goodsname, "川味串串局");
		Cook.edit(form, R.id.rlShopPrice, R.id.goodsprice, "68");
		Cook.edit(form, R.id.rlShopCount, R.id.goodsCount, "6");
		click(form, R.id.title_right_txt);
		Cook.refused("请选择饭局开餐时间！");
		click(form, R.id.rlOnLineTime);
		// Confirming the date-time popup as soon as it opens keeps its preselected time.
		Cook.popup().findViewById(R.id.mydatetime_popu_enter).performClick();
		Cook.address(form, R.id.rlAddr, "车公庙1号");
		Cook.choose(form, R.id.rlNaturientValue, R.id._list, 1);
		assertEquals("低脂", Cook.text(form, R.id.addgoods_yyjz));
		click(form, R.id.title_right_txt);
		Cook.toast("恭喜，饭局添加成功！");
		assertTrue(form.isFinishing());

		MainActivity customer = Cook.signedIn(CUSTOMER);
		// Three rows are expected now, the stub's two parties plus the new one. The joined row
		// text is also the failure message, so a failure shows what the list actually held.
		AbsListView list = dinners(customer, 3);
		assertTrue(Cook.rowsText(list), Cook.rowsText(list).contains("川味串串局\n") && Cook.rowsText(list).contains("车公庙1号"));
	}

	@Test
	public void u91U92TheCookSeesHisPartiesAndAcceptsAnApplicant() {
		MainActivity main = Cook.shop();
		DinnerManagerActivity parties = (DinnerManagerActivity) Cook.open(main, main.cook_TAG, R.id.cook_dinner);
		// Rows and taps go to the ListView held inside the pull-to-refresh wrapper, not to the
		// wrapper itself.
		ListView list = ((PullToRefreshListView) parties.findViewById(R.id.dinnermanager_list)).getRefreshableView();
		Cook.rows(list, 2);
		assertEquals("周末火锅局", Cook.text(row(list, 0), R.id.tvFoodName));

		Cook.tapRow(list, 0);
		EditDinnerManagerActivity manage = (EditDinnerManagerActivity) Host.follow(3000);
		AbsListView applicants = (AbsListView) manage.findViewById(R.id.slApplyList);
		Cook.rows(applicants, 1);
		assertEquals("小明", Cook.text(row(applicants, 0), R.id.tvUserName));
		// Eight places remain before acceptance; accepting 小明 takes one, giving "1/8" and seven
		// remaining.
		assertEquals("还能接受8人", Cook.text(manage, R.id.tvLowPeople));
		row(applicants, 0).findViewById(R.id.tvAccept).performClick();
		Cook.toast("接受成功！");
		Cook.rows((AbsListView) manage.findViewById(R.id.sgvList), 1);
		assertEquals("1/8", Cook.text(manage, R.id.dinner_num));
		assertEquals("还能接受7人", Cook.text(manage, R.id.tvLowPeople));

		// the party's page now shows the accepted guest and one place taken
		MainActivity customer = Cook.signedIn(CUSTOMER);
		// Row 1 of the customer's list is the same 周末火锅局, since row 0 is 私房茶话会, so its page should
		// reflect the accepted guest.
		Cook.tapRow(dinners(customer, 2), 1);
		Activity detail = Host.follow(3000);
		Cook.rows((AbsListView) detail.findViewById(R.id._user), 1);
		assertEquals("1/8", Cook.text(detail, R.id.dinner_num));
	}
}
