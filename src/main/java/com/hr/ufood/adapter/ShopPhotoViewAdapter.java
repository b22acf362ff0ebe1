/*
 * Behaves exactly like PhotoViewAdapter; it adds only a constructor that narrows the context
 * parameter to an Activity.
 */
package com.hr.ufood.adapter;

import android.app.Activity;

import com.hr.ufood.Vo.ShopPhotoVo;
import com.hr.ufood.interfaces.Interface;

import java.util.List;

/**
 * 厨房相册的大图翻页：与 PhotoViewAdapter 相同。
 */
public class ShopPhotoViewAdapter extends PhotoViewAdapter {

	public ShopPhotoViewAdapter(Activity context, List<ShopPhotoVo> list, Interface.ViewPageItemClinkBack callBack) {
		super(context, list, callBack);
	}
}
