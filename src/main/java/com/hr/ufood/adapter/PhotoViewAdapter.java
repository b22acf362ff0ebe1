/*
 * Photo pager over a shop's ShopPhotoVo list. PhotoPagerAdapter supplies the paging and tap
 * callback, and this class maps each photo to its photo_url; ShopPhotoViewAdapter extends it.
 */
package com.hr.ufood.adapter;

import android.content.Context;

import com.hr.ufood.Vo.ShopPhotoVo;
import com.hr.ufood.interfaces.Interface;

import java.util.List;

/**
 * 相册大图翻页：每页一个 MyPhotoViewItem，点图片回调页码。
 */
public class PhotoViewAdapter extends PhotoPagerAdapter<ShopPhotoVo> {

	public PhotoViewAdapter(Context context, List<ShopPhotoVo> list, Interface.ViewPageItemClinkBack callBack) {
		super(context, list, callBack);
	}

	@Override
	protected String photoUrl(ShopPhotoVo photo) {
		return photo.getPhoto_url();
	}
}
