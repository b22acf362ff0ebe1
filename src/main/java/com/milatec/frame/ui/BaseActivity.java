/*
 * Base activity that registers itself with AppManager for its lifetime and builds its screen in a
 * fixed order: layout, xUtils view injection, initialized, then requestData. It wraps navigation
 * so starts and finishes apply the chosen transition. It owns two loading indicators, a
 * ProgressDialog and a full-screen cover view. As an ApiListener, it removes both when a request
 * completes, fails, is cancelled or throws, and toasts error messages.
 */
package com.milatec.frame.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.milatec.frame.config.WeApplication;
import com.milatec.frame.tool.AppManager;
import com.milatec.frame.web.ApiListener;

import java.util.Map;

/**
 * Base screen. onCreate: setContentView(getLayoutResId()), view injection, initialized(),
 * requestData(). As ApiListener it clears the progress dialog / content on every answer and
 * toasts errors.
 */
public abstract class BaseActivity extends FragmentActivity implements ApiListener {

	/**
	 * Set in onCreate from getApplication(); null before that.
	 */
	protected WeApplication application;

	/** 是否使用切换动画（打开、关闭界面） */
	protected boolean hasAnimiation = true;

	/** 关闭界面的动画类型：0 淡出，1 向右滑出 */
	protected int hasAnimiation_type = 0;

	/**
	 * Created on the first showProgressDialog and reused afterwards.
	 */
	private ProgressDialog progressDialog;

	private View progressContent;

	protected abstract int getLayoutResId();

	protected abstract void initialized();

	protected abstract void requestData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is built, so AppManager.getTopActivity returns this
		// activity while initialized and requestData run.
		AppManager.getInstance().addActivity(this);
		// Read after construction, so a subclass must set hasAnimiation in a field initializer or
		// constructor for it to be seen here.
		if (!hasAnimiation)
			overridePendingTransition(0, 0);
		application = (WeApplication) getApplication();
		setContentView(getLayoutResId());
		// Injection must run after setContentView and before initialized, which can then use the
		// injected views.
		ViewUtils.inject(this);
		initialized();
		requestData();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog while this activity's window still exists, then unregisters from
		// AppManager.
		removeProgressDialog();
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is set right after super.finish() so it applies to this close; type 1
		// slides out to the right, and any other value fades.
		if (hasAnimiation) {
			if (hasAnimiation_type == 1)
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
			else
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		startActivity(cls, bundle, 0);
	}

	/**
	 * @param animType 0 淡入，1 从左滑入
	 */
	public void startActivity(Class<?> cls, Bundle bundle, int animType) {
		startActivity(newIntent(this, cls, bundle));
		// Called right after startActivity so it applies to this launch; animType 1 slides in from
		// the left, and any other value fades in.
		if (hasAnimiation)
			overridePendingTransition(enterAnim(animType), android.R.anim.fade_out);
	}

	public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		// Launches for a result always fade in.
		startActivityForResult(newIntent(this, cls, bundle), requestCode);
		if (hasAnimiation)
			overridePendingTransition(enterAnim(0), android.R.anim.fade_out);
	}

	/**
	 * Shows a new fragment of this class in getFragmentContainerId(), in place of the one there.
	 * 
	 * @param data the caller's list for that screen (the fragments load their own data)
	 */
	public void addFragment(Class<? extends Fragment> cls, Object data) {
		Fragment fragment = Fragment.instantiate(this, cls.getName());
		// replace drops the fragment currently in the container. The class name doubles as the
		// tag, so findFragmentByTag(cls.getName()) finds the new one. Fragment.instantiate needs a
		// public no-argument constructor.
		getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment, cls.getName()).commit();
	}

	/**
	 * @return the view id addFragment puts fragments into
	 */
	protected int getFragmentContainerId() {
		return android.R.id.content;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 屏幕中间显示的提示
	 */
	public void showToast_HR(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// Built once, on first use, with the frame_loading text.
			progressDialog.setMessage(getString(R.string.frame_loading));
		}
		// Repeated calls don't show the same dialog twice.
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	/**
	 * Dismisses the progress dialog and the progress content.
	 */
	public void removeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// Detaching through the parent keeps progressContent for reuse by the next
		// showProgressContent.
		if (progressContent != null && progressContent.getParent() != null)
			((ViewGroup) progressContent.getParent()).removeView(progressContent);
	}

	/**
	 * Covers the content with a loading view until removeProgressDialog (or an API answer).
	 */
	public void showProgressContent() {
		if (progressContent == null)
			progressContent = newProgressContent(this);
		// Added as the last child of the content frame at MATCH_PARENT size, so it is drawn over
		// the whole layout. The parent check prevents a second addView, which would throw.
		if (progressContent.getParent() == null)
			((ViewGroup) findViewById(android.R.id.content)).addView(progressContent,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * @param btn1 negative button listener (null: just closes)
	 * @param btn2 positive button listener
	 */
	public void showDialog(String title, String msg, String btn1Text, String btn2Text, DialogInterface.OnClickListener btn1,
			DialogInterface.OnClickListener btn2) {
		// A null listener on either button just closes the dialog.
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setNegativeButton(btn1Text, btn1)
				.setPositiveButton(btn2Text, btn2).show();
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onCancelled() {
		removeProgressDialog();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		removeProgressDialog();
	}

	@Override
	public void onError(Map<String, String> error) {
		removeProgressDialog();
		// The server's error text is read from the "message" key.
		showToast(error.get("message"));
	}

	@Override
	public void onException(Exception exception) {
		removeProgressDialog();
		// Every exception is shown as the same network_anomaly text.
		showToast(getString(R.string.network_anomaly));
	}

	static Intent newIntent(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		// A null bundle adds no extras.
		if (bundle != null)
			intent.putExtras(bundle);
		return intent;
	}

	static int enterAnim(int animType) {
		return animType == 1 ? android.R.anim.slide_in_left : android.R.anim.fade_in;
	}

	/**
	 * A white view with a spinner and "loading" text that swallows touches.
	 */
	static View newProgressContent(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.WHITE);
		// Clickable, so taps on the cover are consumed instead of reaching the views beneath it.
		layout.setClickable(true);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(R.string.frame_loading);
		text.setTextColor(Color.GRAY);
		layout.addView(text);
		return layout;
	}
}
