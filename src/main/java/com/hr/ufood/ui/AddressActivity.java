/*
 * Lists the user's saved addresses and lets the user add, edit or delete one, or mark one as
 * default. The list is first filled from the local config database. After that, pull() fetches it
 * from the server on every onResume and on pull-to-refresh, replaces the adapter data and rewrites
 * the database cache. Item actions arrive through addressItemCallBack. Default and delete each ask
 * for confirmation, call the API and pull again on success; add and edit open other screens.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.AddressVo;
import com.hr.ufood.adapter.AddressAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends HRTitleActivity
{

	// 列表
	@ViewInject(R.id.address_list)
	private PullToRefreshListView lvList;

	// 新建地址
	@ViewInject(R.id.address_add)
	private LinearLayout llAdd;
	private AddressAdapter adapter;
	/**
	 * This field is reassigned in initList after the adapter is built, so adapter.setList is what
	 * hands the loaded rows to the adapter.
	 */
	List<AddressVo> list = new ArrayList<AddressVo>();
	private UserInfoApi _userInfoApi;

	@Override
	protected void initTitle()
	{
		setBtnBack();
		setTitleContent("地址管理");
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.address_activity;
	}

	@Override
	protected void initialized()
	{
		baseInit();
		_userInfoApi = new UserInfoApi();
		initList();
		setListener();
	}

	@Override
	protected void onResume()
	{
		// Pulling here refreshes the list whenever the screen comes back to the front, such as
		// after adding or editing an address.
		super.onResume();
		pull();
	}

	@Override
	protected void requestData()
	{

	}

	private void initList()
	{
		adapter = new AddressAdapter(getBaseContext(), list, new addressItemCallBack());
		lvList.setAdapter(adapter);
		// A database failure is printed, and the adapter keeps its empty starting list until
		// pull() returns.
		try
		{
			list = getConfigDB().findAll(AddressVo.class);
			AddressVo bt = getConfigDB().findFirst(Selector.from(AddressVo.class).where("province_name", "=", "北京"));
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
	}

	private void setListener()
	{
		// Only pulling down from the top starts a refresh, and each refresh reloads the whole
		// list.
		lvList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				pull();
			}
		});

	}

	private void stopRefresh()
	{
		lvList.onRefreshComplete();
	}

	public void pull()
	{
		_userInfoApi.getMyAddr(getUserInfoVo().getUid(), new PanLvApi.ApiCallBack()
		{
			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				super.onSuccess(arg0);
				// The refresh indicator is ended in both onSuccess and onFailure.
				stopRefresh();
				String data = ErrorCode.getData(getBaseContext(), arg0.result);
				if (!TextUtils.isEmpty(data))
				{
					List<AddressVo> listData = JSON.parseArray(data, AddressVo.class);
					adapter.setList(listData);
					adapter.notifyDataSetChanged();
					try
					{
						// The cache is cleared and rewritten with the server list, so rows deleted
						// on the server also disappear locally. A DbException is only printed, and
						// the list already shown is not affected.
						getConfigDB().deleteAll(AddressVo.class);
						getConfigDB().saveAll(listData);
					}
					catch (DbException e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				super.onFailure(arg0, arg1);
				stopRefresh();
			}
		});
	}

	@OnClick(
	{ R.id.address_add })
	public void myclink(View v)
	{
		if (llAdd == v)
		{
			startActivity(AddAddressActivity.class, null);
		}
	}

	private void setDefaultAddrMethod(final AddressVo addressVo)
	{
		new SweetAlertDialog(AddressActivity.this).setTitleText("温馨提示").setContentText("你确定要设置该地址为默认地址吗？").setCancelText("取消").setConfirmText("确定").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sDialog)
			{
				sDialog.dismiss();
			}
		}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sDialog)
			{
				sDialog.dismiss();
				// The address id is sent as text, together with the fixed value "1".
				_userInfoApi.setDefaultAddress(getUserInfoVo().getUid(), addressVo.getAddress_id() + "", "1", new PanLvApi.ApiCallBack()
				{
					@Override
					public void onSuccess(ResponseInfo<String> arg0)
					{
						super.onSuccess(arg0);

						String data = ErrorCode.getData(getBaseContext(), arg0.result);
						if (!TextUtils.isEmpty(data))
						{
							// Pulling again after success lets the server list decide which row
							// now shows as default.
							pull();
							showToast_HR("设置成功！");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						super.onFailure(arg0, arg1);
						showToast_HR("设置失败！");
					}
				});
			}
		}).show();
	}

	private void deleteAddressMethod(final AddressVo addressVo)
	{
		new SweetAlertDialog(AddressActivity.this).setTitleText("温馨提示").setContentText("你确定要删除吗？").setCancelText("取消").setConfirmText("确定").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sDialog)
			{
				sDialog.dismiss();
			}
		}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sDialog)
			{
				sDialog.dismiss();
				// Deletion sends the id as text with the fixed value "9"; on success the list is
				// pulled again instead of the row being removed locally.
				_userInfoApi.deleteAddress(getUserInfoVo().getUid(), addressVo.getAddress_id() + "", "9", new PanLvApi.ApiCallBack()
				{
					@Override
					public void onSuccess(ResponseInfo<String> arg0)
					{
						super.onSuccess(arg0);

						String data = ErrorCode.getData(getBaseContext(), arg0.result);
						if (!TextUtils.isEmpty(data))
						{
							pull();
							showToast_HR("删除成功！");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						super.onFailure(arg0, arg1);
						showToast_HR("删除失败！");
					}
				});
			}
		}).show();
	}

	private class addressItemCallBack implements Interface.AddressItemCallBack
	{

		@Override
		public void defClink(int position)
		{
			AddressVo addressVo = adapter.getItem(position);
			// Tapping the address that is already default, whose is_default equals "1", does
			// nothing.
			if (!addressVo.getIs_default().equals("1"))
			{
				setDefaultAddrMethod(addressVo);
			}
		}

		@Override
		public void edit(int position)
		{
			// Any failure while building or starting the edit screen is swallowed, so the tap has
			// no effect.
			try
			{
				AddressVo address = adapter.getItem(position);
				if (address != null)
				{
					Intent intent = new Intent(getBaseContext(), EditAddressActivity.class);
					// The whole AddressVo is passed as the "data" extra, which requires it to be
					// Serializable or Parcelable.
					intent.putExtra("data", address);
					startActivity(intent);
				}
			}
			catch (Exception e)
			{
			}
		}

		@Override
		public void del(int position)
		{
			deleteAddressMethod(adapter.getItem(position));
		}
	}
}
