/*
 * Shows a shop's photos, one image cell per ShopPhotoVo in the shared list. An entry whose shop
 * photo id is "add" draws a fixed add icon instead of a picture. addObject and removeObject change
 * the list and redraw at once, and every other cell is loaded through the adapter's
 * HR_ImageLoader.
 */
package com.hr.ufood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hr.ufood.Vo.ShopPhotoVo;
import com.hr.ufood.async.HR_ImageLoader;
import com.zero.hcd.ui.R;

import java.util.List;

public class MyPhotoAdapter extends BaseAdapter {
	
	private List<ShopPhotoVo> aPhotos;
	
	private Context context;
	
	public HR_ImageLoader hr_ImageLoader;

	public MyPhotoAdapter(List<ShopPhotoVo> photosVos, Context context) {
		this.aPhotos = photosVos;
		this.context = context;
		hr_ImageLoader = new HR_ImageLoader();
	}

	/**
	 * List.remove(Object) drops only the first entry equal to photoVo; a missing entry leaves the
	 * list unchanged but still triggers a redraw.
	 */
	public void removeObject(ShopPhotoVo photoVo) {
		this.aPhotos.remove(photoVo);
		notifyDataSetChanged();
	}
	
	/**
	 * New photos go to the end of the list, after any "add" entry already present.
	 */
	public void addObject(ShopPhotoVo photoVo) {
		this.aPhotos.add(photoVo);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return aPhotos.size();
	}

	@Override
	public ShopPhotoVo getItem(int position) {
		return aPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot identify photos.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopPhotoVo photoVo = aPhotos.get(position);
		ViewHodler viewHodler = null;
		if(convertView == null) {
			viewHodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.myphoto_item, null);
			viewHodler.ivPhoto = (ImageView) convertView.findViewById(R.id.myphoto_photo);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// The shop photo id must be non-null because equals is called on it; the "add" entry skips
		// its photo URL entirely.
		if(photoVo.getShop_photo_id().equals("add")) {
			viewHodler.ivPhoto.setImageResource(R.drawable.add_photo_icon);
		} else {
			// "http:" and "https:" URLs are fetched over the network; anything else is read
			// as a local file path.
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
