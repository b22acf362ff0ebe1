/*
 * Base pager for browsing full-size photos. Each page is a fresh MyPhotoViewItem built from the
 * subclass's photoUrl for that list entry, and tapping its image reports the page index to an
 * optional callback. The ViewPager creates and removes pages through instantiateItem and
 * destroyItem.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.widget.MyPhotoViewItem;

import java.util.List;

/**
 * 相册大图翻页的共用部分：每页一个 MyPhotoViewItem，点图片回调页码；子类给出每张的图片地址。
 */
public abstract class PhotoPagerAdapter<T> extends PagerAdapter {

	private Context context;
	private List<T> list;
	private Interface.ViewPageItemClinkBack callBack;

	public PhotoPagerAdapter(Context context, List<T> list, Interface.ViewPageItemClinkBack callBack) {
		this.context = context;
		this.list = list;
		this.callBack = callBack;
	}

	protected abstract String photoUrl(T photo);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so a view belongs to a key only
		// when they are the same object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		MyPhotoViewItem item = new MyPhotoViewItem(context);
		item.setData(photoUrl(list.get(position)));
		// position is captured as final in the listener, so each page reports its own index.
		item.getImgPhoto().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null)
					callBack.ItemClink(position);
			}
		});
		// The item must be attached here, because the pager shows only the views the adapter adds
		// to the container.
		container.addView(item);
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view added in instantiateItem, so no page view is kept or reused once the
		// pager drops it.
		container.removeView((View) object);
	}
}
