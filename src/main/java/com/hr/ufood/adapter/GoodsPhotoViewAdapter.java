package com.hr.ufood.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.hr.ufood.Vo.GoodsPhotoVo;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.widget.MyPhotoViewItem;

import java.util.List;

/**
 * 商品相册的大图翻页：每页一个 MyPhotoViewItem，点图片回调页码。
 */
public class GoodsPhotoViewAdapter extends PagerAdapter {

	private Activity context;
	private List<GoodsPhotoVo> list;
	private Interface.ViewPageItemClinkBack callBack;

	public GoodsPhotoViewAdapter(Activity context, List<GoodsPhotoVo> list, Interface.ViewPageItemClinkBack callBack) {
		this.context = context;
		this.list = list;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		MyPhotoViewItem item = new MyPhotoViewItem(context);
		item.setData(list.get(position).getPhoto_url());
		item.getImgPhoto().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null)
					callBack.ItemClink(position);
			}
		});
		container.addView(item);
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
