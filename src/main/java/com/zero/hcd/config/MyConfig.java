/*
 * Holds app-wide constants for building request URLs and for payment and preference keys. It also
 * has helpers that read and write a stored open flag and turn a date-time string into epoch
 * milliseconds. The preference helpers take their Context from AppManager's top activity.
 */
package com.zero.hcd.config;

import cn.zero.android.common.util.PreferencesUtils;

import com.milatec.frame.tool.AppManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyConfig {

    // 请求接口地址
    public static final String BASE_URL = "https://api.mealhub.example/index.php/Api/";

    // 退出当前页处理返回数据的code值
    public static final int RESULT_CODE = 0x666;
    public static final String ACTION_COMMENT = "com.zero.hcd.action.comment";

    // 支付状态
    public static final String PAY_STATE_OK = "1";
    public static final String PAY_STATE_FAIL = "2";
    // 在线支付
    public static final String PAY_MODE_ONLINE = "1";
    // 线下支付
    private static final String PAY_MODE_OFFLINE = "2";

    public final static String PREF_KEY_OPEN_STATE = "PREF_KEY_OPEN_STATE";
    public final static String PREF_KEY_IS_FIRST = "PREF_KEY_IS_FIRST";

    public static boolean selector_account = false;

    /**
     * Returns false when nothing has been stored under the key, so the flag reads as off until
     * setOpenState(true) runs.
     */
    public static boolean isOpen() {
        return PreferencesUtils.getBoolean(AppManager.getInstance().getTopActivity(), MyConfig.PREF_KEY_OPEN_STATE, false);
    }

    public static void setOpenState(boolean isOpen) {
        PreferencesUtils.putBoolean(AppManager.getInstance().getTopActivity(), PREF_KEY_OPEN_STATE, isOpen);
    }

    public static long strTimeToTimestamp(String strTime) {
        // The single M and d in the pattern accept one- or two-digit month and day. The result is
        // milliseconds since the epoch, read in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");

        Date d = null;
        try {
            d = sdf.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A string that fails to parse leaves d null, so the method returns 0 instead of throwing.
        return d == null ? 0 : d.getTime();
    }

}
