/*
 * Null-tolerant string helpers: null and "" both count as empty, and null becomes "".
 */
package com.pritatra.wood.util;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static String getUnnullString(String str) {
		return str == null ? "" : str;
	}
}
