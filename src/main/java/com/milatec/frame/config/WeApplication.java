/*
 * Holds app-wide state: a static instance set in onCreate, the screen size copied into Settings,
 * the signed-in user's info and the last location result. The user info lives in a HashMap
 * subclass that loads from a private SharedPreferences file on first access. It rewrites that
 * whole file after each change made through its overridden methods, so the map and the file stay
 * equal. Positions come from the Baidu LocationClient and are copied into locationInfo before the
 * caller's listener runs.
 */
package com.milatec.frame.config;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.milatec.frame.listener.LocationListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class WeApplication extends Application {

	private static final String PREF_USER_INFO = "we_user_info";

	private static WeApplication instance;

	private UserInfoMap userInfo;

	private Map<String, String> locationInfo = new HashMap<String, String>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getWeInstance returns null until this line has run.
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Settings.displayWidth = dm.widthPixels;
		Settings.displayHeight = dm.heightPixels;
		// Universal Image Loader must be initialized before displayImage is called, as the frame's
		// ImageLoader wrapper does.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static WeApplication getWeInstance() {
		return instance;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 登录用户信息（m_id, m_account, m_nickname, m_head, card_no ...）。Empty when nobody is
	 * signed in. Every change to the map is saved at once, so the sign-in survives a restart.
	 */
	public Map<String, String> getUserInfo() {
		// Created on first call, loading whatever was saved before.
		if (userInfo == null)
			userInfo = new UserInfoMap(getSharedPreferences(PREF_USER_INFO, MODE_PRIVATE));
		return userInfo;
	}

	/**
	 * 登录：用 info 替换保存的用户信息
	 */
	public void setUserInfo(Map<String, String> info) {
		// Makes sure userInfo exists before reset is called on the field.
		getUserInfo();
		userInfo.reset(info);
	}

	/**
	 * 退出登录：清除保存的用户信息
	 */
	public void clearUserInfo() {
		getUserInfo().clear();
	}

	/**
	 * 最近一次定位：LATITUDE, LONGITUDE, ADDRESS, CITY, PROVINCE, DISTRICT, STREET,
	 * STREET_NUMBER, FLOOR (all strings). Empty until the first fix.
	 */
	public Map<String, String> getLocationInfo() {
		return locationInfo;
	}

	/**
	 * Asks for one position fix. The fix is stored in getLocationInfo(), then passed to listener.
	 */
	public void startBDLocation(final LocationListener listener) {
		// A new client is created per call and stopped as soon as its first result arrives.
		final LocationClient client = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Requests coordinates in Baidu's bd09ll latitude/longitude system and asks for address
		// details with each result.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				client.stop();
				// Each result overwrites the same keys. The map is filled before listener runs, so
				// the listener can read getLocationInfo().
				locationInfo.put("LATITUDE", String.valueOf(location.getLatitude()));
				locationInfo.put("LONGITUDE", String.valueOf(location.getLongitude()));
				locationInfo.put("ADDRESS", location.getAddrStr());
				locationInfo.put("CITY", location.getCity());
				locationInfo.put("PROVINCE", location.getProvince());
				locationInfo.put("DISTRICT", location.getDistrict());
				locationInfo.put("STREET", location.getStreet());
				locationInfo.put("STREET_NUMBER", location.getStreetNumber());
				locationInfo.put("FLOOR", location.getFloor());
				listener.onReceiveLocation(location);
			}
		});
		client.start();
	}

	/**
	 * The user info map, written through to SharedPreferences on every change.
	 */
	private static class UserInfoMap extends HashMap<String, String> {

		private final SharedPreferences preferences;

		UserInfoMap(SharedPreferences preferences) {
			this.preferences = preferences;
			// super.put loads entries without calling save, which would otherwise rewrite the file
			// once per entry. Non-string values are turned into strings with String.valueOf.
			for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
				super.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}

		@Override
		public String put(String key, String value) {
			String old = super.put(key, value);
			save();
			return old;
		}

		@Override
		public void putAll(Map<? extends String, ? extends String> map) {
			super.putAll(map);
			save();
		}

		@Override
		public String remove(Object key) {
			String old = super.remove(key);
			save();
			return old;
		}

		@Override
		public void clear() {
			super.clear();
			save();
		}

		void reset(Map<String, String> map) {
			// The super methods keep reset to a single save of the final map.
			super.clear();
			super.putAll(map);
			save();
		}

		private void save() {
			// Clearing the editor first drops keys no longer in the map; commit writes
			// synchronously on the calling thread.
			SharedPreferences.Editor editor = preferences.edit().clear();
			for (Map.Entry<String, String> entry : entrySet()) {
				editor.putString(entry.getKey(), entry.getValue());
			}
			editor.commit();
		}
	}
}
