/*
 * Recharge screen that loads the available credit options from CreditApi, shows them in a list,
 * and hands the chosen option to PayManager. initialized creates the PayManager, binds the adapter
 * to the shared list and then starts the fetch. A successful fetch appends the parsed options and
 * preselects the first one. Tapping a row replaces the selection, and the confirm button pays for
 * whichever option is selected. The VIP row flips isVip between 0 and 1 only once isVip holds one
 * of those values.
 */
package com.hr.ufood.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.CreditVo;
import com.hr.ufood.adapter.VipCreditAdapter;
import com.hr.ufood.api.CreditApi;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.manager.PayManager;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.MyPayMoneyDialog;
import com.hr.ufood.widget.MyScrollList;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: CreditListActivity
 * @Description: 充值金额活动
 */
public class CreditListActivity extends HRTitleActivity {

	@ViewInject(R.id.tvSure)
	private TextView tvSure;

	@ViewInject(R.id.my_scrollist)
	private MyScrollList my_scrollist;
	/**
	 * The adapter wraps this same list instance, so the fetch callback appends here and only needs
	 * notifyDataSetChanged to redraw.
	 */
	private List<CreditVo> list = new ArrayList<CreditVo>();
	private VipCreditAdapter adapter;

	/**
	 * Option the confirm button pays for. It stays null until the fetch preselects one or the user
	 * taps a row, and payaction refuses to pay while it is null.
	 */
	private CreditVo creditVo;

	// vip单选
	@ViewInject(R.id.creditlist_vip_checked)
	private TextView tvCheced;
	@ViewInject(R.id.creditlist_vip)
	private LinearLayout llCheced;
	@ViewInject(R.id.creditlist_layout)
	private LinearLayout llRoot;

	/**
	 * -1 means no VIP state, 0 unchecked and 1 checked. While it is -1, clicks on the VIP row
	 * change nothing.
	 */
	private int isVip = -1;
	private MyPayMoneyDialog myPayMoneyDialog;
	private PayManager payManager;

	@Override
	protected void initTitle() {
		this.setBtnBack();
		this.setTitleContent("充值");
	}

	@Override
	protected int getLayoutResId() {

		return R.layout.creditlist_activity;
	}

	@Override
	protected void initialized() {
		this.baseInit();
		this.payManager=new PayManager(this);
		// initlist must run before getVipCredit so the adapter exists when the callback calls
		// notifyDataSetChanged on it.
		initlist();
		getVipCredit();
	}

	@Override
	protected void requestData() {

	}

	private void initlist() {
		adapter = new VipCreditAdapter(getBaseContext(), list);
		my_scrollist.setAdapter(adapter);
		my_scrollist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				creditVo = adapter.getItem(position);
				// The adapter gets the tapped index so it can mark that row, and the redraw then
				// shows the new mark.
				adapter.setnSelect(position);
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		startActivity(PayLogActivity.class, null);
	}

	/**
	 * Maps isVip to the checkbox drawable. Any other value, such as -1, leaves the current
	 * background unchanged.
	 */
	private void checkAction() {
		if (this.isVip == 0) {
			this.tvCheced.setBackgroundResource(R.drawable.check_icon);
		} else if (this.isVip == 1) {
			this.tvCheced.setBackgroundResource(R.drawable.checked_icon);
		}
	}

	@OnClick({ R.id.creditlist_vip, R.id.tvSure })
	public void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.creditlist_vip:
			// Example: with isVip at 0, a click sets it to 1, and checkAction then shows
			// checked_icon.
			if (this.isVip != -1) {
				if (this.isVip == 0) {
					this.isVip = 1;
				} else if (this.isVip == 1) {
					this.isVip = 0;
				}
				checkAction();
			}

			break;
		case R.id.tvSure:
			payaction();

			break;

		default:
			break;
		}
	}
	private void payaction() {
		if(creditVo==null){
			new SweetAlertDialog(this).setTitleText("请选择充值金额！").show();
			return;
		}
		// The uid and credit_id go in the extra map, while the amount comes from the option's
		// credit_money and is passed as its own argument.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", getUserInfoVo().getUid());
		map.put("credit_id", creditVo.getCredit_id());
		payManager.pay("充值", creditVo.getCredit_money(), 0, map);
	}

	/**
	 * 支付弹出层
	 */
	private class DoPayClick implements MyPayMoneyDialog.OnCustomDialogListener {

		@Override
		public void doCloseClick() {
			// The dialog field may be null, so it is dismissed only when it exists. The other
			// three buttons only show a toast.
			if (myPayMoneyDialog != null) {
				myPayMoneyDialog.dismiss();
			}
		}

		@Override
		public void doAliPayClick() {
			showToast("支付宝充值");

		}

		@Override
		public void doUnionPayClick() {
			showToast("微信支付");

		}

		@Override
		public void doCardPayClick() {
			showToast("会员卡充值");

		}

	}

	private void getVipCredit() {
		new CreditApi().getVipCreditConfig(new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				// The progress dialog is removed on both success and failure, so it never stays up
				// after the request ends.
				removeProgressDialog();
				String data = ErrorCode.getData(getBaseContext(),
						response.result);
				// An empty data string leaves the list as it is, with nothing added and nothing
				// selected.
				if (!TextUtils.isEmpty(data)) {
					try {
						List<CreditVo> creditVos = JSON.parseArray(data,
								CreditVo.class);
						// The options are appended, not substituted, so a second fetch would add
						// duplicate rows. A parse exception is swallowed and leaves the screen
						// without options.
						list.addAll(creditVos);
						adapter.notifyDataSetChanged();
						if(list.size()>0){
							// The first option is preselected so confirm works without a tap, even
							// though the adapter is not told to highlight it.
							creditVo=list.get(0);
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				removeProgressDialog();
			}
		});
	}
}
