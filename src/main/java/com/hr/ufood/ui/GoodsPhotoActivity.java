/*
 * Full-screen photo viewer: it takes a serialized list of GoodsPhotoVo and a start index from the
 * intent extras, shows the photos in a ViewPager through GoodsPhotoViewAdapter, and keeps a
 * "current/total" label in photoNum in step with paging. A missing, empty or unreadable list
 * closes the screen at once.
 */
package com.hr.ufood.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.hr.ufood.Vo.GoodsPhotoVo;
import com.hr.ufood.adapter.GoodsPhotoViewAdapter;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.List;

public class GoodsPhotoActivity extends HRTitleActivity {

	@ViewInject(R.id.photo_view)
	private ViewPager photoView;
	@ViewInject(R.id.photo_no)
	private TextView photoNo;
	@ViewInject(R.id.photo_num)
	private TextView photoNum;
	@ViewInject(R.id.include1)
	private View Title;

	private List<GoodsPhotoVo> photoList;
	private GoodsPhotoViewAdapter photoViewAdapter;
	private String photoName;
	private String index;
	private boolean bShowTitle = false;

	private int photoindex;

	@Override
	protected int getLayoutResId() {
		// Each time the layout id is requested, this activity is registered with MyApplication as
		// its temporary activity.
		MyApplication.getInstance().setTmpActivity(this);
		return R.layout.photo;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initialized() {
		baseInit();
		
		try {
			photoList = (List<GoodsPhotoVo>) getIntent().getExtras().getSerializable("photoList");
		} catch (Exception localException) {
		}

		if (photoList != null && !photoList.isEmpty()) {
			// A missing photoindex extra reads as 0, the first photo.
			this.photoindex = getIntent().getExtras().getInt("photoindex");
			showPhoto(photoList);
			// The page listener is attached only after showPhoto, so the setCurrentItem call there
			// does not trigger it; showPhoto sets the label for the start page itself.
			onClick();
		} else {
			this.finish();
		}
	}

	

	@Override
	protected void requestData() {
	}

	@Override
	public void finish() {
		// Because finish is overridden, every close, including the early one in initialized, sets
		// hasAnimiation_type to 1 first.
		hasAnimiation_type = 1;
		super.finish();
	}

	private void onClick() {
		photoView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Pages are zero-based, so selecting page index 2 of 5 shows "3/5".
				GoodsPhotoActivity.this.index = String.valueOf(index + 1) + "/"
						+ String.valueOf(photoViewAdapter.getCount());
				setNum(GoodsPhotoActivity.this.index);
				if (bShowTitle) {
					setTileStatus();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void setNum(String index) {
		photoNum.setText(index);
	}

	private void setTileStatus() {
	}

	protected void showPhoto(List<GoodsPhotoVo> photoList) {
		photoViewAdapter = new GoodsPhotoViewAdapter(this, photoList, new viewPageItemClinkBack());
		photoView.setAdapter(photoViewAdapter);
		// The label starts at "1/n", or "0/0" for an empty adapter; a non-zero start index then
		// overrides it, so photoindex 3 with 8 photos gives "4/8".
		if (photoViewAdapter.getCount() == 0) {
			this.index = "0/" + photoViewAdapter.getCount();
		} else {
			this.index = "1/" + photoViewAdapter.getCount();
		}

		if (this.photoindex != 0) {
			this.index = String.valueOf(this.photoindex + 1) + "/"
					+ photoViewAdapter.getCount();
		}

		photoView.setVisibility(View.VISIBLE);
		photoView.setCurrentItem(this.photoindex);
		setNum(this.index);
	}

	
	private class viewPageItemClinkBack implements Interface.ViewPageItemClinkBack {

		@Override
		public void ItemClink(int index) {
			setTileStatus();
		}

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
