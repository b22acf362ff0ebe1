/*
 * Persists the logged-in user, shop and account objects as 3DES-encrypted JSON strings in the
 * cache SharedPreferences obtained from SharedStorage. Each cache method serializes with fastjson,
 * encrypts with DES3 and commits under its own key. Each get method reverses that, decrypting and
 * parsing back into the value class. Passing null to a cache method clears the entry by storing an
 * empty string, which the get methods treat as absent and answer with null.
 */
package com.hr.ufood.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.AccountVo;
import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.utils.DES3;

/**
 * 缓存用户信息
 */
public class UserInfoCache {
    /**
     * One preference key per cached object; the three entries are independent, so clearing one
     * leaves the others in place.
     */
    private final static String USERINFO_KEY = "cacheuk";
    private final static String SHOPINFO_KEY = "shopinfo";
    private final static String ACCOUNT_KEY = "account";

    private Context context;
    private SharedPreferences sharedPreferences;

    public UserInfoCache(Context context) {
        this.context = context;
        // All reads and writes go through this one SharedPreferences instance, obtained at
        // construction.
        sharedPreferences = SharedStorage.getCacheSharedPreferences(this.context);
    }

    /**
     * 缓存用户信息   3Des加密
     */
    public void cacheUserInfo(UserInfoVo userInfo) {
        if (userInfo == null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // An empty string, rather than removing the key, marks the entry cleared; the isEmpty
            // check in getCacheUserInfo turns it into a null result.
            editor.putString(USERINFO_KEY, "");
            editor.commit();
            return;
        }
        String userInfoJson = JSON.toJSONString(userInfo);
        try {
            // If encryption throws, the trace is printed and nothing is written, so the earlier
            // cached value stays in place.
            String userInfoEnc = DES3.encrypt(userInfoJson);//加密
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(USERINFO_KEY, userInfoEnc);
            // commit saves to disk before returning, unlike apply.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取UserInfoVo   3Des解密
     */
    public UserInfoVo getCacheUserInfo() {
        String userInfoDec = sharedPreferences.getString(USERINFO_KEY, null);
        UserInfoVo vo = null;
        // Both a never-set key (null) and a cleared one ("") skip decryption and return null.
        if (!TextUtils.isEmpty(userInfoDec)) {
            try {
                String userInfoJson = DES3.decrypt(userInfoDec);
                // A decryption or parse failure is caught and printed, leaving vo null, so callers
                // see the same result as an empty cache.
                vo = JSON.toJavaObject(JSON.parseObject(userInfoJson), UserInfoVo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vo;
    }

    /**
     * 缓存边界用户店铺信息   3Des加密
     */
    public void cacheShopInfo(ShopInfoVo shopInfoVo) {
        if (shopInfoVo == null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(SHOPINFO_KEY, "");
            editor.commit();
            return;
        }
        String shopInfoJson = JSON.toJSONString(shopInfoVo);
        try {
            String shopInfoEnc = DES3.encrypt(shopInfoJson);//加密
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(SHOPINFO_KEY, shopInfoEnc);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取ShopInfoVo   3Des解密
     */
    public ShopInfoVo getCacheShopInfo() {
        // Reads the shop key; the local names follow the user version, but the value is the
        // encrypted shop JSON.
        String userInfoDec = sharedPreferences.getString(SHOPINFO_KEY, null);
        ShopInfoVo vo = null;
        if (!TextUtils.isEmpty(userInfoDec)) {
            try {
                String userInfoJson = DES3.decrypt(userInfoDec);
                vo = JSON.toJavaObject(JSON.parseObject(userInfoJson), ShopInfoVo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vo;
    }

    /**
     * 缓存边界账户信息   3Des加密
     */
    public void cacheAccountInfo(AccountVo accountVo) {
        if (accountVo == null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(ACCOUNT_KEY, "");
            editor.commit();
            return;
        }
        String accountVoJson = JSON.toJSONString(accountVo);
        try {
            String accountInfoEnc = DES3.encrypt(accountVoJson);//加密
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(ACCOUNT_KEY, accountInfoEnc);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取AccountVo   3Des解密
     */
    public AccountVo getCacheAccountInfo() {
        String accountInfoDec = sharedPreferences.getString(ACCOUNT_KEY, null);
        AccountVo vo = null;
        if (!TextUtils.isEmpty(accountInfoDec)) {
            try {
                String accountInfoJson = DES3.decrypt(accountInfoDec);
                vo = JSON.toJavaObject(JSON.parseObject(accountInfoJson), AccountVo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vo;
    }
}
