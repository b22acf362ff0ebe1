/*
 * Abstract fragment that wires up a shared title bar. baseInit stores the root view, finds the
 * title-bar widgets by id, lets the subclass fill them in through initTitle, and then attaches one
 * shared click listener. Clicks are routed by view id to protected no-op hooks that subclasses
 * override. The setters show a widget and give it text or an image. baseInit must run before any
 * setter or getter, because until then every widget field is null.
 */
package com.hr.ufood.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zero.hcd.ui.R;

public abstract class HRTitleFragment extends HRBaseFragment {
	/**
	 * Root view given to baseInit; every widget lookup searches inside it.
	 */
	private View view;// 父view

	// title控件
	private Button btnTitleLeft;// 左按钮
	private Button btnTitleRight;// 右按钮
	private TextView txtTitleLeft;// 左文字
	private TextView txtTitleRight;// 右文字
	private Button btnTitleSelect;// 选项按钮
	public TextView txtTitle;// 标题
	private TextView txtTitleNum;// 标题数字
	private Button btnTitleBack;// 返回按钮
	private ImageView imgTitle;// 标题图标
	private ProgressBar waitBar;// 等待滚动
	private TextView txtTitleAdd;// 右加号按钮

	private LinearLayout llLeftImgTxt;// 左边头像文字的布局
	private ImageView ivLeftImgTxt;// 左边头像的
	private TextView tvLeftImgTxt;// 左边的文字布局

	private View.OnClickListener titleOnClickListener;// title按钮的监听器
	private View viewTitle;// 父布局

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The order matters: widgets must be found before initTitle can set their text, and listeners
	 * are attached last.
	 */
	protected void baseInit(View rootView) {
		this.view = rootView;
		initTitleWidget();
		initTitle();
		setOnClick();
	}

	/**
	 * 添加点击监听
	 * 
	 */
	private void setOnClick() {
		// txtTitle serves as the test for whether the layout contains the title bar. When it is
		// found, the other eight widgets must exist too, or setting their listener throws
		// NullPointerException.
		if (txtTitle != null) {

			// One listener instance serves all nine widgets and tells them apart by view id.
			titleOnClickListener = new TitleOnClickLisener();

			btnTitleBack.setOnClickListener(titleOnClickListener);
			btnTitleRight.setOnClickListener(titleOnClickListener);
			btnTitleLeft.setOnClickListener(titleOnClickListener);
			txtTitleLeft.setOnClickListener(titleOnClickListener);
			txtTitleRight.setOnClickListener(titleOnClickListener);
			btnTitleSelect.setOnClickListener(titleOnClickListener);
			txtTitle.setOnClickListener(titleOnClickListener);
			txtTitleAdd.setOnClickListener(titleOnClickListener);
			llLeftImgTxt.setOnClickListener(titleOnClickListener);
		}
	}

	/**
	 * 获取控件id
	 */
	protected void initTitleWidget() {
		// findViewById returns null for an id that is not in the layout, so the matching field
		// stays null and any setter that uses it would throw.
		viewTitle = view.findViewById(R.id.nav_title);
		btnTitleLeft = (Button) view.findViewById(R.id.title_left);
		btnTitleRight = (Button) view.findViewById(R.id.title_right);
		txtTitleLeft = (TextView) view.findViewById(R.id.title_left_txt);
		txtTitleRight = (TextView) view.findViewById(R.id.title_right_txt);
		btnTitleSelect = (Button) view.findViewById(R.id.title_select);
		txtTitle = (TextView) view.findViewById(R.id.title);
		txtTitleNum = (TextView) view.findViewById(R.id.title_num);
		btnTitleBack = (Button) view.findViewById(R.id.title_back);
		imgTitle = (ImageView) view.findViewById(R.id.title_img);
		waitBar = (ProgressBar) view.findViewById(R.id.progressBar);
		txtTitleAdd = (TextView) view.findViewById(R.id.title_right_add);

		llLeftImgTxt = (LinearLayout) view.findViewById(R.id.title_left_Img_layout);
		ivLeftImgTxt = (ImageView) view.findViewById(R.id.title_left_img);
		tvLeftImgTxt = (TextView) view.findViewById(R.id.title_left_img_text);
	}

	public void setBtnBack() {
		btnTitleBack.setVisibility(View.VISIBLE);
	}

	public void hideTitle() {
		txtTitle.setVisibility(View.GONE);
	}

	public void showTitle() {
		txtTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置title左四个按钮中的btnTitleBack的文字
	 * 
	 * 
	 */
	public void setTitleBack(String string_back) {
		setViewText(btnTitleBack, string_back);
	}

	/**
	 * 设置title左上按钮文字
	 * 
	 * 
	 */
	public void setTitleLeft(int str_id) {
		String string_left = getResources().getString(str_id);
		setTitleLeft(string_left);
	}

	/**
	 * 设置title左上按钮文字
	 * 
	 * 
	 */
	public void setTitleLeft(String string_left) {
		setViewText(btnTitleLeft, string_left);
	}

	/**
	 * 设置title右上按钮文字
	 * 
	 * 
	 */
	public void setTitleRight(int str_id) {
		String string_right = getResources().getString(str_id);
		setTitleRight(string_right);
	}

	/**
	 * 设置title右上按钮文字
	 * 
	 * 
	 */
	public void setTitleRight(String string_right) {
		setViewText(btnTitleRight, string_right);
	}

	/**
	 * 设置btntitleadd 可见不可见 0:可见 4:不可见
	 * 
	 * @param visibility
	 */
	public void setTitleAdd(int visibility) {
		// Takes the View visibility constants as they are: VISIBLE is 0, INVISIBLE is 4, GONE is
		// 8.
		txtTitleAdd.setVisibility(visibility);
	}

	/**
	 * 设置titlev右下按钮文字
	 * 
	 * 
	 */
	public void setTitleTxtRight(int str_id) {
		String string_txtRight = getResources().getString(str_id);
		setTitleTxtRight(string_txtRight);
	}

	/**
	 * 设置titlev右下按钮文字
	 * 
	 * 
	 */
	public void setTitleTxtRight(String string_txtRight) {
		setViewText(txtTitleRight, string_txtRight);
	}

	/**
	 * 设置titlev左下按钮文字
	 * 
	 * 
	 */
	public void setTitleTxtLeft(int str_id) {
		String string_txtLeft = getResources().getString(str_id);
		setTitleTxtLeft(string_txtLeft);
	}

	/**
	 * 设置titlev左下按钮文字
	 * 
	 * 
	 */
	public void setTitleTxtLeft(String string_txtLeft) {
		setViewText(txtTitleLeft, string_txtLeft);
	}

	/**
	 * 设置titile标签文字
	 * 
	 * 
	 */
	public void setTitleContent(int str_id) {
		String string_title = getResources().getString(str_id);
		setTitleContent(string_title);
	}

	/**
	 * 设置titile标签文字
	 * 
	 * 
	 */
	public void setTitleContent(String string_title) {
		setViewText(txtTitle, string_title);
	}

	/**
	 * 设置titile右上数字文字
	 * 
	 * 
	 */
	public void setTitleNum(String string_num) {
		setViewText(txtTitleNum, string_num);
	}

	/**
	 * 设置title标签图片
	 * 
	 * @param img_src
	 *            图片文件
	 * 
	 */
	public void setTitleImg(int img_src) {
		// Nothing in this class hides imgTitle again after this.
		imgTitle.setVisibility(View.VISIBLE);
		imgTitle.setImageResource(img_src);
	}

	/**
	 * 设置control的text并显示
	 * 
	 * @param control
	 * @param text
	 */
	private void setViewText(TextView control, String text) {
		control.setVisibility(View.VISIBLE);
		// Appending "" turns a null text into the string "null" instead of passing null to
		// setText. Every text setter goes through here, so each one also makes its widget visible.
		control.setText(text + "");
	}

	/**
	 * 设置左边的头像和文字
	 * 
	 * @param imgid
	 *            图片id
	 * @param txt
	 *            文字
	 * @param colorid
	 *            文字颜色
	 */
	public void setTitleLeftImgTxt(int imgid, String txt, int colorid) {
		llLeftImgTxt.setVisibility(View.VISIBLE);
		// The picture is set as the background, not as the image content. colorid goes straight to
		// setTextColor, so it must be a resolved color value, not a resource id.
		ivLeftImgTxt.setBackgroundResource(imgid);
		tvLeftImgTxt.setText(txt);
		tvLeftImgTxt.setTextColor(colorid);
	}

	// ======================================
	/**
	 * 获取控件实例化对入
	 * 
	 */
	public Button getBtnTitleLeft() {
		return btnTitleLeft;
	}

	public Button getBtnTitleRight() {
		return btnTitleRight;
	}

	public TextView getTxtTitleRight() {
		return txtTitleRight;
	}

	public TextView getTxtTitleLeft() {
		return txtTitleLeft;
	}

	public TextView getTitleAdd() {
		return txtTitleAdd;
	}

	public TextView getTxtTitle() {
		return txtTitle;
	}

	public TextView getTxtTitleNum() {
		return txtTitleNum;
	}

	public Button getBtnTitleSelect() {
		return btnTitleSelect;
	}

	/**
	 * Called from baseInit after the widgets are found, so implementations can use the setters
	 * above.
	 */
	protected abstract void initTitle();

	/**
	 * 添加点击监听
	 * 
	 */
	class TitleOnClickLisener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each listed id maps to one hook, and any other id does nothing. txtTitleNum and
			// imgTitle get no listener, so they have no case here.
			switch (v.getId()) {
			case R.id.title_back:
				titleBtnBack();
				break;
			case R.id.title_right:
				titleBtnRight();
				break;
			case R.id.title_left:
				titleBtnLeft();
				break;
			case R.id.title_select:
				titleBtnSelect();
				break;
			case R.id.title:
				titleOnClick();
				break;
			case R.id.title_right_txt:
				titleTxtRight();
				break;
			case R.id.title_left_txt:
				titleTxtLeft();
				break;
			case R.id.title_right_add:
				titleAdd();
				break;
			case R.id.title_left_Img_layout:
				titleLeftImgTxt();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * These hooks do nothing by default; a subclass overrides only the ones for the widgets it
	 * shows.
	 */
	protected void titleBtnRight() {
	}

	protected void titleBtnLeft() {
	}

	protected void titleTxtRight() {
	}

	protected void titleTxtLeft() {
	}

	protected void titleOnClick() {
	}

	protected void titleAdd() {
	}

	public View getViewTitle() {
		return viewTitle;
	}

	public ProgressBar getWaitBar() {
		return waitBar;
	}

	protected void titleBtnSelect() {
	}

	protected void titleBtnBack() {
	}

	protected void titleLeftImgTxt(){
		
	}
}
