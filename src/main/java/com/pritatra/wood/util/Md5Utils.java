package com.pritatra.wood.util;

import com.pritatra.wood.global.AppConfig;

public class Md5Utils {

	/**
	 * The image URL without its query, asking the image server for wDp x hDp (in pixels), the
	 * same form the list adapters display (so the image cache holds it).
	 */
	public static String getImgUrl(String url, int wDp, int hDp) {
		if (url == null) {
			return null;
		}
		int w = (int) (wDp * AppConfig.density);
		int h = (int) (hDp * AppConfig.density);
		return url.split("\\?")[0] + String.format("?imageView2/0/w/%1$d/h/%2$d", w, h);
	}
}
