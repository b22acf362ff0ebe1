/*
 * Shows the dish edit screen, in which each row opens a separate activity for one attribute of the
 * dish. Cancel closes the screen, and no data is loaded here or passed to those activities.
 */
package com.hr.ufood.ui;

import android.view.View;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

public class EditCookActivity extends HRTitleActivity {

	@Override
	protected void initTitle() {
		setTitleContent("菜品编辑");
		setTitleTxtLeft("取消");
		setTitleTxtRight("保存");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_editcook;
	}

	@Override
	protected void initialized() {
		this.baseInit();
		

	}

	@Override
	protected void requestData() {

	}
	
	@Override
	protected void titleTxtLeft() {
		super.titleTxtLeft();
		finish();
	}
	
	@Override
	protected void titleTxtRight() {
		super.titleTxtRight();
	}

	/**
	 * Each row opens its editor with null extras, so the target screens receive nothing from this
	 * one; a click on any other id does nothing.
	 */
	@OnClick({ R.id.rlShopName, R.id.rlShopPrice, R.id.rlShopCount, R.id.rlOnLineTime, R.id.rlGiveType, R.id.rlReserveType, R.id.rlNaturientValue })
	public void onMyClick(View view) {
		switch (view.getId()) {

		case R.id.rlShopName:// 菜品名称
			startActivity(GoodsNameActivity.class, null);
			break;

		case R.id.rlShopPrice:// 菜品价格
			startActivity(GoodsPriceActivity.class, null);
			break;

		case R.id.rlShopCount:// 日服务数量
			startActivity(GoodsCountActivity.class, null);
			break;

		case R.id.rlOnLineTime:// 上线时间
			startActivity(OpenTimeActivity.class, null);
			break;

		case R.id.rlGiveType:// 配送方式
			startActivity(OpenTypeActivity.class, null);
			break;

		case R.id.rlReserveType:// 预定方式
			startActivity(NewShop_ReserveType_Activity.class, null);
			break;

		case R.id.rlNaturientValue:// 营养成分
			startActivity(NutrientActivity.class, null);
			break;
		}
	}

	
}
