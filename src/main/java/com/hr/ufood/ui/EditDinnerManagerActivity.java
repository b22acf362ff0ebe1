/*
 * Shows one dinner event passed in through the launching intent and lets its host accept pending
 * applicants. Startup fills the header from the intent's GoodsVo, then fetches joined and pending
 * users, which feed a grid adapter and a list adapter. When the list adapter reports an action on
 * a row, the accept endpoint is called; on success that user moves from the pending list to the
 * confirmed one and the seat counters are refreshed. applyPeopleNum is shared state: set once from
 * stock minus sold, then decremented per acceptance.
 */
package com.hr.ufood.ui;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.DinnerDetailUserVo;
import com.hr.ufood.Vo.GoodsVo;
import com.hr.ufood.adapter.DinnerApplyManagerAdapter;
import com.hr.ufood.adapter.DinnerDetailUserAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.async.HR_ImageLoader;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.TextdescTool;
import com.hr.ufood.widget.MyScrollGridView;
import com.hr.ufood.widget.MyScrollList;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 饭局管理
 * 
 * 
 */
public class EditDinnerManagerActivity extends HRTitleActivity {
	@ViewInject(R.id.ivHead)
	private ImageView ivHead;
	@ViewInject(R.id.tvDinnerName)
	private TextView tvDinnerName;
	@ViewInject(R.id.dinner_num)
	private TextView dinner_num;
	@ViewInject(R.id.tvDate)
	private TextView tvDate;
	@ViewInject(R.id.tvAddress)
	private TextView tvAddress;
	@ViewInject(R.id.tvLowPeople)
	private TextView tvLowPeople;
	@ViewInject(R.id.sgvList)
	private MyScrollGridView gvUser;
	@ViewInject(R.id.slApplyList)
	private MyScrollList slApplyList;
	/**
	 * Pending applicants. This field is replaced by the server's list after loading, so every
	 * change is pushed to the adapter again through setList.
	 */
	private List<DinnerDetailUserVo> applyList = new ArrayList<>();
	private List<DinnerDetailUserVo>confirmList = new ArrayList<>();
	private DinnerDetailUserAdapter confirmAdapter;
	private DinnerApplyManagerAdapter applyAdapter;
	private GoodsVo goodsVo;
	private HR_ImageLoader hr_ImageLoader;
	/**
	 * Seats still open. With stock 10 and sold 4 this starts at 6.
	 */
	private int applyPeopleNum;

	@Override
	protected void initTitle() {
		setTitleContent("饭局申请管理");
		setBtnBack();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.dinnermanager_activity;
	}

	@Override
	protected void initialized() {
		// Order matters: init reads goodsVo and creates both adapters before initData fills the
		// header and the request reads goodsVo's id.
		baseInit();
		init();
		initData();
		getApplyDinnerMethod();
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void titleTxtLeft() {
		super.titleTxtLeft();
		finish();
	}

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
	}

	private void init() {
		hr_ImageLoader = new HR_ImageLoader();
		// Expects the event under the extra key "dinnermanagervo"; the request below reads its id
		// without a null check.
		goodsVo = (GoodsVo) getIntent().getSerializableExtra("dinnermanagervo");
		confirmAdapter = new DinnerDetailUserAdapter(getBaseContext(), confirmList);
		gvUser.setAdapter(confirmAdapter);
		// 下面区域
		applyAdapter = new DinnerApplyManagerAdapter(getBaseContext(), applyList, new DinnerApply());
		slApplyList.setAdapter(applyAdapter);
	}

	private void initData() {
		if (goodsVo != null) {
			// Any exception while filling the header is swallowed, so later fields keep their
			// layout defaults.
			try {
				hr_ImageLoader.loadImage(goodsVo.getGoods_default_pic(), ivHead);
				tvDinnerName.setText(goodsVo.getGoods_name());
				// Shows sold over stock, e.g. "4/10".
				dinner_num.setText(goodsVo.getSold() + "/" + goodsVo.getStock());
				tvDate.setText("时间：" + TextdescTool.timeStamp2Date(goodsVo.getCreate_time(), "yyyy-MM-dd"));
				tvAddress.setText("地址：" + goodsVo.getProvince_name() + goodsVo.getCity_name() + goodsVo.getDistrict_name() + goodsVo.getAddress());
				applyPeopleNum = goodsVo.getStock() - goodsVo.getSold();
				tvLowPeople.setText("还能接受" + applyPeopleNum + "人");
			} catch (Exception e) {
			}
		}
	}

	private void getApplyDinnerMethod() {
		new ShopApi().getDinnerApplyManager(getUserInfoVo().getUid(), String.valueOf(goodsVo.getGoods_id()), new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				removeProgressDialog();
				String data = ErrorCode.getData(getBaseContext(), response.result);
				// An empty result skips all list updates.
				if(!TextUtils.isEmpty(data)){
					JSONObject jsonObject = JSON.parseObject(data);
					// The keys "jion" and "notjion" hold confirmed and pending users respectively.
					String joinData = jsonObject.getJSONArray("jion").toJSONString();
					String notJoinData = jsonObject.getJSONArray("notjion").toJSONString();
					List<DinnerDetailUserVo> joinList = JSON.parseArray(joinData, DinnerDetailUserVo.class);
					List<DinnerDetailUserVo> notJoinList = JSON.parseArray(notJoinData, DinnerDetailUserVo.class);
					// An empty array leaves the current list and adapter unchanged rather than
					// clearing them.
					if(joinList.size()>0){
						// The old list is cleared, then the field points at the parsed list, and
						// setList hands that new list to the adapter.
						confirmList.clear();
						confirmList = joinList;
						confirmAdapter.setList(confirmList);
						confirmAdapter.notifyDataSetChanged();
					}
					if(notJoinList.size()>0){
						applyList.clear();
						applyList = notJoinList;
						applyAdapter.setList(applyList);
						applyAdapter.notifyDataSetChanged();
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
	private class DinnerApply implements Interface.DinnerApplyManagerCallBack {
		@Override
		public void ActionItemClink(int position) {
			// The applicant is looked up by its position when the action is reported, and captured
			// for use in the async callback.
			final DinnerDetailUserVo dinnerDetailUserVo = applyAdapter.getItem(position);
			if (dinnerDetailUserVo != null) {
				new ShopApi().applyJoinAccept(getUserInfoVo().getUid(), String.valueOf(dinnerDetailUserVo.getGoods_order_id()), new PanLvApi.ApiCallBack() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}
					@Override
					public void onSuccess(ResponseInfo<String> rp) {
						super.onSuccess(rp);
						removeProgressDialog();
						// A nonzero code is passed to getData for its handling of the error; its
						// return value is ignored.
						int error = ErrorCode.getError(rp.result);
						if (error != 0) {
							ErrorCode.getData(getBaseContext(), rp.result);
						} else {
							showToast("接受成功！");
							// The same object is moved: added to the confirmed list, then removed
							// from the pending list by equality.
							confirmList.add(dinnerDetailUserVo);
							confirmAdapter.setList(confirmList);
							confirmAdapter.notifyDataSetChanged();
							applyList.remove(dinnerDetailUserVo);
							applyAdapter.setList(applyList);
							applyAdapter.notifyDataSetChanged();
							
							// After an acceptance the counter uses the confirmed count, not sold,
							// e.g. 5 confirmed with stock 10 gives "5/10".
							dinner_num.setText(confirmList.size()+"/"+goodsVo.getStock());
							// Pre-decrement updates the field before display, e.g. 6 becomes 5 and
							// "还能接受5人" is shown.
							tvLowPeople.setText("还能接受"+(--applyPeopleNum)+"人");
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						removeProgressDialog();
						showToast("接受失败！");
					}
				});
			}

		}
	}
	
}
