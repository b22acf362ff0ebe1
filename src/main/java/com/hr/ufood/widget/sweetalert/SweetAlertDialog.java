/*
 * A dialog whose texts, cancel-button visibility and click listeners can be set before or after it
 * is shown. Each setter stores its value in a field and applies it only once the views exist.
 * onCreate() binds the views and replays every stored value, so settings made before show() still
 * take effect.
 */
package com.hr.ufood.widget.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zero.hcd.ui.R;

/**
 * 提示对话框：标题、内容（可无）、确认按钮，可选的取消按钮。
 * 按钮没有设置监听时点击即关闭对话框；设置了监听则由监听决定（通常调用 sDialog.dismiss()）。
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sDialog);
	}

	private TextView mTitleTextView;
	private TextView mContentTextView;
	private TextView mConfirmButton;
	private TextView mCancelButton;
	private String mTitleText;
	private String mContentText;
	private String mConfirmText = "确定";
	private String mCancelText = "取消";
	private boolean mShowCancel;
	private OnSweetClickListener mConfirmClickListener;
	private OnSweetClickListener mCancelClickListener;

	public SweetAlertDialog(Context context) {
		super(context, R.style.MyDialog);
		// The back key cancels the dialog, but a touch outside does not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sweet_alert_dialog);
		mTitleTextView = (TextView) findViewById(R.id.sweet_title_text);
		mContentTextView = (TextView) findViewById(R.id.sweet_content_text);
		mConfirmButton = (TextView) findViewById(R.id.sweet_confirm_button);
		mCancelButton = (TextView) findViewById(R.id.sweet_cancel_button);
		mConfirmButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		setTitleText(mTitleText);
		setContentText(mContentText);
		setConfirmText(mConfirmText);
		setCancelText(mCancelText);
		showCancelButton(mShowCancel);
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitleText = text;
		// A null title leaves the layout's own title text in place.
		if (mTitleTextView != null && mTitleText != null) {
			mTitleTextView.setText(mTitleText);
		}
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		mContentText = text;
		if (mContentTextView != null) {
			// A null content hides the content view instead of showing an empty line.
			mContentTextView.setVisibility(mContentText == null ? View.GONE : View.VISIBLE);
			mContentTextView.setText(mContentText);
		}
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirmText = text;
		// A null label keeps the button's current label.
		if (mConfirmButton != null && mConfirmText != null) {
			mConfirmButton.setText(mConfirmText);
		}
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		mCancelText = text;
		if (mCancelButton != null && mCancelText != null) {
			mCancelButton.setText(mCancelText);
		}
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean isShow) {
		mShowCancel = isShow;
		if (mCancelButton != null) {
			// GONE hides the button and also takes away its space in the layout.
			mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Any click that is not on the cancel button counts as confirm. A listener replaces the
		// default dismiss, so it must dismiss the dialog itself if the dialog should close.
		OnSweetClickListener listener = v == mCancelButton ? mCancelClickListener : mConfirmClickListener;
		if (listener != null) {
			listener.onClick(this);
		} else {
			dismiss();
		}
	}
}
