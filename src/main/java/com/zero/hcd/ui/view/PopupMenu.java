/*
 * Inflates a layout resource into a focusable popup window and shows it just below an anchor view,
 * aligned with the anchor's left edge. The constructor builds and configures the window once.
 * After that, show positions it, and any dismissal reaches the registered listener through
 * onDismiss.
 */
package com.zero.hcd.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.zero.hcd.ui.R;

public class PopupMenu implements PopupWindow.OnDismissListener {

	private OnDismissListener mDismissListener;
	private Context context;
	private PopupWindow popupWindow;
	private View view;
	private boolean mDidAction;
	
	/**
	 * id is a layout resource, and width and height go straight to the PopupWindow.
	 */
	public PopupMenu(Context context, int id, int width, int height){
		this.context = context;
		init(id, width, height);
	}

	/**
	 * 对menu进行定制化
	 */
	private void init(int id, int width, int height) {
		view = LayoutInflater.from(context).inflate(id, null);
		popupWindow = new PopupWindow(view, width, height, true);
		
		/**
		 * 点击弹出窗体之外的区域时关闭弹出窗体
		 */
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Because outside touches are enabled, a tap beyond the popup arrives as
				// ACTION_OUTSIDE, and returning true consumes it after closing the menu.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		
		// Every dismissal, however triggered, is routed to onDismiss below.
		popupWindow.setOnDismissListener(this);

		/**
		 * 设置弹出窗口的进出效果
		 */
		 popupWindow.setAnimationStyle(R.style.anim_push);
		 // A transparent background drawable lets the window react to outside touches and the back
		 // key.
		 popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		
		/**
		 * 设置能响应外部点击事件为true and 点击外部消失
		 */
		 popupWindow.setTouchable(true);
		 popupWindow.setOutsideTouchable(true);
		 popupWindow.update();
	}

	/**
	 * 返回view
	 */
	public View getView() {
		return view;
	}
	
	public void setOnDismissListener(OnDismissListener dismissListener) {
		this.mDismissListener = dismissListener;
	}

	/**
	 * 显示
	 */
	public void show(View v){
		int[] location = new int[2];
		mDidAction = false;
		
		v.getLocationOnScreen(location);
		// For example, an anchor at screen (40, 300) with height 60 gives bottom 360, so the
		// popup's top-left lands at (40, 360).
		Rect anchorRect =
				new Rect(location[0], location[1], location[0] + v.getWidth(), location[1]
						+ v.getHeight());

		view.measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		//设置显示的位置  x:location[0]  y:anchorRect.bottom
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,  location[0], anchorRect.bottom);
		popupWindow.update();
	}
	
	/**
	 * 解除
	 */
	public void dimiss(){
		// The isShowing check makes repeated calls do nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public interface OnDismissListener {
		public abstract void onDismiss();
	}

	/**
	 * Called when the popup window is dismissed; forwards to the registered listener.
	 */
	@Override
	public void onDismiss() {
		// The listener is called only while mDidAction is false, and show resets it each time.
		if (!mDidAction && mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}
}
