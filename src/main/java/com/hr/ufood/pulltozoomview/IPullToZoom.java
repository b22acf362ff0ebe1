package com.hr.ufood.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * 继承IPullToZoom接口的控件可拉伸/弹簧效果，此接口规定实现这个效果所需的方法
 *
 * @param <T>
 */
public interface IPullToZoom<T extends View> {

    /**
     * 判断拉伸模式是否可用，true--可用，false--不可用
     */
    public boolean isPullToZoomEnabled();

    /**
     * 处理控件的样式属性。
     */
    public void handleStyledAttributes(TypedArray heightMeasureSpec);

    /**
     * 用于获取是否隐藏界面的头部。
     *
     * @return 此控件的头部是否隐藏。true-隐藏，false-不隐藏。
     */
    public boolean isHideHeader();


    /**
     * 表示拉伸模式下是否有像视差效果
     */
    public boolean isParallax();

    /**
     * 返回此控件核心的ListView或者ScrollView。（注意：返回的是核心，而不是上层的包装）
     *
     * @return 已将ListView/ScrollView作为泛型传入泛型类。
     */
    public T getRootView();

    /**
     * 返回此控件呈现的头部View，此View可为菜单，或其他View。
     *
     * @return 返回此控件的头部
     */
    public View getHeaderView();


    /**
     * 返回被缩放的View
     *
     * @return 返回此控件主View
     */
    public View getZoomView();

    /**
     * 表示是否正在执行拉伸状态
     */
    public boolean isZooming();
}
