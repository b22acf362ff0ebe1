/*
 * Lets a shop edit its delivery settings: the mode (takeaway or self-pickup), the takeaway time
 * slot, range and minimum price, and the pickup address. On start it fetches the list of time
 * slots and clones the stored shop info as a working copy. It then loads the current values into
 * the working fields type, time, range, price and addr. Picks in the two popups and results from
 * the price and address screens update those fields and their labels. Saving sends them to the
 * server and, on a zero result code, stores the updated copy and broadcasts a change; leaving with
 * changes asks whether to save first.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.DeliveryTimeVo;
import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.MyPopuWindow;
import com.hr.ufood.widget.SelectPicker;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 配送管理
 */
public class DeliveryManagerActivity extends HRTitleActivity {
	
	// 请求码
	private static final int DELIVERY_ADDRESS_REQUESTCODE = 1004;
	/**
	 * In onActivityResult, a result with this code is read as a range in metres from the "data"
	 * extra.
	 */
	private static final int DELIVERY_RANGE_REQUESTCODE = 2001;
	private static final int DELIVERY_PRICE_REQUESTCODE = 2002;
	
	@ViewInject(R.id.deliverymanager_layout)
	private LinearLayout llRoot;// 根节点视图
	@ViewInject(R.id.rlAddress)
	private RelativeLayout rlAddress;// 店铺地址编辑项
	
	@ViewInject(R.id.delivery_wm_checked)
	private TextView tvWM;// 外卖配送方式选择项
	@ViewInject(R.id.delivery_zt_checked)
	private TextView tvZT;// 自提配送方式选择项
	@ViewInject(R.id.tvAddress)
	private TextView tvAddress;// 自提地址
	
	@ViewInject(R.id.deliverymanger_time_txt)
	private TextView tvTime;// 配送时段（外卖）
	@ViewInject(R.id.deliverymanger_range_txt)
	private TextView tvRange;// 配送范围（外卖）
	@ViewInject(R.id.deliverymanger_price_txt) 
	private TextView tvPrice;// 起送价格（外卖）
	
	/**
	 * Cloned from the stored shop info in initialized(); saveInfoAction writes changed values into
	 * it and passes it to setShopInfoVo only when the server reports success.
	 */
	private ShopInfoVo _shopInfoVo; 
	
	/**
	 * Range picker popup and its buttons, built on the first showPopu1 call and reused after that.
	 */
	private MyPopuWindow mPopuWindow1;
	private SelectPicker mSelectPicker1; 
	private TextView tvPopuEnter1,tvPopuCancer1;
	/**
	 * Time-slot picker popup and its buttons, built on the first showPopu2 call from the fetched
	 * times.
	 */
	private MyPopuWindow mPopuWindow2;
	private SelectPicker mSelectPicker2; 
	private TextView tvPopuEnter2,tvPopuCancer2;
	
	private View.OnClickListener clickListener;
	/**
	 * The click handler maps picker index i to (i+1)*1000 metres, so index 0 gives 1000 and index
	 * 19 gives 20000.
	 */
	private final String[] Ranges = { "1km以内", "2km以内", "3km以内", "4km以内", "5km以内", "6km以内", "7km以内", "8km以内", "9km以内", "10km以内", "11km以内", "12km以内", "13km以内", "14km以内", "15km以内", "16km以内", "17km以内", "18km以内", "19km以内", "20km以内"};
	/**
	 * Slot titles filled by pullTime; stays null if the response is empty, holds no items or fails
	 * to parse.
	 */
	private String[] times;
	
	/**
	 * 0 selects takeaway and any other value selects self-pickup in setStatus; the click handler
	 * sets only 0 or 1.
	 */
	private int type;
	private String time;
	/**
	 * Metres, shown with integer division by 1000, so 2500 is displayed as "2km以内".
	 */
	private int range;
	private int price;
	private String addr;  
	
	@Override
	protected void initTitle() {
		setTitleTxtLeft("取消");
		setTitleContent("配送管理");
		setTitleTxtRight("保存");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.deliverymanager_activity;
	}

	@Override
	protected void initialized() {
		super.baseInit();
		
		// Must exist before either popup is built, because the popups attach this listener to
		// their buttons.
		clickListener = new onClickListener();
		
		// Asynchronous: times is set later, when the response arrives, not before initData runs.
		pullTime();// 拉取配送时段
		
		_shopInfoVo = getShopInfoVo().clone();
		
		initData();

	}

	@Override
	protected void requestData() {

	}
	
	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		
		saveInfoAction();
	}
	
	@Override
	protected void titleTxtLeft() {
		super.titleTxtLeft();
		
		// Cancel in the dialog discards the edits and closes; confirm saves, and the screen closes
		// only if the save succeeds.
		if (ischange()) {
			new SweetAlertDialog(this)
			.setTitleText("温馨提示")
			.setContentText("配送信息有变动，是否保存？")
			.setCancelText("取消")
			.setConfirmText("确定")
			.showCancelButton(true)
			.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
					finish();
				}
			})
			.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
					saveInfoAction();
				}
			})
			.show();
			
		} else {
			finish();
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The working values are read from the stored shop info, not from the clone.
		type = getShopInfoVo().getDelivery_type();
		range = getShopInfoVo().getDelivery_range();
		time = getShopInfoVo().getDelivery_time();
		price = getShopInfoVo().getDelivery_min_price();
		// With no saved delivery address, the pickup address is built from province, city,
		// district and shop address; ischange uses the same fallback.
		if (!TextUtils.isEmpty(getShopInfoVo().getDelivery_address())) {
			addr = getShopInfoVo().getDelivery_address();
		} else {
			addr = getShopInfoVo().getProvince_name()
					+ getShopInfoVo().getCity_name()
					+ getShopInfoVo().getDistrict_name()
					+ getShopInfoVo().getShop_address();
		}
		
		
		// Both sections are filled so each shows its values whichever mode is active; setStatus
		// then marks the selected mode.
		initWM();
		initZT();
		setStatus();
	}
	
	/**
	 * 初始化外卖
	 */
	private void initWM() {
		// A range of zero or below shows a prompt instead of a distance.
		if (range > 0) {
			tvRange.setText((range/1000) + "km以内");
		} else {
			tvRange.setText("请选择配送范围！");
		}
		if (TextUtils.isEmpty(time)) {
			tvTime.setText("请选择配送时段");
		} else {
			tvTime.setText(time);
		}
		tvPrice.setText("￥" + price + "元");
	}
	
	/**
	 * 初始化自提
	 */
	private void initZT() {
		tvAddress.setText(addr);
	}
	
	private void setStatus() {
		// The two icons are always opposite, so exactly one mode appears checked.
		tvWM.setBackgroundResource(type == 0 ? R.drawable.checked_icon : R.drawable.check_icon);
		tvZT.setBackgroundResource(type == 0 ? R.drawable.check_icon : R.drawable.checked_icon);
		if (type == 0) {
			initWM();
		} else {
			initZT();
		}
	}
	
	/**
	 * 拉取配送时段
	 */
	private void pullTime() {
		ShopApi api = new ShopApi();
		api.getDeliveryTime(new PanLvApi.ApiCallBack() {
			
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				
				removeProgressDialog();

				// If no data comes back, times keeps its current value.
				String json = ErrorCode.getData(getBaseContext(),
						responseInfo.result);
				if (!TextUtils.isEmpty(json)) {
					try {
						List<DeliveryTimeVo> deliveryTimeVos = JSON.parseArray(
								json, DeliveryTimeVo.class);
						// An empty list leaves times unset, so the time picker shows "暂无数据".
						if (deliveryTimeVos.size() > 0) {
							times = new String[deliveryTimeVos.size()];
							for (int i = 0; i < deliveryTimeVos.size(); i++) {
								times[i] = deliveryTimeVos.get(i).getTitle();
							}
						}
					} catch (Exception e) {
					}
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				
				removeProgressDialog();
				
				showToast_HR(getString(R.string.toast_network));
				// A network failure closes the screen, since the time picker cannot be offered
				// without the list.
				finish();
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void showPopu1() {
		if (mPopuWindow1 == null) {
			mPopuWindow1 = new MyPopuWindow(getBaseContext(),
					R.layout.myselect_popu, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0); 
			mSelectPicker1 = (SelectPicker) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_selectpicker);  
			tvPopuEnter1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_enter);
			tvPopuCancer1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_cancer);
			mSelectPicker1.setAdapter(Ranges);
			tvPopuEnter1.setOnClickListener(clickListener);
			tvPopuCancer1.setOnClickListener(clickListener);
		}
		mPopuWindow1.show();
	}
	
	@SuppressWarnings("deprecation")
	private void showPopu2() {
		// Guards against opening a picker with no items when the slot list never loaded.
		if (times == null || times.length == 0) {
			showToast_HR("暂无数据");
			return;
		}
		if (mPopuWindow2 == null) {
			mPopuWindow2 = new MyPopuWindow(getBaseContext(),
					R.layout.myselect_popu, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0); 
			mSelectPicker2 = (SelectPicker) mPopuWindow2.getPopuRootView().findViewById(R.id.myselect_popu_selectpicker);  
			tvPopuEnter2 = (TextView) mPopuWindow2.getPopuRootView().findViewById(R.id.myselect_popu_enter);
			tvPopuCancer2 = (TextView) mPopuWindow2.getPopuRootView().findViewById(R.id.myselect_popu_cancer);
			// The adapter is set once, when the popup is first built.
			mSelectPicker2.setAdapter(times);
			tvPopuEnter2.setOnClickListener(clickListener);
			tvPopuCancer2.setOnClickListener(clickListener);
		}
		mPopuWindow2.show();
	}
	
	/**
	 * 内部点击事件类
	 */
	private class onClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each branch matches a button by reference; the two pairs are different objects
			// because each popup is inflated on its own.
			if (tvPopuEnter1 == v) {
				mPopuWindow1.dismiss();
				// For example, picking index 4 gives (4+1)*1000 = 5000 metres, which is shown as
				// "5km以内".
				range = (mSelectPicker1.getSelectIndex()+1)*1000;
				tvRange.setText((range/1000) + "km以内");
			} else if (tvPopuCancer1 == v) {
				mPopuWindow1.dismiss();
			} else if (tvPopuEnter2 == v) {
				mPopuWindow2.dismiss();
				tvTime.setText(mSelectPicker2.getSelectValue());
				time = mSelectPicker2.getSelectValue();
			} else if (tvPopuCancer2 == v) {
				mPopuWindow2.dismiss();
			}
		}
	}
	
	/**
	 * 是否有改变过
	 */
	private boolean ischange() {
		// Compares range, price, time and address with the stored shop info; the same address
		// fallback as initData keeps a composed address from counting as a change.
		getShopInfoVo().getDelivery_type();
		String _addr = getShopInfoVo().getDelivery_address();
		if (TextUtils.isEmpty(_addr)) {
			_addr = getShopInfoVo().getProvince_name()
					+ getShopInfoVo().getCity_name()
					+ getShopInfoVo().getDistrict_name()
					+ getShopInfoVo().getShop_address();
		}
		int _price = getShopInfoVo().getDelivery_min_price();
		int _range = getShopInfoVo().getDelivery_range();
		String _time = getShopInfoVo().getDelivery_time();
		
		// TextUtils.equals treats two null times as equal, so an unset slot that is still unset is
		// not a change.
		return range != _range 
				|| price != _price 
				|| !TextUtils.equals(time, _time) 
				|| !addr.equals(_addr);
	}
	
	/**
	 * 保存修改的信息到服务器
	 */
	private void saveInfoAction() {
		// The values read here come from the stored shop info and are the baseline for deciding
		// which fields to send.
		getShopInfoVo().getDelivery_type();
		String _addr = getShopInfoVo().getDelivery_address();
		int _price = getShopInfoVo().getDelivery_min_price();
		int _range = getShopInfoVo().getDelivery_range();
		String _time = getShopInfoVo().getDelivery_time();
		
		Map<String, String> map = new HashMap<String, String>();
		// Type and range are sent every time; minimum price, time and address are sent only when
		// they differ from the baseline.
		map.put("delivery_type", type + "");
		_shopInfoVo.setDelivery_type(type);
		if (range != _range) {
			map.put("delivery_range", range + "");
			_shopInfoVo.setDelivery_range(range);
		} else {
			map.put("delivery_range", _range + "");
		}
		if (price != _price) {
			map.put("delivery_min_price", price + "");
			_shopInfoVo.setDelivery_min_price(price);
		}
		if (!TextUtils.equals(time, _time)) {
			map.put("delivery_time", time);
			_shopInfoVo.setDelivery_time(time);
		}
		// The comparison is with the raw stored address, so a composed fallback address is sent
		// when no delivery address was stored.
		if (!addr.equals(_addr)) {
			map.put("delivery_address", addr);
			_shopInfoVo.setDelivery_address(addr);
		}
		new ShopApi().setShopDeliver(getShopInfoVo().getShop_id(), map, new PanLvApi.ApiCallBack() {
			
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				
				removeProgressDialog();
				
				int resultCode = ErrorCode.getError(responseInfo.result);
				// Zero is treated as success; only then is the working copy stored and the screen
				// closed.
				if (resultCode == 0) {
					setShopInfoVo(_shopInfoVo);
					// Lets receivers registered for this action reload the shop info.
					sendBroadcast(new Intent("com.hr.ufood.ACTION_shopinfo_change"));
					showToast_HR("保存成功！");
					finish();
				} else {
					// On a non-zero code the response is passed to ErrorCode.getData and the
					// screen stays open, so the edits remain.
					ErrorCode.getData(getBaseContext(),
							responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				
				removeProgressDialog();
				
				// On a network failure the edits are kept and the user can try saving again.
				showToast_HR("信息保存失败，错误："+error.getMessage());
			}
		});
		 
	}
	
	
	@OnClick({ 
		R.id.delivery_zt_checked,// 自提配送方式选择项
		R.id.delivery_wm_checked,// 外卖配送方式选择项
		R.id.deliverymanger_range,// 配送范围
		R.id.deliverymanger_price,// 起送价格
		R.id.deliverymanger_time,// 配送时段
		R.id.rlAddress // 店铺地址编辑项
	})
	public void myclink(View v) {
		switch (v.getId()) {
		case R.id.delivery_wm_checked:// 外卖配送方式选择项
			// setStatus redraws the check icons and refreshes the section for the chosen mode.
			type = 0;
			setStatus();
			break;
		case R.id.delivery_zt_checked:// 自提配送方式选择项
			type = 1;
			setStatus();
			break;
		case R.id.rlAddress: {// 店铺地址编辑项
			Intent intent = new Intent();
			intent.putExtra("edit_type", "cook_delivery");
			intent.setClass(DeliveryManagerActivity.this,
					CookAddressActivity.class);
			startActivityForResult(intent, DELIVERY_ADDRESS_REQUESTCODE);
		}
			break;
		case R.id.deliverymanger_range:// 配送范围
			showPopu1();
			break;
		case R.id.deliverymanger_time:// 配送时段
			showPopu2();
			break;
		case R.id.deliverymanger_price: {// 起送价格
			Intent intent = new Intent();
			// Passes the current price so the editor starts from it; the result comes back under
			// the same key.
			intent.putExtra("data", price);
			intent.setClass(DeliveryManagerActivity.this,
					DeliveryPriceActivity.class); 
			startActivityForResult(intent, DELIVERY_PRICE_REQUESTCODE);
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are read whenever data is non-null, whatever the resultCode.
		if (requestCode == DELIVERY_ADDRESS_REQUESTCODE && data != null) {
			try {
				String province = data.getStringExtra("province");
				String city = data.getStringExtra("city");
				String district = data.getStringExtra("district");
				String detail_address = data.getStringExtra("detail_address");
				// The same parts in the same order as the fallback in initData.
				addr = province + city + district + detail_address;
				tvAddress.setText(addr);
			} catch (Exception e) {
			}
		} else if (requestCode == DELIVERY_RANGE_REQUESTCODE && data != null) {
			try {
				// A missing extra gives 0, which initWM would show as the range prompt.
				range  = data.getIntExtra("data", 0);
				tvRange.setText((range/1000) + "km以内");
			} catch (Exception e) {
			}
		}  else if (requestCode == DELIVERY_PRICE_REQUESTCODE && data != null) {
			try { 
				price  = data.getIntExtra("data", 0);
				tvPrice.setText("￥" + price + "元");
			} catch (Exception e) {
			}
		} 
	}
}
