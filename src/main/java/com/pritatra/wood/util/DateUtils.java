package com.pritatra.wood.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Now, in milliseconds, as the servers take a timestamp.
	 */
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	public static String format(long millis, String pattern) {
		return format(new Date(millis), pattern);
	}
}
