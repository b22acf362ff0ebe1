package com.hr.ufood.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.hr.ufood.interfaces.Interface;

/**
 * 系统样式的提示/选择对话框。
 */
public class MyDialog {

	private Context context;

	public MyDialog(Context context) {
		this.context = context;
	}

	/**
	 * @param cancelable 返回键、点外部是否可关闭
	 * @param title      标题，可为 null
	 * @param message    提示文字，可为 null（有 items 时不显示）
	 * @param items      选项，点选后回调位置并关闭，可为 null
	 * @param iconId     图标资源，0 为无
	 * @param view       自定义内容，可为 null
	 * @param listener   选项点击回调
	 */
	public void showDialog(boolean cancelable, String title, String message, String[] items, int iconId,
			View view, final Interface.DialogActionItemClink listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(cancelable);
		if (title != null)
			builder.setTitle(title);
		if (iconId != 0)
			builder.setIcon(iconId);
		if (items != null) {
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null)
						listener.onIntemClink(dialog, which);
				}
			});
		} else if (message != null) {
			builder.setMessage(message);
		}
		if (view != null)
			builder.setView(view);
		builder.show();
	}
}
