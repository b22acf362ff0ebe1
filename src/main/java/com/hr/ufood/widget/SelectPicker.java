/*
 * Shows a single WheelView of strings through an ArrayWheelAdapter, starting with the
 * selectpicker_date string array from the application's resources. setAdapter replaces the list,
 * while setValue, getSelectIndex and getSelectValue select or read the wheel by position or text;
 * all of them need onInit to have bound the wheel first.
 */
package com.hr.ufood.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hr.ufood.application.MyApplication;
import com.hr.ufood.widget.wheel.ArrayWheelAdapter;
import com.hr.ufood.widget.wheel.BaseLayout;
import com.hr.ufood.widget.wheel.ScrollableView;
import com.hr.ufood.widget.wheel.WheelAdapter;
import com.hr.ufood.widget.wheel.WheelView;
import com.zero.hcd.ui.R;

/**
 * 列表选择
 *
 */
public class SelectPicker extends BaseLayout {

    private WheelView mWheelSelect;

    private WheelAdapter mAdapterSelect;

    public SelectPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onInitLayoutResId() {
        return R.layout.select_picker_layout;
    }

    @Override
    protected void onInit() {
        mWheelSelect = (WheelView) mContentView.findViewById(R.id.wheel_view_select);

        // The default list is read through the MyApplication singleton rather than this view's
        // context.
        mAdapterSelect = new ArrayWheelAdapter(MyApplication.getInstance().getResources().getStringArray(R.array.selectpicker_date));

        mWheelSelect.setAdapter(mAdapterSelect);

        ScrollableView.ScrollListener scrollListener = createScrollListener();
        mWheelSelect.setScrollListener(scrollListener);

    }

    public void setAdapter(String[] strs){
        mAdapterSelect = new ArrayWheelAdapter(strs);
        mWheelSelect.setAdapter(mAdapterSelect);
        // Selecting 0 resets the wheel to the first entry, so a position from the old list is not
        // carried over.
        mWheelSelect.select(0);
    }

    private ScrollableView.ScrollListener createScrollListener() {
        return new ScrollableView.ScrollListener() {
            @Override
            public void onScrollEnd(View v) {

            }
        };
    }

    public void setValue(int position) {
        // The position goes to the wheel as given, with no check against the list length.
        mWheelSelect.select(position);
    }


    public int getSelectIndex() {
        return mWheelSelect.getCurrentItemIndex();
    }

    public String getSelectValue() {
        return mWheelSelect.getCurrentItemString();
    }
}
