/*
 * Photo pager over a product's GoodsPhotoVo list. Paging, the tap callback and the page lifecycle
 * come from PhotoPagerAdapter; this class only supplies each photo's photo_url.
 */
package com.hr.ufood.adapter;

import android.app.Activity;

import com.hr.ufood.Vo.GoodsPhotoVo;
import com.hr.ufood.interfaces.Interface;

import java.util.List;

/**
 * 商品相册的大图翻页：每页一个 MyPhotoViewItem，点图片回调页码。
 */
public class GoodsPhotoViewAdapter extends PhotoPagerAdapter<GoodsPhotoVo> {

	public GoodsPhotoViewAdapter(Activity context, List<GoodsPhotoVo> list, Interface.ViewPageItemClinkBack callBack) {
		super(context, list, callBack);
	}

	@Override
	protected String photoUrl(GoodsPhotoVo photo) {
		return photo.getPhoto_url();
	}
}
