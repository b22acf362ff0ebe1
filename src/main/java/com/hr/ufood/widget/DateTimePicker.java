/*
 * Lets the user pick a date and a time on five WheelView columns: year, month, day, hour and
 * minute, each fed by a NumberWheelAdapter. onInit binds the wheels from the inflated layout,
 * attaches the adapters, puts one scroll listener on the three date wheels and starts at 2015-10-1
 * 12:01. When the year or month wheel stops, changedata rebuilds the day range for that month and
 * trims the selected day; the hour and minute ranges never change. setValue, getDate and
 * getTimeInMillis read or write all five wheels, so they need onInit to have run first.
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
 * 日期时间选择
 *
 */
public class DateTimePicker extends BaseLayout {
    public interface TimePickerListener {
        void onPick(String time);
    }

    private WheelView mWheelYear;
    private WheelView mWheelMouth;
    private WheelView mWheelDay;
    /**
     * The hour and minute wheels keep the ranges from buildAdapters for their whole life; nothing
     * rebuilds them.
     */
    private WheelView mWheelHour;
    private WheelView mWheelMinute;

    private NumberWheelAdapter mAdapterYear;
    private NumberWheelAdapter mAdapterMouth;
    private NumberWheelAdapter mAdapterDay;
    private NumberWheelAdapter mAdapterHour;
    private NumberWheelAdapter mAdapterMinute;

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

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onInitLayoutResId() {
        return R.layout.datetime_picker_layout;
    }

    @Override
    protected void onInit() {
        mWheelYear = (WheelView) mContentView.findViewById(R.id.wheel_view_year);
        mWheelMouth = (WheelView) mContentView.findViewById(R.id.wheel_view_mouth);
        mWheelDay = (WheelView) mContentView.findViewById(R.id.wheel_view_day);
        mWheelHour = (WheelView) mContentView.findViewById(R.id.wheel_view_hour);
        mWheelMinute = (WheelView) mContentView.findViewById(R.id.wheel_view_minute);

        // The adapters must exist before they are attached below; buildAdapters only creates them.
        buildAdapters();

        mWheelYear.setAdapter(mAdapterYear);
        mWheelMouth.setAdapter(mAdapterMouth);
        mWheelDay.setAdapter(mAdapterDay);
        mWheelHour.setAdapter(mAdapterHour);
        mWheelMinute.setAdapter(mAdapterMinute);

        // Only the three date wheels get the listener, since scrolling hour or minute never
        // affects the day range.
        ScrollableView.ScrollListener scrollListener = createScrollListener();
        mWheelYear.setScrollListener(scrollListener);
        mWheelMouth.setScrollListener(scrollListener);
        mWheelDay.setScrollListener(scrollListener);

        // 设置一个默认值
        mWheelYear.setCurrentValue(2015);
        // changedata is not run for these defaults: the initial day range from buildAdapters is
        // the one changedata picks for a 31-day month such as month 10.
        mWheelMouth.setCurrentValue(10);
        mWheelDay.setCurrentValue(1);
        mWheelHour.setCurrentValue(12);
        mWheelMinute.setCurrentValue(1);

    }

    private ScrollableView.ScrollListener createScrollListener() {
        return new ScrollableView.ScrollListener() {
            @Override
            public void onScrollEnd(View v) {
                // Year and month decide how many days the month has; a stop on the day wheel needs
                // no rebuild.
                if (mWheelYear == v || mWheelMouth == v)
                    changedata();
            }
        };
    }

    /**
     * 计算天
     */
    private void changedata() {
        // Chooses the day range from the month in three cases: February, split by leap year; the
        // months 4, 6, 9 and 11; and every other month. Each new adapter's second bound sits one
        // above the day it clamps to.
        int val = mWheelMouth.getCurrentValue();
        if (val == 2) {//2月
            int energy = mWheelYear.getCurrentValue();
            int day = mWheelDay.getCurrentValue();
            // Leap test: divisible by 4 and not by 100, or divisible by 400; 2016 and 2000 are
            // leap years, 2015 and 2100 are not.
            if (((energy % 4 == 0) && (energy % 100 != 0)) || (energy % 400 == 0)) {//闰年
                mAdapterDay = new NumberWheelAdapter(1, 30, 1, "日");
                mWheelDay.setAdapter(mAdapterDay);
                mAdapterDay.notifyChanged();
                // The day captured before the swap is restored after it: 30 or 31 becomes 29,
                // anything smaller is kept.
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
            // Only a day of 31 changes here, to 30.
            mWheelDay.setCurrentValue(day > 30 ? 30 : day);
        } else {//大月
            int day = mWheelDay.getCurrentValue();
            mAdapterDay = new NumberWheelAdapter(1, 32, 1, "日");
            mWheelDay.setAdapter(mAdapterDay);
            mAdapterDay.notifyChanged();
            // No clamp: this is the widest day range, so a day kept by any narrower branch already
            // fits.
            mWheelDay.setCurrentValue(day);
        }
    }

    /**
     * Sets all five wheels, then changedata trims the day to the month: setValue(2015, 4, 31, 8,
     * 30) ends on April 30 at 8:30. Hour and minute are passed on unchecked.
     */
    public void setValue(int year, int mouth, int day, int hour, int minute) {
        mWheelYear.setCurrentValue(year);
        mWheelMouth.setCurrentValue(mouth);
        mWheelDay.setCurrentValue(day);
        mWheelHour.setCurrentValue(hour);
        mWheelMinute.setCurrentValue(minute);
        changedata();
    }

    public void onSelected(View view) {

    }

    public String getDate(String format) {
        DateTime dateTime = new DateTime();
        int year = mWheelYear.getCurrentValue();
        int mouth = mWheelMouth.getCurrentValue();
        int day = mWheelDay.getCurrentValue();
        int hour = mWheelHour.getCurrentValue();
        int minute = mWheelMinute.getCurrentValue();
        // The two trailing arguments are fixed at 0, so only the five wheel values vary; none of
        // them is range-checked here.
        dateTime.set(year, mouth, day, hour, minute, 0, 0);
        return dateTime.toString(format);
    }

    /**
     * 获取日期的毫秒数
     */
    public long getTimeInMillis() {
        // Same assembly as getDate, returning the DateTime's millisecond value instead of
        // formatted text.
        DateTime dateTime = new DateTime();
        int year = mWheelYear.getCurrentValue();
        int mouth = mWheelMouth.getCurrentValue();
        int day = mWheelDay.getCurrentValue();
        int hour = mWheelHour.getCurrentValue();
        int minute = mWheelMinute.getCurrentValue();
        dateTime.set(year, mouth, day, hour, minute, 0, 0);
        return dateTime.getTimeInMillis();
    }

    /**
     * build every date and time adapter
     */
    private void buildAdapters() {
        // The end values 13, 32, 24 and 60 are each one above the largest month, day, hour (23)
        // and minute (59), matching the offset changedata keeps between its day bounds and clamps.
        mAdapterYear = new NumberWheelAdapter(2015, 2035, 1, "年");
        mAdapterMouth = new NumberWheelAdapter(1, 13, 1, "月");
        mAdapterDay = new NumberWheelAdapter(1, 32, 1, "日");
        mAdapterHour = new NumberWheelAdapter(0, 24, 1, "时");
        mAdapterMinute = new NumberWheelAdapter(0, 60, 1, "分");
    }

    public void setTimePickerListener(TimePickerListener l) {
        this.mTimePickerListener = l;
    }

}
