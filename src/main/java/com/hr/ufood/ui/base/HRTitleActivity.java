/*
 * Base for screens that share the title bar. baseInit looks up every title widget, lets the
 * subclass fill the bar through initTitle, then routes each widget's clicks through one listener
 * to an overridable hook. The setters show a widget and set its text or image. The hooks are empty
 * except the back button, which hides the keyboard and finishes. Setters and getters depend on
 * baseInit having run, since the fields are null before it.
 */
package com.hr.ufood.ui.base;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zero.hcd.ui.R;

/**
 * Title-bar activity, the activity twin of HRTitleFragment: subclasses call baseInit() from
 * initialized(), after the layout (which includes hr_title) is set. The back button finishes.
 */
public abstract class HRTitleActivity extends HRBaseActivity {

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

	/**
	 * One shared instance dispatches every title click by view id.
	 */
	private View.OnClickListener titleOnClickListener;// title按钮的监听器
	private View viewTitle;// 父布局

	/**
	 * 取title控件, 调用initTitle, 加点击监听
	 */
	protected void baseInit() {
		// Order matters: the widgets must be found before initTitle calls the setters, which
		// dereference them, and the listener is attached last.
		initTitleWidget();
		initTitle();
		setOnClick();
	}

	private void setOnClick() {
		// txtTitle stands in for the whole bar. A layout without the title view gets no listeners,
		// while a layout with it must have every other title widget too, since each is
		// dereferenced without a check.
		if (txtTitle != null) {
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
		// Each lookup yields null for an id the current layout does not contain.
		viewTitle = findViewById(R.id.nav_title);
		btnTitleLeft = (Button) findViewById(R.id.title_left);
		btnTitleRight = (Button) findViewById(R.id.title_right);
		txtTitleLeft = (TextView) findViewById(R.id.title_left_txt);
		txtTitleRight = (TextView) findViewById(R.id.title_right_txt);
		btnTitleSelect = (Button) findViewById(R.id.title_select);
		txtTitle = (TextView) findViewById(R.id.title);
		txtTitleNum = (TextView) findViewById(R.id.title_num);
		btnTitleBack = (Button) findViewById(R.id.title_back);
		imgTitle = (ImageView) findViewById(R.id.title_img);
		waitBar = (ProgressBar) findViewById(R.id.progressBar);
		txtTitleAdd = (TextView) findViewById(R.id.title_right_add);

		llLeftImgTxt = (LinearLayout) findViewById(R.id.title_left_Img_layout);
		ivLeftImgTxt = (ImageView) findViewById(R.id.title_left_img);
		tvLeftImgTxt = (TextView) findViewById(R.id.title_left_img_text);
	}

	/**
	 * Only shows the back button; its click closes the page through titleBtnBack.
	 */
	public void setBtnBack() {
		btnTitleBack.setVisibility(View.VISIBLE);
	}

	public void hideTitle() {
		txtTitle.setVisibility(View.GONE);
	}

	public void showTitle() {
		txtTitle.setVisibility(View.VISIBLE);
	}

	public void setTitleBack(String string_back) {
		setViewText(btnTitleBack, string_back);
	}

	public void setTitleLeft(int str_id) {
		setTitleLeft(getResources().getString(str_id));
	}

	public void setTitleLeft(String string_left) {
		setViewText(btnTitleLeft, string_left);
	}

	public void setTitleRight(int str_id) {
		setTitleRight(getResources().getString(str_id));
	}

	public void setTitleRight(String string_right) {
		setViewText(btnTitleRight, string_right);
	}

	/**
	 * 设置btntitleadd 可见不可见 0:可见 4:不可见
	 */
	public void setTitleAdd(int visibility) {
		txtTitleAdd.setVisibility(visibility);
	}

	public void setTitleTxtRight(int str_id) {
		setTitleTxtRight(getResources().getString(str_id));
	}

	public void setTitleTxtRight(String string_txtRight) {
		setViewText(txtTitleRight, string_txtRight);
	}

	public void setTitleTxtLeft(int str_id) {
		setTitleTxtLeft(getResources().getString(str_id));
	}

	public void setTitleTxtLeft(String string_txtLeft) {
		setViewText(txtTitleLeft, string_txtLeft);
	}

	public void setTitleContent(int str_id) {
		setTitleContent(getResources().getString(str_id));
	}

	public void setTitleContent(String string_title) {
		setViewText(txtTitle, string_title);
	}

	public void setTitleNum(String string_num) {
		setViewText(txtTitleNum, string_num);
	}

	public void setTitleImg(int img_src) {
		imgTitle.setVisibility(View.VISIBLE);
		imgTitle.setImageResource(img_src);
	}

	private void setViewText(TextView control, String text) {
		// Because the control is made visible here, setting text alone is enough to reveal a
		// hidden title widget.
		control.setVisibility(View.VISIBLE);
		// Appending "" turns a null text into the word "null" instead of clearing the view.
		control.setText(text + "");
	}

	public void setTitleLeftImgTxt(int imgid, String txt, int colorid) {
		llLeftImgTxt.setVisibility(View.VISIBLE);
		// The icon is applied as the view's background, not as its image source.
		ivLeftImgTxt.setBackgroundResource(imgid);
		tvLeftImgTxt.setText(txt);
		// setTextColor takes a color value, so colorid must be a resolved color rather than a
		// resource id.
		tvLeftImgTxt.setTextColor(colorid);
	}

	/**
	 * These getters return null before baseInit runs or when the layout lacks the widget.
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

	public View getViewTitle() {
		return viewTitle;
	}

	public ProgressBar getWaitBar() {
		return waitBar;
	}

	/**
	 * Subclasses set up the bar here; it runs inside baseInit after the widgets are found.
	 */
	protected abstract void initTitle();

	class TitleOnClickLisener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Any other id falls to default and does nothing.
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
	 * 返回按钮: 关闭当前页面
	 */
	protected void titleBtnBack() {
		// The keyboard is hidden before finishing so it does not stay open over the previous
		// screen.
		hideSoftKeyboard();
		finish();
	}

	/**
	 * The remaining hooks do nothing until a subclass overrides them;
	 * NewShop_ReserveType_Activity, for example, overrides the left and right text hooks and still
	 * calls super.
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

	protected void titleBtnSelect() {
	}

	protected void titleLeftImgTxt() {
	}
}
