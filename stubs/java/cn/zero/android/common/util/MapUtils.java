/* Stand-in for the cn.zero.android.common utility library: MapUtils (null-safe empty check). */
package cn.zero.android.common.util;

import java.util.Map;

public class MapUtils {

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}
}
