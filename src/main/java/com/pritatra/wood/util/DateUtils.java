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

	/**
	 * Length between two timestamps in milliseconds, e.g. "1小时5分钟", "12分钟" or "40秒".
	 */
	public static String formatDuration(long start, long end) {
		long seconds = Math.max(0, end - start) / 1000;
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		if (hours > 0) {
			return hours + "小时" + minutes + "分钟";
		} else if (minutes > 0) {
			return minutes + "分钟";
		}
		return seconds + "秒";
	}

	/**
	 * How long a live started at startMillis has been running, e.g. "已直播12分钟".
	 */
	public static String formatLivePlayDuration(long startMillis) {
		return "已直播" + formatDuration(startMillis, System.currentTimeMillis());
	}
}
