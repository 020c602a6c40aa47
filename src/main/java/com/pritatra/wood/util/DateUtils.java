package com.pritatra.wood.util;

import java.text.ParseException;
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
	 * Millisecond timestamp text to "yyyy-MM-dd HH:mm"; text that is not a number is shown as is.
	 */
	public static String parseTimeStamp(String millis) {
		if (StringUtils.isEmpty(millis)) {
			return "";
		}
		try {
			return format(Long.parseLong(millis.trim()), "yyyy-MM-dd HH:mm");
		} catch (NumberFormatException e) {
			return millis;
		}
	}

	/**
	 * A notice's issue time (milliseconds or date text) as "yyyy-MM-dd".
	 */
	public static String parseNoticeTime(String issueTime) {
		Date date = toDate(issueTime);
		return date == null ? StringUtils.getUnnullString(issueTime) : format(date, "yyyy-MM-dd");
	}

	/**
	 * How long ago an order was published: "刚刚", "n分钟前", "n小时前", "n天前", or its date after a
	 * month. The order date starts with yyyyMMddHHmmss, as the detail screens read it.
	 */
	public static String calcNowToOrderTime(String orderDate) {
		Date date = null;
		if (orderDate != null && orderDate.length() >= 14) {
			try {
				date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(orderDate.substring(0, 14));
			} catch (ParseException e) {
				// not an order date: shown as it is
			}
		}
		if (date == null) {
			return StringUtils.getUnnullString(orderDate);
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return (minutes / 60) + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return (minutes / (24 * 60)) + "天前";
		}
		return format(date, "yyyy-MM-dd");
	}

	/**
	 * Length of the span from start to end (milliseconds) as "HH:mm:ss".
	 */
	public static String formatDuration(long start, long end) {
		long seconds = Math.max(0, end - start) / 1000;
		return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * How long a live show started at start (milliseconds) has been playing.
	 */
	public static String formatLivePlayDuration(long start) {
		return formatDuration(start, System.currentTimeMillis());
	}

	/**
	 * Milliseconds, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null if none fits.
	 */
	private static Date toDate(String text) {
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		text = text.trim();
		try {
			return new Date(Long.parseLong(text));
		} catch (NumberFormatException e) {
			// not milliseconds
		}
		String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}
}
