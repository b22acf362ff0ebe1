/*
 * Lets the user pick a date on three WheelView columns for year, month and day, each fed by a
 * NumberWheelAdapter. onInit finds the wheels in the inflated layout, attaches the adapters and
 * one shared scroll listener, and starts at 1993-1-1. When the year or month wheel stops,
 * changedata swaps in a day adapter sized for that month and trims the selected day to fit.
 * setValue, getDate and getTimeInMillis all work on the wheels, so they need onInit to have run
 * first.
 */
package com.hr.ufood.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.hr.ufood.widget.wheel.BaseLayout;
import com.hr.ufood.widget.wheel.NumberWheelAdapter;
import com.hr.ufood.widget.wheel.ScrollableView;
import com.hr.ufood.widget.wheel.WheelView;
import com.zero.hcd.ui.R;

import datetime.DateTime;

/**
 * 日期选择
 *
 */
public class DatePicker extends BaseLayout {
    public interface TimePickerListener {
        void onPick(String time);
    }

    private WheelView mWheelYear;
    private WheelView mWheelMouth;
    private WheelView mWheelDay;

    private NumberWheelAdapter mAdapterYear;
    private NumberWheelAdapter mAdapterMouth;
    /**
     * Replaced by changedata each time it runs, and every replacement is set on mWheelDay at once,
     * so this field always names the day wheel's current adapter.
     */
    private NumberWheelAdapter mAdapterDay;


    private TimePickerListener mTimePickerListener;

    private static final int MSG_TIME_PICKED = 0;
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_PICKED:
                    if (mTimePickerListener != null) {
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onInitLayoutResId() {
        return R.layout.date_picker_layout;
    }

    @Override
    protected void onInit() {
        mWheelYear = (WheelView) mContentView.findViewById(R.id.wheel_view_date);
        mWheelMouth = (WheelView) mContentView.findViewById(R.id.wheel_view_hour);
        mWheelDay = (WheelView) mContentView.findViewById(R.id.wheel_view_minute);

        buildAdapters();

        mWheelYear.setAdapter(mAdapterYear);
        mWheelMouth.setAdapter(mAdapterMouth);
        mWheelDay.setAdapter(mAdapterDay);

        ScrollableView.ScrollListener scrollListener = createScrollListener();
        mWheelYear.setScrollListener(scrollListener);
        mWheelMouth.setScrollListener(scrollListener);
        mWheelDay.setScrollListener(scrollListener);

        // 设置一个默认值
        mWheelYear.setCurrentValue(1993);
        // changedata is not run for these defaults; the day adapter from buildAdapters is the same
        // full range changedata picks for month 1.
        mWheelMouth.setCurrentValue(1);
        mWheelDay.setCurrentValue(1);

    }

    private ScrollableView.ScrollListener createScrollListener() {
        return new ScrollableView.ScrollListener() {
            @Override
            public void onScrollEnd(View v) {
                // Only the year and month change how many days a month has, so a stop on the day
                // wheel leaves the range alone.
                if (mWheelYear == v || mWheelMouth == v) {
                    changedata();
                }
            }
        };
    }

    /**
     * 计算天
     */
    private void changedata() {
        // Picks one of three day ranges from the month: February, split by leap year; the months
        // 4, 6, 9 and 11; or any other month. In each branch the adapter's second bound is one
        // above the clamp used for the day.
        int val = mWheelMouth.getCurrentValue();
        if (val == 2) {//2月
            int energy = mWheelYear.getCurrentValue();
            int day = mWheelDay.getCurrentValue();
            // Leap years divide by 4 but not by 100, or divide by 400: 2012 and 2000 pass, 2013
            // and 1900 do not.
            if (((energy % 4 == 0) && (energy % 100 != 0)) || (energy % 400 == 0)) {//闰年
                mAdapterDay = new NumberWheelAdapter(1, 30, 1, "日");
                mWheelDay.setAdapter(mAdapterDay);
                mAdapterDay.notifyChanged();
                // The day read before the adapter swap is written back after it, trimmed to the
                // month's last day: 31 becomes 29 here, while 15 stays 15.
                mWheelDay.setCurrentValue(day > 29 ? 29 : day);
            } else {
                mAdapterDay = new NumberWheelAdapter(1, 29, 1, "日");
                mWheelDay.setAdapter(mAdapterDay);
                mAdapterDay.notifyChanged();
                mWheelDay.setCurrentValue(day > 28 ? 28 : day);
            }
        } else if ((val == 4) || (val == 6) || (val == 9) || (val == 11)) {//小月
            int day = mWheelDay.getCurrentValue();
            mAdapterDay = new NumberWheelAdapter(1, 31, 1, "日");
            mWheelDay.setAdapter(mAdapterDay);
            mAdapterDay.notifyChanged();
            mWheelDay.setCurrentValue(day > 30 ? 30 : day);
        } else {//大月
            int day = mWheelDay.getCurrentValue();
            mAdapterDay = new NumberWheelAdapter(1, 32, 1, "日");
            mWheelDay.setAdapter(mAdapterDay);
            mAdapterDay.notifyChanged();
            // No clamp here: this is the widest day range, the same one buildAdapters makes, so
            // any day kept by the other branches still fits.
            mWheelDay.setCurrentValue(day);
        }
    }

    /**
     * Writes all three wheels and then runs changedata, which reads the day back and trims it to
     * the month; setValue(2013, 2, 30) ends on day 28.
     */
    public void setValue(int year, int mouth, int day) {
        mWheelYear.setCurrentValue(year);
        mWheelMouth.setCurrentValue(mouth);
        mWheelDay.setCurrentValue(day);

        changedata();
    }

    public void onSelected(View view) {

    }

    /**
     * Copies the three wheel values into a new DateTime without range checks and formats it with
     * the caller's pattern.
     */
    public String getDate(String format) {
        DateTime dateTime = new DateTime();
        int year = mWheelYear.getCurrentValue();
        int mouth = mWheelMouth.getCurrentValue();
        int day = mWheelDay.getCurrentValue();

        dateTime.set(year, mouth, day);
        return dateTime.toString(format);
    }

    /**
     * 获取日期的毫秒数
     */
    public long getTimeInMillis() {
        DateTime dateTime = new DateTime();
        int year = mWheelYear.getCurrentValue();
        int mouth = mWheelMouth.getCurrentValue();
        int day = mWheelDay.getCurrentValue();

        dateTime.set(year, mouth, day);
        return dateTime.getTimeInMillis();
    }

    /**
     * build year, month and day adapters
     */
    private void buildAdapters() {
        // The month and day end values, 13 and 32, are each one above the largest month and day,
        // the same offset changedata keeps between its day bounds and its clamps.
        mAdapterYear = new NumberWheelAdapter(1970, 2015, 1, "年");
        mAdapterMouth = new NumberWheelAdapter(1, 13, 1, "月");
        mAdapterDay = new NumberWheelAdapter(1, 32, 1, "日");
    }

    public void setTimePickerListener(TimePickerListener l) {
        this.mTimePickerListener = l;
    }


}
