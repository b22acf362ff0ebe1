/*
 * Callbacks fired when a control is shown or hidden.
 */
package com.hr.ufood.widget.wheel;

/**
 * 控件显示隐藏时回调
 */
public interface BaseViewListener {
	public void onShow();
	public void onHide();
}
