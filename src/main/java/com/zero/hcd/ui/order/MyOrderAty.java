/*
 * Order list screen with five status tabs; checking a radio button swaps in the matching fragment
 * with its own list. The first tab opened is chosen from the pay_status extra read in
 * initialized(). requestData asks selectOrder for per-status counts, and onComplete writes them
 * into the button labels.
 */
package com.zero.hcd.ui.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.http.Order;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MyOrderAty extends BaseAty implements RadioGroup.OnCheckedChangeListener{
	@ViewInject(R.id.myorder_rdogroup)
	private RadioGroup radioGroup;
	@ViewInject(R.id.myorder_rdobtn_pay)
	private RadioButton rdobtnPay;
	@ViewInject(R.id.myorder_rdobtn_receive)
	private RadioButton rdobtnReceive;
	@ViewInject(R.id.myorder_rdobtn_return)
	private RadioButton rdobtnReturn;
	@ViewInject(R.id.myorder_rdobtn_complete)
	private RadioButton rdobtnComplete;
	@ViewInject(R.id.myorder_rdobtn_comment)
	private RadioButton rdobtnComment;
	private List<Map<String, String>> pays;
	private List<Map<String, String>> receives;
	private List<Map<String, String>> returns;
	private List<Map<String, String>> completes;
	private List<Map<String, String>> comments;
	private Order order;
	/**
	 * Tab selector passed by the launching screen: "0" unpaid, "4" receive, "1" return, "2"
	 * complete, "6" comment. Any other value checks no tab.
	 */
	private String pay_status="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("我的订单");
		// The listener is set before check, so the first check already adds a fragment.
		radioGroup.setOnCheckedChangeListener(this);
		if(pay_status.equals("0")){
			radioGroup.check(R.id.myorder_rdobtn_pay);
		}
		if(pay_status.equals("4")){
			radioGroup.check(R.id.myorder_rdobtn_receive);
		}
		if(pay_status.equals("1")){
			radioGroup.check(R.id.myorder_rdobtn_return);
		}
		if(pay_status.equals("2")){
			radioGroup.check(R.id.myorder_rdobtn_complete);
		}
		if(pay_status.equals("6")){
			radioGroup.check(R.id.myorder_rdobtn_comment);
		}
		showProgressContent();
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_myorder;
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.aty_myorder_content;
	}

	@Override
	protected void initialized() {
		order=new Order();
		pays=new ArrayList<Map<String, String>>();
		receives=new ArrayList<Map<String, String>>();
		returns=new ArrayList<Map<String, String>>();
		completes=new ArrayList<Map<String, String>>();
		comments=new ArrayList<Map<String, String>>();
		// Missing extras make getExtras() return null and the call throws, which is caught; a
		// missing key returns the default. Either way pay_status falls back to "0".
		try {
			pay_status=getIntent().getExtras().getString("pay_status", "0");
		} catch (Exception e) {
			pay_status="0";
		}
	}

	@Override
	protected void requestData() {
		order.selectOrder("1", null, null,application.getUserInfo().get("m_id"), this);
	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// The counts sit in a nested JSON string under "ordernum", so the reply is parsed twice.
		// Key btd feeds the return label.
		Map<String, String> map=JSONUtils.parseKeyAndValueToMap(jsonStr);
		String listStr=map.get("ordernum");
		map=JSONUtils.parseKeyAndValueToMap(listStr);
		changeNum(map.get("dzf"), map.get("djd"), map.get("btd"), map.get("dwc"), map.get("dpj"));
		super.onComplete(requestUrl, jsonStr);
	}
	
	/**
	 * Each tab adds its fragment together with the list created in initialized().
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.myorder_rdobtn_pay:
			addFragment(PayFgt.class, pays);
			break;
		case R.id.myorder_rdobtn_receive:
			addFragment(ReceiveFgt.class, receives);
			break;
		case R.id.myorder_rdobtn_return:
			addFragment(ReturnFgt.class, returns);
			break;
		case R.id.myorder_rdobtn_complete:
			addFragment(CompleteFgt.class, completes);
			break;
		case R.id.myorder_rdobtn_comment:
			addFragment(CommentFgt.class, comments);
			break;
		default:
			break;
		}
	}
	/**
	 * A null count leaves that label unchanged; otherwise the label becomes padding, the count, a
	 * newline and the status name.
	 */
	public void changeNum(String dzf,String djd,String btk,String dwc,String dpj){
		 
		if(dzf!=null){
			
			rdobtnPay.setText("     "+dzf+"\n待支付");
		}
		if(djd!=null){
			
			rdobtnReceive.setText("     "+djd+"\n待接单");
		}
		if(btk!=null){
			
			rdobtnReturn.setText("     "+btk+"\n被退单");
		}
		if(dwc!=null){
			
			rdobtnComplete.setText("     "+dwc+"\n待完成");
		}
		if(dpj!=null){
			
			rdobtnComment.setText("     "+dpj+"\n待评价");
		}
		
	}
}
