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
	 * How long ago an order was placed: "刚刚", "N分钟前", "N小时前", "N天前", or the date after 30
	 * days. The order date's first 14 digits are read as yyyyMMddHHmmss, so "2016-05-12 14:30:00"
	 * and "20160512143000" both work; anything else comes back unchanged.
	 */
	public static String calcNowToOrderTime(String orderdate) {
		if (orderdate == null) {
			return "";
		}
		String digits = orderdate.replaceAll("\\D", "");
		if (digits.length() < 14) {
			return orderdate;
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(digits.substring(0, 14));
		} catch (java.text.ParseException e) {
			return orderdate;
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
