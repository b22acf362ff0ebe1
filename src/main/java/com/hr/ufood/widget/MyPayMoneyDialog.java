/*
 * Shows a payment-choice dialog in the MyDialog style with three payment rows and a close icon,
 * and forwards each tap to an OnCustomDialogListener. onCreate inflates dialog_paymoney and
 * initView binds the views, so they stay null until the dialog is first created. onClick calls the
 * listener from setClickListener without a null check, so it has to be in place before any row can
 * be tapped.
 */
package com.hr.ufood.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.hcd.ui.R;

public class MyPayMoneyDialog extends Dialog {
	private Handler handler = new Handler();
	private Context context;
	private OnCustomDialogListener clickListener;

	private TextView tvTitle;
	private ImageView ivClose;
	private LinearLayout llAliPay;//支付宝
	private LinearLayout llUnionPay;//银联
	private LinearLayout llCardPay;//卡支付

	public MyPayMoneyDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_paymoney);
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivClose = (ImageView) findViewById(R.id.ivClose);
		llAliPay = (LinearLayout) findViewById(R.id.llAliPay);
		llUnionPay = (LinearLayout) findViewById(R.id.llUnionPay);
		llCardPay = (LinearLayout) findViewById(R.id.llCardPay);
		// Each view gets its own OnClickListener instance; they hold no state, and onClick routes
		// purely by view id.
		llAliPay.setOnClickListener(new OnClickListener());
		llUnionPay.setOnClickListener(new OnClickListener());
		llCardPay.setOnClickListener(new OnClickListener());
		ivClose.setOnClickListener(new OnClickListener());

	}

	public void setClickListener(OnCustomDialogListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setTitle(final String text) {
		// The title is applied in a Runnable posted to the handler, which belongs to the thread
		// that built the dialog; tvTitle must already be bound by initView when it runs.
		handler.post(new Runnable() {
			@Override
			public void run() {
				tvTitle.setText(text);
			}
		});
	}

	private class OnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.llAliPay:
					clickListener.doAliPayClick();
					break;
				case R.id.llUnionPay:
					clickListener.doUnionPayClick();
					break;
				case R.id.llCardPay:
					clickListener.doCardPayClick();
					break;
				case R.id.ivClose:
					clickListener.doCloseClick();
					break;
				default:
					break;
			}

		}

	}

	public interface OnCustomDialogListener {
		public void doAliPayClick();
		public void doUnionPayClick();
		public void doCardPayClick();
		public void doCloseClick();
	}

}
