/* Stand-in for the cn.zero.android.common utility library: JSONUtils (JSON text to string maps, on fastjson). */
package cn.zero.android.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public class JSONUtils {

	/**
	 * The top-level keys of a JSON object, each value as a string (objects and arrays as their
	 * JSON text, JSON null as null), in the order of the text. Empty, malformed or non-object
	 * input gives an empty map.
	 */
	public static Map<String, String> parseKeyAndValueToMap(String jsonStr) {
		Object parsed = parse(jsonStr);
		return parsed instanceof JSONObject ? toStringMap((JSONObject) parsed) : new LinkedHashMap<String, String>();
	}

	/**
	 * The objects of a JSON array, each as {@link #parseKeyAndValueToMap}; elements that are not
	 * objects are skipped. Empty, malformed or non-array input gives an empty list.
	 */
	public static ArrayList<Map<String, String>> parseKeyAndValueToMapList(String jsonStr) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Object parsed = parse(jsonStr);
		if (parsed instanceof JSONArray) {
			for (Object item : (JSONArray) parsed) {
				if (item instanceof JSONObject) {
					list.add(toStringMap((JSONObject) item));
				}
			}
		}
		return list;
	}

	private static Object parse(String jsonStr) {
		if (jsonStr == null || jsonStr.trim().length() == 0) {
			return null;
		}
		try {
			return JSON.parse(jsonStr, Feature.OrderedField);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Map<String, String> toStringMap(JSONObject object) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Object> entry : object.entrySet()) {
			Object value = entry.getValue();
			String text;
			if (value == null) {
				text = null;
			} else if (value instanceof JSONObject || value instanceof JSONArray) {
				text = JSON.toJSONString(value);
			} else {
				text = value.toString();
			}
			map.put(entry.getKey(), text);
		}
		return map;
	}
}
