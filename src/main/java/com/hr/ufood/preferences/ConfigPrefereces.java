/*
 * Keeps app-wide settings and cached JSON strings in one shared preference file named "config".
 * Every method is a static pass-through to PreferencesUtil: each setter writes one key, and its
 * matching getter reads that key back. Getters return null for an unset string and false for the
 * unset login flag. Some keys are built from an id, so each user, parent type or goods type gets
 * its own entry. Nothing here parses or checks the stored text; callers decide its format and when
 * to refresh it.
 */
package com.hr.ufood.preferences;

import android.content.Context;

import com.hr.ufood.utils.PreferencesUtil;

/**
 * 使用全局配置，系统APP全局配置
 */
public class ConfigPrefereces {
    /**
     * Name of the single preference file shared by every entry below; changing it leaves all
     * values saved under the old name unreadable through this class.
     */
    private final static String tPreference = "config";
    /**
     * Key for the login flag; getLogin falls back to false, so a device with nothing saved reads
     * as logged out.
     */
    private final static String tLogin = "islogin";
    private final static String tUploadFilePathKey = "uploadfilepath";
    private final static String tCoodsCuisineKey = "CoodsCuisine";
    private final static String tBigTypeKey = "bigtype";
    private final static String tNutrientKey = "Nutrient";
    /**
     * Used only as a prefix: setSmallType and getSmallType append "_" and the parent id, so this
     * exact key is never written on its own.
     */
    private final static String tSmallTypeKey = "SmallType";

    private final static String tCouponPriodKey = "CouponPriod";

    /**
     * Three separate slots for cache dates, stored as plain strings with no format enforced here.
     */
    private final static String tCacheDate1Key = "cachedate1";
    private final static String tCacheDate2Key = "cachedate2";
    private final static String tCacheDate3Key = "cachedate3";

    /**
     * Each of these key values spells its own constant name; a rename must keep the string
     * unchanged or earlier saved data stops being found.
     */
    private final static String tFoodsKey = "tFoodsKey";
    private final static String tFoods_CONDITION_Key = "tFoods_CONDITION_Key";
    private final static String tFoods_banner_Key = "tFoods_banner_Key";
    private final static String tCanche_DeliveryTime_Key = "tCanche_DeliveryTime_Key";







    public static void setLogin(Context mContext, boolean islogin) {
        PreferencesUtil.setBooleanPreferences(mContext, tPreference, tLogin, islogin);
    }

    public static boolean getLogin(Context mContext) {
        return PreferencesUtil.getBooleanPreference(mContext, tPreference, tLogin, false);
    }

    public static void setUploadFilePath(Context mContext, String uploadfilepath) {
        PreferencesUtil.setStringPreferences(mContext, tPreference, tUploadFilePathKey, uploadfilepath);
    }

    /**
     * Returns null, not an empty string, when no path has been saved; the getter's name differs
     * from setUploadFilePath but both use the same key.
     */
    public static String getUploadFilePathe(Context mContext) {
        return PreferencesUtil.getStringPreference(mContext, tPreference, tUploadFilePathKey, null);
    }



    public static void setCoodsCuisine(Context mContext, String jsonstr) {
        PreferencesUtil.setStringPreferences(mContext, tPreference, tCoodsCuisineKey, jsonstr);
    }

    public static String getCoodsCuisine(Context mContext) {
        return PreferencesUtil.getStringPreference(mContext, tPreference, tCoodsCuisineKey, null);
    }

    /**
     * The key is "mygoods_" plus the uid, so each user keeps a separate entry; a null uid
     * concatenates to "mygoods_null", which the getter with a null uid reads back.
     */
    public static void setMyGoods(Context mContext, String uid,String jsonstr) {
        PreferencesUtil.setStringPreferences(mContext, tPreference, "mygoods_"+uid, jsonstr);
    }

    public static String getMyGoods(Context mContext,String uid) {
        return PreferencesUtil.getStringPreference(mContext, tPreference, "mygoods_"+uid, null);
    }

	/**
	 * 系列--食物
	 * */
    public static void setBigType(Context mContext, String jsonstr) {
        PreferencesUtil.setStringPreferences(mContext, tPreference, tBigTypeKey, jsonstr);
    }

    public static String getBigType(Context mContext) {
        return PreferencesUtil.getStringPreference(mContext, tPreference, tBigTypeKey, null);
    }
	
	/**
	 * 营养--食物
	 * */
    public static void setNutrient(Context mContext, String jsonstr) {
        PreferencesUtil.setStringPreferences(mContext, tPreference, tNutrientKey, jsonstr);
    }

    public static String getNutrient(Context mContext) {
        return PreferencesUtil.getStringPreference(mContext, tPreference, tNutrientKey, null);
    }

	/**
	 * 菜系--食物
	 * */
    public static void setSmallType(Context mContext, int parentid, String jsonstr) {
        // Key example: parentid 3 gives "SmallType_3", so entries for different parents never
        // overwrite each other; the getter must be passed the same id.
        PreferencesUtil.setStringPreferences(mContext, tPreference, tSmallTypeKey + "_" + parentid, jsonstr);
    }

    public static String getSmallType(Context mContext, int parentid) {
        return PreferencesUtil.getStringPreference(mContext, tPreference, tSmallTypeKey + "_" + parentid, null);
    }



    /**
     * Same per-id scheme as SmallType but with the prefix "goodsmoretype_", so typeid 12 gives
     * "goodsmoretype_12".
     */
    public static void setGoodsMoreType(Context mContext, int typeid, String jsonstr) {
        PreferencesUtil.setStringPreferences(mContext, tPreference, "goodsmoretype_" + typeid, jsonstr);
    }

    public static String getGoodsMoreType(Context mContext, int typeid) {
        return PreferencesUtil.getStringPreference(mContext, tPreference, "goodsmoretype_" + typeid, null);
    }


    /**
     *	 优惠券数据缓存
     * */
    public static void setCouponPriod(Context mContext, String jsonstr) {
        PreferencesUtil.setStringPreferences(mContext, tPreference, tCouponPriodKey, jsonstr);
    }

    public static String getCouponPriod(Context mContext) {
        return PreferencesUtil.getStringPreference(mContext, tPreference, tCouponPriodKey, null);
    }


    /**
     * 缓存日期记录
     * */
    public static void setCacheDate1(Context mContext, String savedate) {
        // The date string is stored exactly as given; comparing it with the current date to decide
        // staleness is left to the caller.
        PreferencesUtil.setStringPreferences(mContext, tPreference, tCacheDate1Key, savedate);
    }

    public static String getCacheDate1(Context mContext) {
        return PreferencesUtil.getStringPreference(mContext, tPreference, tCacheDate1Key, null);
    }

    /**
     * 缓存日期记录
     * */
    public static void setCacheDate2(Context mContext, String savedate) {
        PreferencesUtil.setStringPreferences(mContext, tPreference, tCacheDate2Key, savedate);
    }

    public static String getCacheDate2(Context mContext) {
        return PreferencesUtil.getStringPreference(mContext, tPreference, tCacheDate2Key, null);
    }
    /**
     * 缓存日期记录
     * */
    public static void setCacheDate3(Context mContext, String savedate) {
        PreferencesUtil.setStringPreferences(mContext, tPreference, tCacheDate3Key, savedate);
    }

    public static String getCacheDate3(Context mContext) {
        return PreferencesUtil.getStringPreference(mContext, tPreference, tCacheDate3Key, null);
    }
    /**
     * 主页缓存日期记录
     * */
    public static void setFoods(Context mContext, String savedate) {
        // Whatever string is passed is stored under tFoodsKey and returned unchanged by getFoods,
        // whatever the parameter name suggests.
        PreferencesUtil.setStringPreferences(mContext, tPreference, tFoodsKey, savedate);
    }

    public static String getFoods(Context mContext) {
        return PreferencesUtil.getStringPreference(mContext, tPreference, tFoodsKey, null);
    }
    /**
     * 医养推荐缓存日期记录
     * */
    public static void setFoods_CONDITION(Context mContext, String savedate) {
        PreferencesUtil.setStringPreferences(mContext, tPreference, tFoods_CONDITION_Key, savedate);
    }

    public static String getFoods_CONDITION(Context mContext) {
        return PreferencesUtil.getStringPreference(mContext, tPreference, tFoods_CONDITION_Key, null);
    }
    /**
     * banner缓存日期记录
     * */
    public static void setFoods_banner(Context mContext, String savedate) {
        PreferencesUtil.setStringPreferences(mContext, tPreference, tFoods_banner_Key, savedate);
    }

    public static String getFoods_banner(Context mContext) {
        return PreferencesUtil.getStringPreference(mContext, tPreference, tFoods_banner_Key, null);
    }

    /**
     * 配送时间缓存
     * */
    public static void setChacheDeliveryTime(Context mContext, String savedate) {
        // Stored under a key whose text matches its constant name, and read back as null until
        // first set.
        PreferencesUtil.setStringPreferences(mContext, tPreference, tCanche_DeliveryTime_Key, savedate);
    }

    public static String getChacheDeliveryTime(Context mContext) {
        return PreferencesUtil.getStringPreference(mContext, tPreference, tCanche_DeliveryTime_Key, null);
    }

}
