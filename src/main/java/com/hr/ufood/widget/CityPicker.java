/*
 * Fills three linked wheels from a text asset. readCities parses the file once into
 * insertion-ordered maps, the province wheel lists the map's keys, and updateCities and
 * updateDistricts rebuild the lower wheels from whatever the upper wheels currently show. A
 * scroll-end listener on the province and city wheels triggers those rebuilds; the district wheel
 * has no listener because nothing depends on it.
 */
package com.hr.ufood.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hr.ufood.widget.wheel.ArrayWheelAdapter;
import com.hr.ufood.widget.wheel.BaseLayout;
import com.hr.ufood.widget.wheel.ScrollableView;
import com.hr.ufood.widget.wheel.WheelView;
import com.zero.hcd.ui.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区三级滚轮选择。数据来自 assets/ufood_city.txt（每行 省|市|区,区,…）。
 * 换省后市、区回到第一项，换市后区回到第一项。
 */
public class CityPicker extends BaseLayout {
	private static final String CITY_FILE = "ufood_city.txt";

	private WheelView mWheelProvince;
	private WheelView mWheelCity;
	private WheelView mWheelDistrict;
	/** 省 -> (市 -> 区列表)，按文件中的顺序 */
	private Map<String, Map<String, String[]>> mData;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int onInitLayoutResId() {
		return R.layout.city_picker_layout;
	}

	@Override
	protected void onInit() {
		mWheelProvince = (WheelView) mContentView.findViewById(R.id.city_picker_province);
		mWheelCity = (WheelView) mContentView.findViewById(R.id.city_picker_city);
		mWheelDistrict = (WheelView) mContentView.findViewById(R.id.city_picker_district);
		// A missing or unreadable asset leaves the map empty, and all three wheels then get empty
		// adapters.
		mData = readCities(getContext());
		mWheelProvince.setAdapter(new ArrayWheelAdapter(mData.keySet().toArray(new String[0])));
		// Fills the city and district wheels for the province wheel's starting item before any
		// listener is attached.
		updateCities();

		ScrollableView.ScrollListener listener = new ScrollableView.ScrollListener() {
			@Override
			public void onScrollEnd(View v) {
				// The shared listener tells the wheels apart by reference.
				if (v == mWheelProvince) {
					updateCities();
				} else if (v == mWheelCity) {
					updateDistricts();
				}
			}
		};
		mWheelProvince.setScrollListener(listener);
		mWheelCity.setScrollListener(listener);
	}

	private void updateCities() {
		// cities is null when the current province text is not a key, and the city wheel then gets
		// an empty adapter.
		Map<String, String[]> cities = mData.get(mWheelProvince.getCurrentItemString());
		mWheelCity.setAdapter(new ArrayWheelAdapter(cities == null ? new String[0] : cities.keySet().toArray(new String[0])));
		// Districts are always rebuilt after cities, because the new city adapter changes the
		// current city.
		updateDistricts();
	}

	private void updateDistricts() {
		Map<String, String[]> cities = mData.get(mWheelProvince.getCurrentItemString());
		// The lookup needs both current strings; if either is unknown, the district wheel is
		// emptied.
		String[] districts = cities == null ? null : cities.get(mWheelCity.getCurrentItemString());
		mWheelDistrict.setAdapter(new ArrayWheelAdapter(districts == null ? new String[0] : districts));
	}

	private static Map<String, Map<String, String[]>> readCities(Context context) {
		Map<String, Map<String, String[]>> data = new LinkedHashMap<String, Map<String, String[]>>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CITY_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Blank lines and lines starting with # are skipped as comments.
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\\|");
				// A line with fewer than three |-separated fields, such as "A|B", is dropped.
				// Fields after the third are ignored, and the province and city fields are used
				// untrimmed.
				if (parts.length < 3) {
					continue;
				}
				// A province seen again reuses its map, so its cities can span several lines. A
				// repeated province and city pair replaces the earlier district list but keeps its
				// original position.
				Map<String, String[]> cities = data.get(parts[0]);
				if (cities == null) {
					cities = new LinkedHashMap<String, String[]>();
					data.put(parts[0], cities);
				}
				List<String> districts = new ArrayList<String>();
				// Empty and whitespace-only entries are dropped: "x, ,y," gives [x, y].
				for (String d : parts[2].split(",")) {
					if (d.trim().length() > 0) {
						districts.add(d.trim());
					}
				}
				cities.put(parts[1], districts.toArray(new String[0]));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return data;
	}

	public String getSelectProvince() {
		return mWheelProvince.getCurrentItemString();
	}

	public String getSelectCity() {
		return mWheelCity.getCurrentItemString();
	}

	public String getSelectDistrict() {
		return mWheelDistrict.getCurrentItemString();
	}
}
