/*
 * Holds app-wide state: onCreate stores the instance returned by getInstance, starts the Baidu map
 * SDK and records today's weekday in HRConstants. User, shop and account data are loaded lazily
 * from UserInfoCache and written back through it on each set. The per-user database is named after
 * the current uid and dropped when the user changes or logs out, so the next getDB reopens it.
 * Version values are read once and kept, and small helpers cover network checks and random
 * numbers.
 */
package com.hr.ufood.application;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.hr.ufood.Vo.AccountVo;
import com.hr.ufood.Vo.ShopInfoVo;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.constants.HRConstants;
import com.hr.ufood.preferences.ConfigPrefereces;
import com.hr.ufood.preferences.UserInfoCache;
import com.hr.ufood.utils.NetworkUtils;
import com.hr.ufood.utils.Util;
import com.lidroid.xutils.DbUtils;
import com.milatec.frame.config.WeApplication;
import com.zero.hcd.ui.R;

import java.util.Random;

public class MyApplication extends WeApplication {
	public boolean isRun = false;
	private static MyApplication mInstance = null;

	private UserInfoVo userInfoVo;
	private ShopInfoVo shopInfoVo;
	private AccountVo accountVo;

	private Activity tmpActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		mInstance = this;
		SDKInitializer.initialize(this);
		
		HRConstants.tmpWeekDay = Util.getWeekDay();
		// Both weekday fields start out equal to today's value.
		HRConstants.nowWeekDay = HRConstants.tmpWeekDay;
	}


	public static MyApplication getInstance() {
		return mInstance;
	}

	private DbUtils db;

	/**
	 * 获取数据库工具类，以当前用户uid为库名
	 * 
	 * @return DbUtils
	 */
	public DbUtils getDB() {
		// Database name used when no user is cached yet.
		String tmpStr = "hr_tmp_user";
		if (db == null) {
			if (getUserInfoVo() != null)
				tmpStr = getUserInfoVo().getUid();

			// The name is fixed at the first call: this DbUtils stays in use until setUserInfoVo
			// or logout sets db to null, after which the next call opens a database named for the
			// then-current uid.
			db = DbUtils.create(getBaseContext(), tmpStr);
		}
		return db;
	}

	private DbUtils db_Config;

	public DbUtils getConfigDB() {
		if (db_Config == null) {
			// One config database for the whole app; logout does not clear it, so it is kept
			// across users.
			db_Config = DbUtils.create(getBaseContext(), "hr-ufood-config");
		}
		return db_Config;
	}

	/**
	 * 检查网络状态
	 * 
	 * @param b
	 *            true表示有提示框提示,false表示以加载为主
	 * @return boolean
	 */
	public boolean checkNetWork(boolean b) {
		// 无网络状态
		if (!NetworkUtils.isnetWorkAvilable(getBaseContext())) {
			if (b)
				showToast(getResources().getString(R.string.toast_network));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 产生一个大于或等于min、小于min+max的Integer数
	 * 
	 * @param Min
	 * @param Max
	 * @return
	 */
	public int getRandom(int Min, int Max) {
		Random random = new Random();
		// nextInt(Max) yields 0 to Max-1, so the result spans Min to Min+Max-1; for example
		// getRandom(5, 10) returns 5 through 14. Max must be positive or nextInt throws
		// IllegalArgumentException.
		return random.nextInt(Max) + Min;
	}

	public double getRandomDouble(Double min, Double max) {
		Random rand = new Random();
		// nextDouble is in [0, 1), so the result falls in (min, max]; with min 2 and max 5, a draw
		// of 0 gives 5 and a draw of 0.9 gives 2.3. Null arguments throw on unboxing.
		Double randomNum = max - rand.nextDouble() * (max - min);
		return randomNum;
	}

	private int sVersionCode = 0;

	private String tVersion = null;

	public int getVersionCode() {
		// Zero means not yet read, so a failed lookup leaves it at 0 and the next call tries
		// again.
		if (sVersionCode == 0) {
			if (getPackageManager() != null) {
				try {
					sVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return sVersionCode;
	}

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public String getVersion() {
		// Null means not yet read; after a failed lookup it stays null and is retried on the next
		// call.
		if (tVersion == null) {
			try {
				tVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (NameNotFoundException e) {
				tVersion = null;
				e.printStackTrace();
			}

		}
		return tVersion;
	}

	/**
	 * 获取安装包信息文件 Channel 渠道编号
	 * 
	 * @return
	 */
	public String getChannel() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// Reads the UMENG_CHANNEL meta-data entry; an empty or missing value and a missing
			// package both fall back to "Umeng".
			String channel = info.metaData.getString("UMENG_CHANNEL");

			if (!TextUtils.isEmpty(channel)) {
				return channel;
			} else {
				return "Umeng";
			}

		} catch (NameNotFoundException e) {
			return "Umeng";
		}
	}

	/**
	 * 获取userinfoVo的javaBean类
	 * 
	 * @return UserInfoVo
	 */
	public UserInfoVo getUserInfoVo() {
		// The cache is read only while the field is null, so if the cache also holds nothing the
		// read repeats on every call.
		if (userInfoVo == null)
			userInfoVo = new UserInfoCache(getBaseContext()).getCacheUserInfo();
		return userInfoVo;
	}

	public void setUserInfoVo(UserInfoVo userInfoVo) {
		this.userInfoVo = userInfoVo;
		new UserInfoCache(getBaseContext()).cacheUserInfo(userInfoVo);
		// Dropping the database handle makes the next getDB open the store named after the new
		// user's uid.
		db = null;
	}

	public AccountVo getAccountVo() {
		if (accountVo == null)
			accountVo = new UserInfoCache(getBaseContext()).getCacheAccountInfo();
		return accountVo;
	}

	public void setAccountVo(AccountVo accountVo) {
		this.accountVo = accountVo;
		new UserInfoCache(getBaseContext()).cacheAccountInfo(accountVo);
	}

	public ShopInfoVo getShopInfoVo() {
		if (shopInfoVo == null)
			shopInfoVo = new UserInfoCache(getBaseContext()).getCacheShopInfo();
		return shopInfoVo;
	}

	public void setShopInfoVo(ShopInfoVo shopInfoVo) {
		this.shopInfoVo = shopInfoVo;
		new UserInfoCache(getBaseContext()).cacheShopInfo(shopInfoVo);

	}

	public boolean isLogin() {
		return ConfigPrefereces.getLogin(getBaseContext());
	}

	public void setLogin(boolean b) {
		ConfigPrefereces.setLogin(getBaseContext(), b);
	}

	/**
	 * 注销
	 */
	public void logout() {
		Intent it = new Intent("com.hr.ufood.action.ACTION_EXIT_XMPP");
		// The exit broadcast goes out first. Then the login flag, the three cached objects and
		// their in-memory copies are cleared, and db is reset so the next user gets their own
		// database.
		this.sendBroadcast(it);

		setLogin(false);
		new UserInfoCache(getBaseContext()).cacheUserInfo(null);
		new UserInfoCache(getBaseContext()).cacheShopInfo(null);
		new UserInfoCache(getBaseContext()).cacheAccountInfo(null);
		userInfoVo = null;
		shopInfoVo = null;
		accountVo = null;
		db = null;
	}

	public Activity getTmpActivity() {
		return tmpActivity;
	}

	public void setTmpActivity(Activity tmpActivity) {
		this.tmpActivity = tmpActivity;
	}

}
