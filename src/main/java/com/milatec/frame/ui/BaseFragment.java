package com.milatec.frame.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.milatec.frame.config.WeApplication;
import com.milatec.frame.web.ApiListener;

import java.util.Map;

/**
 * Base fragment. onCreateView: inflate getLayoutResId(), view injection, initialized(),
 * init(view); onActivityCreated: requestData(). As ApiListener it clears the progress dialog /
 * content on every answer and toasts errors. onItemClick is empty, for fragments that bind their
 * lists to it.
 */
public abstract class BaseFragment extends Fragment implements ApiListener, AdapterView.OnItemClickListener {

	protected WeApplication application;

	/** 是否使用打开界面的切换动画（默认不用） */
	protected boolean hasAnimiation = false;

	private ProgressDialog progressDialog;

	/** Holds the layout, so the progress content can be laid over it. */
	private FrameLayout rootLayout;

	private View progressContent;

	protected abstract int getLayoutResId();

	protected abstract void initialized();

	protected abstract void requestData();

	/**
	 * Called after initialized(), with the inflated layout.
	 */
	protected void init(View view) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		application = (WeApplication) activity.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResId(), container, false);
		ViewUtils.inject(this, view);
		initialized();
		init(view);
		rootLayout = new FrameLayout(getActivity());
		if (view.getLayoutParams() != null)
			rootLayout.setLayoutParams(view.getLayoutParams());
		rootLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootLayout.setTag(this);
		return rootLayout;
	}

	/**
	 * support-v4 r7 has no nested fragments: a fragment's own pages go into the activity's manager,
	 * in a container (a ViewPager) that lies inside this fragment's view.
	 */
	public FragmentManager getChildFragmentManager() {
		return getActivity().getSupportFragmentManager();
	}

	/**
	 * The fragment whose view holds this one's (pages added through getChildFragmentManager); null
	 * when the activity holds it directly.
	 */
	public Fragment getParentFragment() {
		for (ViewParent p = getView() == null ? null : getView().getParent(); p instanceof View; p = p.getParent())
			if (((View) p).getTag() instanceof Fragment)
				return (Fragment) ((View) p).getTag();
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestData();
	}

	@Override
	public void onDestroy() {
		removeProgressDialog();
		super.onDestroy();
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		startActivity(cls, bundle, 0);
	}

	/**
	 * @param animType 0 淡入，1 从左滑入
	 */
	public void startActivity(Class<?> cls, Bundle bundle, int animType) {
		startActivity(BaseActivity.newIntent(getActivity(), cls, bundle));
		if (hasAnimiation)
			getActivity().overridePendingTransition(BaseActivity.enterAnim(animType), android.R.anim.fade_out);
	}

	public void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 屏幕中间显示的提示
	 */
	public void showToast_HR(String text) {
		Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getString(R.string.frame_loading));
		}
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	/**
	 * Dismisses the progress dialog and the progress content.
	 */
	public void removeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (progressContent != null && progressContent.getParent() != null)
			((ViewGroup) progressContent.getParent()).removeView(progressContent);
	}

	/**
	 * Covers this fragment's layout with a loading view until removeProgressDialog (or an API
	 * answer).
	 */
	public void showProgressContent() {
		if (progressContent == null)
			progressContent = BaseActivity.newProgressContent(getActivity());
		if (progressContent.getParent() == null)
			rootLayout.addView(progressContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * A list dialog; listener gets the index of the item tapped.
	 */
	public void showItemsDialog(String title, String[] items, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(getActivity()).setTitle(title).setItems(items, listener).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
		showToast(error.get("message"));
	}

	@Override
	public void onException(Exception exception) {
		removeProgressDialog();
		showToast(getString(R.string.network_anomaly));
	}
}
