/*
 * Formats the great-circle distance from the stored own location to a given point, read from
 * longitude and latitude text.
 */
package com.pritatra.wood.util;

import android.content.Context;

import com.pritatra.wood.data.location.CommonPrefs;

import java.util.Locale;

public class GeoUtils {

	/**
	 * Equatorial radius in metres, so the result is in metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * Distance text from the last own location (CommonPrefs) to the point, e.g. "850m" or
	 * "12.3km"; "未知" when either point is unknown.
	 */
	public static String getDistance(Context context, String longitude, String latitude) {
		try {
			double lng1 = Double.parseDouble(CommonPrefs.getLongitude(context));
			double lat1 = Double.parseDouble(CommonPrefs.getLatitude(context));
			double lng2 = Double.parseDouble(longitude);
			double lat2 = Double.parseDouble(latitude);
			// A point at exactly 0,0 counts as unknown, not as a real place.
			if ((lng1 == 0 && lat1 == 0) || (lng2 == 0 && lat2 == 0)) {
				return "未知";
			}
			double radLat1 = Math.toRadians(lat1);
			double radLat2 = Math.toRadians(lat2);
			double a = radLat1 - radLat2;
			double b = Math.toRadians(lng1) - Math.toRadians(lng2);
			// Haversine central angle in radians; times the radius it gives the arc length.
			double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
					+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
			double meters = s * EARTH_RADIUS;
			// For example, 850.7 m shows as "850m" (truncated), and 12345 m as "12.3km".
			if (meters < 1000) {
				return String.format(Locale.getDefault(), "%dm", (int) meters);
			}
			return String.format(Locale.getDefault(), "%.1fkm", meters / 1000);
		} catch (Exception e) {
			return "未知";
		}
	}
}
