/* Stand-in for the cn.zero.android.common utility library: ListUtils (null-safe size checks). */
package cn.zero.android.common.util;

import java.util.List;

public class ListUtils {

	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
