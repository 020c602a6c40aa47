/*
 * Process-wide settings in static fields: user identity and screen metrics filled in at runtime,
 * and web page links built by prefixing ApiConstants.DOMAIN to fixed paths.
 */
package com.pritatra.wood.global;

import com.pritatra.wood.api.ApiConstants;

public class AppConfig {
	/**
	 * Nothing in this class assigns the user or screen fields; they stay null or 0 until other
	 * code sets them.
	 */
	public static String userId;
	public static String userPhone;
	public static float density;
	public static int screenType;
	public static int displayWidth;
	public static int displayHeight;

	public static final String disclaimerUrl = ApiConstants.DOMAIN + "/static/mianze.html";

	public static final String liveRuleUrl = ApiConstants.DOMAIN + "/static/liveRule.html";

	public static final String businessRuleUrl = ApiConstants.DOMAIN + "/static/businessRule.html";

	/**
	 * Ends in an empty id= value, so the id is appended to complete the link, e.g. "...info?id="
	 * plus "42".
	 */
	public static String infoUrl = ApiConstants.DOMAIN + "/f/information/info?id=";

	public static String productInfoUrl = ApiConstants.DOMAIN + "/f/directnumber/productinfo?id=";

	public static String pushInfoUrl = ApiConstants.DOMAIN + "/f/information/pushinfo?pushId=";

	public static final String helpInfoUrl = ApiConstants.DOMAIN + "/f/information/helpinfo?id=1";

	public static final String directApplyUrl = ApiConstants.DOMAIN + "/static/directapply/apply.html";

	public static final String directInfoUrl = ApiConstants.DOMAIN + "/f/directnumber/directinfo?directid=";

	public static final String cboUrl = ApiConstants.DOMAIN + "/static/requirement/cbo.html";

	public static final String aotUrl = ApiConstants.DOMAIN + "/static/requirement/aot.html";

	public static String baseUrlSuffix = "";
	
	public static String liveHistoryUrl = ApiConstants.DOMAIN + "/f/directnumber/history/wcLive?liveUrl=";
	
	/**
	 * Unlike the links above, this one has a %1$s placeholder and must be filled with
	 * String.format, not by appending.
	 */
	public static String taskInfoUrl = ApiConstants.DOMAIN + "/f/business/taskInfo?taskId=%1$s";
	
	public static String todayInfoUrl = ApiConstants.DOMAIN + "/f/share/todayInfo?todayId=%1$s";
	
	public static final String sharePushInfoUrl = ApiConstants.DOMAIN + "/f/share/pushInfo?pushId=%1$s";
	
	public static final String shareDesignInfoUrl = ApiConstants.DOMAIN + "/f/share/designInfo?designId=%1$s";
}
