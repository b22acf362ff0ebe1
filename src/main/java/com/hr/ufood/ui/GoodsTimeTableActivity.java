/*
 * Lets the user pick supply time slots for the goods whose id is in HRConstants.tmpGoodsId, then
 * save them. On start it fetches the slots, parses the JSON array into the list the adapter was
 * built on, and refreshes the view. A tap on a row checks it locally, but unchecking a row goes
 * through the server first. The confirm button joins every checked row into one string and saves
 * it, and the screen closes on success.
 */
package com.hr.ufood.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.GoodsTimeTableVo;
import com.hr.ufood.adapter.GoodsTimeTableAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.GoodsApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.MyScrollList;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品时间表
 */
public class GoodsTimeTableActivity extends HRTitleActivity {

	@ViewInject(R.id.goodstimetable_list)
	private MyScrollList lvList;

	/**
	 * Backing list handed to the adapter in initList(); pull() appends the fetched rows here and
	 * then asks the adapter to refresh.
	 */
	private List<GoodsTimeTableVo> list = new ArrayList<>();
	private GoodsTimeTableAdapter adapter;
	private GoodsApi goodsApi;

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("供应时间");
		setTitleTxtRight("确定");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.goodstimetable_activity;
	}

	@Override
	protected void initialized() {
		baseInit();
		goodsApi = new GoodsApi();
		// initList() has to run before pull(), so the adapter exists by the time pull()'s callback
		// refreshes it.
		initList();
		pull();
	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
		// The title bar's confirm button saves all checked slots.
		enter();
	}

	private void initList() {
		adapter = new GoodsTimeTableAdapter(getBaseContext(), list);
		lvList.setAdapter(adapter);
		lvList.setOnItemClickListener(new onItemClickListener());
	}

	private void pull() {
		GoodsApi api = new GoodsApi();
		api.get_dinner_time(HRConstants.tmpGoodsId + "", new PanLvApi.ApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String data = ErrorCode.getData(getBaseContext(),
						responseInfo.result);
				// An empty payload leaves the list unchanged, and a JSON parse failure below is
				// swallowed the same way, so the screen simply shows no new slots.
				if (TextUtils.isEmpty(data)) {

				} else {
					try {
						List<GoodsTimeTableVo> ts = JSON.parseArray(data,
								GoodsTimeTableVo.class);
						list.addAll(ts);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {

					}
				}
			}
		});
	}

	private class onItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// checkedAction() reads this field when it sends the request, so it points at
				// the row just tapped.
				tmpPosition = position;
				GoodsTimeTableVo timeTableVo = adapter.getItem(position);
				// A checked row (check 1) is unchecked only after the server agrees; an unchecked
				// row is checked at once, with no request.
				if (timeTableVo.getCheck() == 1) {
					checkedAction();
				} else {
					adapter.checked(position, 1);
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Position of the last tapped row, the only way the click listener passes the row to
	 * checkedAction().
	 */
	private int tmpPosition;

	private void checkedAction() {

		try {
			// Copied into a final local so the async callback unchecks the row that was tapped,
			// even if another tap changes tmpPosition before the response arrives.
			final int position = tmpPosition;
			GoodsTimeTableVo timeTableVo = adapter.getItem(position);
			goodsApi.goods_home_isorder(HRConstants.tmpGoodsId + "",
					timeTableVo.getTimestamp(), timeTableVo.getGoods_category_id() + "",
					new PanLvApi.ApiCallBack() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							int error = ErrorCode.getError(responseInfo.result);
							// Error 0 means the slot may be released, so the row is unchecked
							// locally; -1 means it is already booked and the row stays checked;
							// any other code leaves the row as it is, with no message.
							if (error == 0) {
								adapter.checked(position, 0);
							} else if (error == -1) {
								showToast_HR("抱歉，该时间已经有人预定了，你不可以取消！");
							}
						}
					});
		} catch (Exception e) {
		}
	}

	private void enter() {
		// Each checked row adds "timestamp,categoryId,categoryName|"; rows (1200, 3, A) and (1800,
		// 5, B) give "1200,3,A|1800,5,B|", trailing bar included.
		StringBuffer buffer = new StringBuffer();
		for (GoodsTimeTableVo timeTableVo : adapter.list) {
			if (timeTableVo.getCheck() == 1) {
				buffer.append(timeTableVo.getTimestamp()).append(",").append(timeTableVo.getGoods_category_id()).append(",")
						.append(timeTableVo.getGoods_category_name()).append("|");
			}
		}

		String timetable_in = buffer.toString();
		// With no checked rows the buffer is empty, and an empty string still goes to the server.
		if (TextUtils.isEmpty(timetable_in) || timetable_in.length() == 0) {
			timetable_in = "";
		}

		goodsApi.save_goods_home_category(HRConstants.tmpGoodsId + "",
				timetable_in, new PanLvApi.ApiCallBack() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog shown here is removed by both onSuccess and
						// onFailure before they report.
						showProgressDialog();
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						removeProgressDialog();
						int error = ErrorCode.getError(responseInfo.result);
						if (error == 0) {
							showToast_HR("保存成功！");
							// The screen closes only when the server returns error 0; any other
							// code keeps it open for another try.
							finish();
						} else {
							showToast_HR("保存失败！");
						}
					};
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						removeProgressDialog();
						showToast_HR("保存失败！错误：" + msg);
					};
				});
	}

	@OnClick({ R.id.goodstimetable_all })
	public void myclink(View view) {
		switch (view.getId()) {
		case R.id.goodstimetable_all:
			// Checking every row does not save anything by itself; enter() reads the check values
			// when the confirm button is pressed.
			adapter.checkedAll();
			break;
		default:
			break;
		}
	}

}
