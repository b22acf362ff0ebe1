/*
 * A full-screen photo gallery for a list of ShopPhotoVo passed as "photoList", opened at the
 * "photoindex" position. The screen closes when the list is missing or empty. Pages come from
 * PhotoViewAdapter in a ViewPager. A "current/total" counter is set when the adapter is first
 * bound and updated on each page selection. Taps on items and page changes route to setTileStatus.
 */
package com.hr.ufood.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.hr.ufood.Vo.ShopPhotoVo;
import com.hr.ufood.adapter.PhotoViewAdapter;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.List;

public class PhotoActivity extends HRTitleActivity {

	@Override
	protected int getLayoutResId() {
		// The activity registers itself with the application as a side effect of the layout
		// lookup.
		MyApplication.getInstance().setTmpActivity(this);
		return R.layout.photo;
	}

	private List<ShopPhotoVo> photoList;
	private int photoindex;
	private String photoName;

	@ViewInject(R.id.include1)
	private View Title;
	@ViewInject(R.id.photo_view)
	private ViewPager photoView;
	private PhotoViewAdapter photoViewAdapter;
	@ViewInject(R.id.photo_no)
	private TextView photoNo;
	@ViewInject(R.id.photo_num)
	private TextView photoNum;
	private boolean bShowTitle = false;
	private String index;

	@Override
	protected void initialized() {
		baseInit();

		try {
			Bundle bd = getIntent().getExtras();
			photoList = (List<ShopPhotoVo>) bd.getSerializable("photoList");
		} catch (Exception e) {
		}

		if (photoList != null && !photoList.isEmpty()) {
			// Bundle.getInt returns 0 when the key is absent, so the gallery then opens at the
			// first photo.
			photoindex = getIntent().getExtras().getInt("photoindex");
			showPhoto(photoList);
			onClick();
		} else {
			finish();
		}
	}

	@Override
	protected void requestData() {

	}

	@Override
	public void finish() {
		// Set before delegating, so the value is in place when the base finish runs.
		hasAnimiation_type = 1;
		super.finish();
	}

	private void onClick() {
		photoView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pages are 0-based but shown 1-based: position 2 of 5 photos shows "3/5".
				index = position + 1 + "/" + photoViewAdapter.getCount();
				setNum(index);
				if (bShowTitle) {
					setTileStatus();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void setNum(String num) {
		photoNum.setText(num);
	}

	private void setTileStatus() {

	}

	private class viewPageItemClinkBack implements Interface.ViewPageItemClinkBack {

		@Override
		public void ItemClink(int position) {
			setTileStatus();
		}
	}

	/**
	 * 显示图片
	 * 
	 * @param lisPath
	 */
	protected void showPhoto(List<ShopPhotoVo> lisPath) {
		photoViewAdapter = new PhotoViewAdapter(this, lisPath,
				new viewPageItemClinkBack());
		photoView.setAdapter(photoViewAdapter);
		// Gives "0/0" for an empty adapter and "1/n" otherwise. A non-zero start index then
		// overrides this; for example, photoindex 3 of 8 gives "4/8".
		if (photoViewAdapter.getCount() == 0) {
			index = 0 + "/" + photoViewAdapter.getCount();
		} else {
			index = 1 + "/" + photoViewAdapter.getCount();
		}
		if (photoindex != 0) {
			index = photoindex + 1 + "/" + photoViewAdapter.getCount();
		}
		photoView.setVisibility(View.VISIBLE);
		// Called after setAdapter so the pager has pages to move to.
		photoView.setCurrentItem(photoindex);
		setNum(index);
	}

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("图册");
	}

	@Override
	protected void titleBtnRight() {

		super.titleBtnRight();
	}
}
