/*
 * Treats null, a zero-length String and an empty Collection as empty.
 */
package cn.pelvirio.common.non;

import java.util.Collection;

/**
 * 空值判断
 */
public class NonUtil {

	/**
	 * null、空字符串或空集合为空
	 */
	public static boolean isNon(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof String) {
			return ((String) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		// Any other type is never empty: an empty array, an empty Map or the string " " all give
		// false.
		return false;
	}

	public static boolean isNotNon(Object obj) {
		return !isNon(obj);
	}
}
