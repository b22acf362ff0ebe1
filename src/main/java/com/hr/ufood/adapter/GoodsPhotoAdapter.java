/*
 * Shows the photos of a goods item, one image cell per GoodsPhotoVo in the shared list. An entry
 * whose photo id is "add" draws a fixed add icon instead of a picture. addObject and removeObject
 * change the list and redraw at once, and every other cell is loaded through the adapter's
 * HR_ImageLoader.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hr.ufood.Vo.GoodsPhotoVo;
import com.hr.ufood.async.HR_ImageLoader;
import com.zero.hcd.ui.R;

import java.util.List;

/**
 * 菜品图片选择
 */
public class GoodsPhotoAdapter extends BaseAdapter {
	private List<GoodsPhotoVo> aPhotos;
	
	private Context context;
	
	public HR_ImageLoader hr_ImageLoader;
	
	public GoodsPhotoAdapter (List<GoodsPhotoVo> photosVos, Context context) {
		this.aPhotos = photosVos;
		this.context = context;
		hr_ImageLoader = new HR_ImageLoader();
	}
	
	/**
	 * List.remove(Object) drops only the first entry equal to photoVo; if no entry matches, the
	 * list is unchanged but a redraw still happens.
	 */
	public void removeObject(GoodsPhotoVo photoVo) {
		this.aPhotos.remove(photoVo);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends at the end, so a new photo lands after any "add" entry already in the list.
	 */
	public void addObject(GoodsPhotoVo photoVo) {
		this.aPhotos.add(photoVo);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return aPhotos.size();
	}

	@Override
	public GoodsPhotoVo getItem(int position) {
		return aPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell photos apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsPhotoVo photoVo = aPhotos.get(position);
		ViewHodler viewHodler = null;
		if(convertView == null) {
			viewHodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.myphoto_item, null);
			viewHodler.ivPhoto = (ImageView) convertView.findViewById(R.id.myphoto_photo);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// equals is called on the photo id, so it must be non-null; the "add" entry never touches
		// its photo URL.
		if(photoVo.getGoods_photo_id().equals("add")) {
			viewHodler.ivPhoto.setImageResource(R.drawable.add_photo_icon);
		} else {
			// Only the exact prefixes "http:" and "https:" use the network loader; every other path
			// goes to loadImageFromSD.
			if(photoVo.getPhoto_url().startsWith("http:") || photoVo.getPhoto_url().startsWith("https:")) {
				hr_ImageLoader.loadImage(photoVo.getPhoto_url(), viewHodler.ivPhoto, R.drawable.ic_default);
			} else {
				hr_ImageLoader.loadImageFromSD(photoVo.getPhoto_url(), viewHodler.ivPhoto, R.drawable.ic_default);
			}
		}
		return convertView;
	}
	
	class ViewHodler {
		ImageView ivPhoto;
	}
}
