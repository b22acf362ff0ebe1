/* Stand-in for the cn.zero.android.common utility library: StringUtils (null-safe empty check). */
package cn.zero.android.common.util;

public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
