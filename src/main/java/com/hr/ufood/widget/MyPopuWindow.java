/*
 * Wraps a PopupWindow whose content view is inflated in the constructor, while the window itself
 * is built lazily by the first show or showDropDown and then reused. show places it on RootView's
 * window using gravity and the x, y offsets; showDropDown anchors it to RootView using only x and
 * y. getMyPopuwindow returns null until the first show, and setNull drops the window so the next
 * show builds a new one.
 */
package com.hr.ufood.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class MyPopuWindow {
	private PopupWindow myPopuWindow;
	private View PopuView;
	private int width;
	private int height;
	private int animationStyle;
	private int y;
	private int x;
	private View RootView;
	private int gravity;
	private PopupWindow.OnDismissListener onDismissListener;
	

	public MyPopuWindow(Context mContext, int layoutResID, int width, int height, int animationStyle, View RootView, int gravity, int x, int y) {
		PopuView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResID, null);//加载Popu布局文件
		this.width = width;
		this.height = height;
		this.animationStyle = animationStyle;
		this.RootView = RootView;
		this.gravity = gravity;
		this.x = x;
		this.y = y;
	}
	
	public MyPopuWindow(Context mContext, int layoutResID, int width, int height, int animationStyle, View RootView, int gravity, int x, int y,PopupWindow.OnDismissListener onDismissListener) {
		PopuView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResID, null);//加载Popu布局文件
		this.width = width;
		this.height = height;
		this.animationStyle = animationStyle;
		this.RootView = RootView;
		this.gravity = gravity;
		this.x = x;
		this.y = y;
		this.onDismissListener = onDismissListener;
	}
	
	/**
	 * 初始化
	 */
	private void initPopu(){
		myPopuWindow = new PopupWindow(PopuView,width,height);//实例化popu窗口
		myPopuWindow.setFocusable(true);//焦点
		myPopuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置背景透明
		myPopuWindow.setOutsideTouchable(true);//设置外部可点击
		myPopuWindow.setAnimationStyle(animationStyle);//加载动画
		// The first constructor leaves onDismissListener null, so in that case no listener is set.
		if(onDismissListener != null)
			myPopuWindow.setOnDismissListener(onDismissListener);
	}
	/**
	 * 显示Popu
	 */
	@SuppressWarnings("deprecation")
	public void show(){
		
		if(myPopuWindow == null){
			initPopu();//初始化
		}
		myPopuWindow.showAtLocation(RootView,gravity,x,y);
	}
	
	public void showDropDown(){
		if(myPopuWindow == null){
			initPopu();//初始化
		}
		myPopuWindow.showAsDropDown(RootView,x,y);
	}
	/**
	 * 获取Popu的跟布局
	 */
	public View getPopuRootView(){
		return PopuView;
	}
	
	public PopupWindow getMyPopuwindow() {
		return myPopuWindow;
	}
	/**
	 * Forgets the window without dismissing it; if it is showing, dismiss and isShowing can no
	 * longer reach it, so call dismiss first.
	 */
	public void setNull(){
		myPopuWindow = null;
	}
	/**
	 * 隐藏
	 */
	public void dismiss(){
		// A no-op before the first show or after setNull.
		if(myPopuWindow != null && myPopuWindow.isShowing())
		{
			myPopuWindow.dismiss();
		}
	}
	
	public boolean isShowing(){
		// Reports false, rather than failing, while no window exists.
		return (myPopuWindow == null) ? false : myPopuWindow.isShowing() ;
	}

}
