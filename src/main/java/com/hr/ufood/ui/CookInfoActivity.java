/*
 * Lets the user edit a shop's name, address, announcement, opening hours and business category,
 * toggle whether the shop is closed, and manage a grid of up to eight shop photos. The text fields
 * start from getShopInfoVo(), and the child screens for address, category, hours and announcement
 * send their results back through onActivityResult, which overwrites those fields. Saving compares
 * the fields with getShopInfoVo() and sends only the changed keys to editShop; on success it
 * stores the edited clone _shopInfoVo through setShopInfoVo and broadcasts a change. Photos come
 * from the local database, and each upload, add or delete rewrites that table through saveDb. The
 * closed toggle calls the server at once and is not part of saving.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.Vo.ShopPhotoVo;
import com.hr.ufood.adapter.MyPhotoAdapter;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.ShopApi;
import com.hr.ufood.api.UploadApi;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.LogUtil;
import com.hr.ufood.widget.ClearEditText;
import com.hr.ufood.widget.MyScrollGridView;
import com.hr.ufood.widget.selectpic.SelectPicManager;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基本信息（店铺详细信息）
 * **/

public class CookInfoActivity extends HRTitleActivity {
	
	@ViewInject(R.id.cookinfo_shopname)
	private ClearEditText edShopName;
	@ViewInject(R.id.cookinfo_address_text)
	private TextView tvAddr;
	@ViewInject(R.id.cookinfo_gg)
	private TextView tvGG;
	@ViewInject(R.id.cookinfo_opentime)
	private TextView tvOpenTime;
	@ViewInject(R.id.cookinfo_openrange)
	private TextView tvOpenRangte;
	/**
	 * Checked whenever is_close is non-zero; a click first flips the box, and isclose() puts it
	 * back if the request fails.
	 */
	@ViewInject(R.id.business_ck)
	private CheckBox business;
	@ViewInject(R.id.shopphoto_gird)
	private MyScrollGridView gv;
	
	private SelectPicManager selectPicManager;//选取图片
	/**
	 * Backs the photo grid and is handed to MyPhotoAdapter; code changes it in place and then
	 * calls notifyDataSetChanged.
	 */
	private List<ShopPhotoVo> list_photo = new ArrayList<ShopPhotoVo>();
	private MyPhotoAdapter adapter;
	/**
	 * Placeholder for the add tile, marked by the id "add"; the same instance is put at index 0
	 * while there are fewer than eight photos and removed again before photos are saved or shown.
	 */
	private ShopPhotoVo addphoto;
	
	private UploadApi uploadApi;
	private ShopApi shopApi;
	/**
	 * Grid position picked by a long press; deleteShopPhoto uses it both as an adapter position
	 * and as an index into list_photo.
	 */
	private int tmpPosition = 0;
	
	private String shopname = "";
	private String shop_id = "";
	private String shopaddr = "";
	private String shopgg = "";
	private String shoptime = "";
	/**
	 * Each setting keeps an id (shoptime, shoptype) and a display text (the ...str field); change
	 * checks compare only the display texts.
	 */
	private String shoptimestr = "";
	private String shoptype = "";
	private String shoptypestr = "";
	private String province = "";
	private String city = "";
	private String district = "";
	private String detailaddr = "";
	
	/**
	 * Request codes that route child results in onActivityResult; any other code is passed to
	 * selectPicManager.
	 */
	private static final int COOKBASEINFO_ADDRESS_REQUESTCODE = 1003;
	private static final int COOKBASEINFO_TYPE_REQUESTCODE = 2001;
	private static final int COOKBASEINFO_TIME_REQUESTCODE = 2002;
	private static final int COOKBASEINFO_GG_REQUESTCODE = 2003;
	
	/**
	 * Fresh clone used only by the closed toggle; _shopInfoVo below is the working clone that
	 * collects edits and is stored after a successful save.
	 */
	private ShopInfoVo shopInfoVo;
	private int is_close;
	private ShopInfoVo _shopInfoVo;

	@Override
	protected void initTitle() {
		setTitleTxtLeft("取消");
		setTitleContent("基本信息管理");
		setTitleTxtRight("保存");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.cookinfo_activity;
	}

	@Override
	protected void initialized() {
		baseInit();
		
		try {
			// If findAll returns null, an empty list is put in its place; if it throws, list_photo
			// keeps the empty list it was created with.
			list_photo = getDB().findAll(ShopPhotoVo.class);
			if (list_photo == null) {
				list_photo = new ArrayList<ShopPhotoVo>();
			}
		} catch (DbException e) {
		}
		selectPicManager = new SelectPicManager(this, new selectPicCallBack());
		uploadApi = new UploadApi();
		shopApi = new ShopApi();
		
		// Taken before any edits, so saveInfoAction and isclose can write changed values into it
		// before it is stored.
		_shopInfoVo = getShopInfoVo().clone();
		
		addphoto = new ShopPhotoVo();
		addphoto.setShop_photo_id("add");
		
		// Needs addphoto to exist, because initGrid may insert it.
		initData();
		
		gv.setOnItemClickListener(new onItemClickListener());
		gv.setOnItemLongClickListener(new onItemLongClickListener());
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
		// Cancel drops the edits and closes; Confirm saves, and the screen closes only from the
		// save request's success path.
		if (ischange()) {
			new SweetAlertDialog(this)
			.setTitleText("温馨提示")
			.setContentText("店铺信息有变动，是否保存？")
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When data is null, a matching code fails its branch and falls through to the last one,
		// so selectPicManager also sees these codes with a null intent.
		if (requestCode == COOKBASEINFO_ADDRESS_REQUESTCODE && data != null) {// 店铺地址
			try {
				String _province = data.getStringExtra("province");
				String _city = data.getStringExtra("city");
				String _district = data.getStringExtra("district");
				String address = data.getStringExtra("detail_address");
				province = _province;
				city = _city;
				district = _district;
				detailaddr = address;
				// Built the same way as in initData and ischange, so an unchanged address compares
				// equal; for example "A"+"B"+"C"+"12 Road" gives "ABC12 Road".
				this.shopaddr = province + city + district + detailaddr;
				this.tvAddr.setText(shopaddr);
			} catch (Exception e) {}
		} else if (requestCode == COOKBASEINFO_TYPE_REQUESTCODE && data != null) {// 经营类目
			try {
				String id = data.getStringExtra("id");
				String str = data.getStringExtra("str");
				// The id is what saving sends, but only the display text decides whether it counts
				// as changed.
				shoptype = id;
				shoptypestr = str;
				tvOpenRangte.setText(str);
			} catch (Exception e) {}
		} else if (requestCode == COOKBASEINFO_TIME_REQUESTCODE && data != null) {// 营业时间
			try {
				String id = data.getStringExtra("id");
				String str = data.getStringExtra("str");
				shoptime = id;
				shoptimestr = str;
				tvOpenTime.setText(str);
			} catch (Exception e) {}
		} else if (requestCode == COOKBASEINFO_GG_REQUESTCODE && data != null) {// 公告
			try {
				String text = data.getStringExtra("data");
				shopgg = text;
				tvGG.setText(text);
			} catch (Exception e) {}
		}
		
		else if (selectPicManager != null) {//图片
			selectPicManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			// The try also covers the case where adapter was never created.
			adapter.hr_ImageLoader.clearMemoryCache();
		} catch (Exception e) {}
		super.onDestroy();
	}
	
	/* 初始化数据 */
	private void initData() {
		// Runs first so the add tile is in place before the text fields are filled.
		initGrid();
		this.shopname = getShopInfoVo().getShop_name();
		this.shop_id = getShopInfoVo().getShop_id();
		this.province = getShopInfoVo().getProvince_name();
		this.city = getShopInfoVo().getCity_name();
		this.district = getShopInfoVo().getDistrict_name();
		this.detailaddr = getShopInfoVo().getShop_address();
		this.shopaddr = province + city + district + detailaddr;
		this.shopgg = getShopInfoVo().getAnnouncement();
		this.shoptime = getShopInfoVo().getOpen_time();
		this.shoptimestr = getShopInfoVo().getOpen_time_desc();
		this.shoptype = getShopInfoVo().getOpen_range();
		this.shoptypestr = getShopInfoVo().getOpen_range_desc();
		this.is_close = getShopInfoVo().getIs_close();
		this.edShopName.setText(shopname);
		this.tvAddr.setText(shopaddr);
		// 0 leaves the box unchecked; any other value checks it.
		if(this.is_close==0){
			this.business.setChecked(false);
		}else {
			this.business.setChecked(true);
		}
		this.tvGG.setText(shopgg);
		this.tvOpenTime.setText(shoptimestr);
		this.tvOpenRangte.setText(shoptypestr);
	}
	
	private void initGrid(){
		// With three cached photos the grid shows four items with the add tile at 0; with eight it
		// shows only the photos.
		if(list_photo.size()<8){
			list_photo.add(0, addphoto);
		}
		adapter = new MyPhotoAdapter(list_photo, getBaseContext());
		gv.setAdapter(adapter);
	}
	
	/* 判断信息有无变动 */
	private boolean ischange() {
		// Rebuilds the saved values from getShopInfoVo() on every call, so the last stored record
		// is the baseline; photos and the closed flag are not compared because they are saved on
		// their own.
		String _shopname = getShopInfoVo().getShop_name();
		String _province = getShopInfoVo().getProvince_name();
		String _city = getShopInfoVo().getCity_name();
		String _district = getShopInfoVo().getDistrict_name();
		String _detailaddr = getShopInfoVo().getShop_address();
		String _shopaddr = _province + _city + _district + _detailaddr;
		String _shopgg = getShopInfoVo().getAnnouncement();
		getShopInfoVo().getOpen_time();
		String _shoptimestr = getShopInfoVo().getOpen_time_desc();
		getShopInfoVo().getOpen_range();
		String _shoptypestr = getShopInfoVo().getOpen_range_desc();
		// Reads the name straight from the edit box, trimmed, and writes it back into shopname, so
		// saveInfoAction sees the same value.
		shopname = edShopName.getText().toString().trim();
		if (!shopname.equals(_shopname)
				|| !shopaddr.equals(_shopaddr)
				|| !shopgg.equals(_shopgg)
				|| !shoptimestr.equals(_shoptimestr)
				|| !shoptypestr.equals(_shoptypestr)) {
			return true;
		}
		return false;
	}
	
	/* 保存店铺基本信息 */
	private void saveInfoAction(){
		String _shopname = getShopInfoVo().getShop_name();
		String _province = getShopInfoVo().getProvince_name();
		String _city = getShopInfoVo().getCity_name();
		String _district = getShopInfoVo().getDistrict_name();
		String _detailaddr = getShopInfoVo().getShop_address();
		String _shopaddr = _province + _city + _district + _detailaddr;
		String _shopgg = getShopInfoVo().getAnnouncement();
        getShopInfoVo().getOpen_time();
        String _shoptimestr = getShopInfoVo().getOpen_time_desc();
        getShopInfoVo().getOpen_range();
        String _shoptypestr = getShopInfoVo().getOpen_range_desc();
        shopname = edShopName.getText().toString().trim();
		// Holds only the changed keys; if only the announcement was edited, the map is
		// {"announcement": text}. A request is sent even when the map is empty.
		Map<String, String> map = new HashMap<String, String>();
		if(!shopname.equals(_shopname)){
			map.put("shop_name", shopname);
			_shopInfoVo.setShop_name(shopname);
		}
		// Any change to the combined address sends all four parts, not just the one that changed.
		if(!shopaddr.equals(_shopaddr)){
			map.put("province_name", province);
			_shopInfoVo.setProvince_name(province);
			map.put("city_name", city);
			_shopInfoVo.setCity_name(city);
			map.put("district_name", district);
			_shopInfoVo.setDistrict_name(district);
			map.put("shop_address", detailaddr);
			_shopInfoVo.setShop_address(detailaddr);
		}
		if(!shopgg.equals(_shopgg)){
			map.put("announcement", shopgg);
			_shopInfoVo.setAnnouncement(shopgg);
		}
		// Change is found through the description, but the id and the description are both sent
		// and stored.
		if(!shoptimestr.equals(_shoptimestr)){
			map.put("open_time", shoptime);
			map.put("open_time_desc", shoptimestr);
			_shopInfoVo.setOpen_time(shoptime);
			_shopInfoVo.setOpen_time_desc(shoptimestr);
		}
		if(!shoptypestr.equals(_shoptypestr)){
			map.put("open_range", shoptype);
			map.put("open_range_desc", shoptypestr);
			_shopInfoVo.setOpen_range(shoptype);
			_shopInfoVo.setOpen_range_desc(shoptypestr);
		}
		
		shopApi.editShop(getUserInfoVo().getUid(), getShopInfoVo().getShop_id(), map, new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				removeProgressDialog();
				// Only a non-empty data payload leads to the success steps; if parsing
				// fill_percent throws, the screen stays open with no message.
				String data = ErrorCode.getData(getBaseContext(), response.result);
				if (!TextUtils.isEmpty(data)) {
					try {
						int fill_percent = JSON.parseObject(data).getIntValue("fill_percent");
						_shopInfoVo.setFill_percent(fill_percent);
						// The stored record gets the edited fields plus the fill_percent sent back
						// by the server, and the broadcast tells other listeners to reload.
						setShopInfoVo(_shopInfoVo);
						sendBroadcast(new Intent("com.hr.ufood.ACTION_shopinfo_change"));
						showToast_HR("保存成功！");
						finish();
					} catch (Exception e) {}
					
					int error = ErrorCode.getError(response.result);
					if (error != 0) {
						data = ErrorCode.getData(getBaseContext(), response.result);
						return;
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String message) {
				super.onFailure(error, message);
				removeProgressDialog();
				if (error != null) {
					showToast_HR("信息保存失败，错误：" + message);
				}
			}
			
		});
	}
	
	/**
	 * Copies the list without the add tile, clears the table and then saves the copy, so the table
	 * matches the grid; failures are ignored and the broadcast is sent either way.
	 */
	private void saveDb(){//同步数据库
		List<ShopPhotoVo> _list = new ArrayList<ShopPhotoVo>();
		_list.addAll(list_photo);
		_list.remove(addphoto);
		
		try {
			getDB().deleteAll(ShopPhotoVo.class);
		} catch (DbException e) {}
		try {
			getDB().saveAll(_list);
		} catch (Exception e) {}
		
		sendBroadcast(new Intent("com.hr.ufood.ACTION_shopphoto_change"));
	}
	
	
	/* *上传图片 */
	public void pushPhoto(String path) {
		// The progress dialog opened here stays up through addPhoto when the upload succeeds;
		// addPhoto's callback closes it.
		uploadApi.upload(getUserInfoVo().getUid(), "2", path, new PanLvApi.ApiCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				String data = ErrorCode.getData(getBaseContext(), response.result);
				if (TextUtils.isEmpty(data)) {
					removeProgressDialog();
				} else {
					try {
						String name = JSON.parseObject(data).getString(
								"photoUrl");
						// Chains the second request: the uploaded file's URL is registered as a
						// shop photo.
						addPhoto(name);
					} catch (Exception e) {
						removeProgressDialog();
						showToast_HR("上传失败！数据返回错误！");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				super.onFailure(error, message);
				removeProgressDialog();
				showToast_HR("上传失败！错误：" + message);
			}
		});
	}
	
	/* 根据图片地址添加店铺图片 */
	private void addPhoto(String url) {
		shopApi.addShopPhoto(getShopInfoVo().getShop_id(), url,new PanLvApi.ApiCallBack() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						removeProgressDialog();
						String data = ErrorCode.getData(getBaseContext(), response.result);
						if (!TextUtils.isEmpty(data)) {
							try {
								ShopPhotoVo _vo = JSON.parseObject(data, ShopPhotoVo.class);
								// Index 1 places the new photo just after the add tile at 0; with
								// seven photos plus the tile the list reaches nine, so the tile is
								// removed and eight photos remain.
								list_photo.add(1, _vo);
								if(list_photo.size()>8){
									list_photo.remove(addphoto);
								}
								adapter.notifyDataSetChanged();
								saveDb();
							} catch (Exception e) {
								removeProgressDialog();
								showToast_HR("添加图片失败！数据返回错误！");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						super.onFailure(error, message);
						removeProgressDialog();
						showToast_HR("添加图片失败！错误：" + message);
					}
				});
	}
	
	/* 删除图片 */
	private void deleteShopPhoto() {
		// Reads the photo at the long-pressed position when the request is built, not when it
		// finishes.
		shopApi.delShopPhoto(adapter.getItem(tmpPosition).getShop_photo_id(),new PanLvApi.ApiCallBack() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						removeProgressDialog();
						int error = ErrorCode.getError(response.result);
						if (error != 0) {
							String data = ErrorCode.getData(getBaseContext(),response.result);
							return;
						}
						
						// After a delete there is always room, so the add tile comes back at 0 if
						// it was gone; eight photos with no tile become seven plus the tile.
						list_photo.remove(tmpPosition);
						if(!list_photo.contains(addphoto)){
							list_photo.add(0,addphoto);
						}
						adapter.notifyDataSetChanged();
						saveDb();
					}

					@Override
					public void onFailure(HttpException error, String message) {
						super.onFailure(error, message);
						removeProgressDialog();
						showToast_HR("删除图片失败！错误：" + message);
					}
				});
	}
	
	/* 是否休息 接口 */
	private synchronized void isclose(){
		// _close is the flipped state: 0 becomes 1 and any non-zero value becomes 0.
		int _close = 0;
		if(is_close==0){
			_close = 1;
		}
		shopApi.is_close(shop_id, _close+"", new PanLvApi.ApiCallBack() {
			@Override
			public void onFailure(HttpException error, String message) {
				super.onFailure(error, message);
				business.setChecked(is_close != 0);
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				int error = ErrorCode.getError(response.result);
				if (error != 0) {
					String data = ErrorCode.getData(getBaseContext(),response.result);
					// Puts the checkbox back to the state held before the click, since the click
					// has already flipped it.
					business.setChecked(is_close != 0);
					return;
				}
				
				try {
					// The stored record and _shopInfoVo both get the new flag, so a later save
					// does not store the old value.
					shopInfoVo = getShopInfoVo().clone();
					if(is_close==0){
						is_close = 1;
						shopInfoVo.setIs_close(1);
						_shopInfoVo.setIs_close(1);
						business.setChecked(true);
					}else {
						is_close = 0;
						shopInfoVo.setIs_close(0);
						_shopInfoVo.setIs_close(0);
						business.setChecked(false);
					}
					setShopInfoVo(shopInfoVo);
				} catch (Exception e) {}
				
			}
		});
		
	}
	
	
	@OnClick({ 
		R.id.cookinfo_address,
		R.id.cookinfo_bulletin,
		R.id.cookinfo_openday,
		R.id.cookinfo_opentype,
		R.id.business_ck
	})
	public void myclink(View v) {
		// Each child screen gets the current id and text so it can show the present choice; the
		// closed box sends its request at once.
		switch (v.getId()) {
		case R.id.cookinfo_address:// 修改地址
			Intent intent = new Intent();
        	intent.putExtra("edit_type", "cook_baseinfo");//cook_baseinfo  店铺基本信息 地址修改
        	intent.setClass(CookInfoActivity.this, CookAddressActivity.class);
        	startActivityForResult(intent, COOKBASEINFO_ADDRESS_REQUESTCODE);
			break;
		case R.id.cookinfo_opentype:// 经营类目
			intent = new Intent(getBaseContext(), OpenTypeActivity.class);
			intent.putExtra("id", shoptype);
			intent.putExtra("str", shoptypestr);
			startActivityForResult(intent, COOKBASEINFO_TYPE_REQUESTCODE);
			break;
		case R.id.cookinfo_openday:// 营业时间
			intent = new Intent(getBaseContext(), OpenTimeActivity.class);
			intent.putExtra("intype", 0);//营业时间修改
			intent.putExtra("id", shoptime);
			intent.putExtra("str", shoptimestr);
			startActivityForResult(intent, COOKBASEINFO_TIME_REQUESTCODE);
			break;
		case R.id.cookinfo_bulletin:// 公告
			intent = new Intent(getBaseContext(), BulletinActivity.class);
			intent.putExtra("data", shopgg);
			startActivityForResult(intent, COOKBASEINFO_GG_REQUESTCODE);
			break;
		case R.id.business_ck:// 歇业
			isclose();
			break;
		default:
			break;
		}
	}
	
	/* 九宫格图片点击事件 */
	private class onItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				if(adapter.getItem(position).getShop_photo_id().equals("add")){
					selectPicManager.selectpic(0, true, 8);
				}else {
					List<ShopPhotoVo> _list = new ArrayList<ShopPhotoVo>();
					_list.addAll(list_photo);
					// When the tile sits at 0, the position is shifted down by one, so tapping
					// position 3 opens photo index 2.
					int photoindex = position;
					if(_list.contains(addphoto)){
						_list.remove(addphoto);
						photoindex--;
					}
					Bundle bundle = new Bundle();
					bundle.putInt("photoindex", photoindex);
					bundle.putSerializable("photoList", (Serializable)_list);
					startActivity(ShopPhotoActivity.class, bundle,1);
				}
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}
		}
	}
	/* 长按事件 */
	private class onItemLongClickListener implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			try {
				if(!adapter.getItem(position).getShop_photo_id().equals("add")){
					tmpPosition = position;
					new SweetAlertDialog(CookInfoActivity.this)
					.setTitleText("温馨提示")
					.setContentText("你确定要删掉该图片吗？")
					.setCancelText("取消")
					.setConfirmText("确定")
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
						}
					})
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
							deleteShopPhoto();
						}
					})
					.show();
				}
			} catch (Exception e) {}
			return true;
		}

	}
	
	/* 图片选取回调接口 */
	private class selectPicCallBack implements Interface.SelectPicCallBack{

		@Override
		public void success(ArrayList<String> list) {
			try {
				if (list != null && list.size() != 0) {
					pushPhoto(list.get(0));
				}
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			} 
		}

		@Override
		public void success(String path) {
			// An empty path shows a failure message instead of starting an upload.
			if (TextUtils.isEmpty(path)) {
				showToast_HR("图片选取失败！");
			} else {
				pushPhoto(path);	
			}
		}
	}
	

}
