/*
 * Holds the server base address and the endpoint paths that the API classes append to it, grouped
 * by app feature: home, orders, login and uploads, common services, broadcast and live features,
 * business statistics, daily work, stores and home design. Each request URL is built at call time
 * as DOMAIN followed by one of these paths. The paths all begin with a slash, so DOMAIN must not
 * end with one.
 */
package com.pritatra.wood.api;

public class ApiConstants {

	/**
	 * Not final, unlike the paths: assigning a new value redirects every request built afterwards,
	 * because AccountApi and FileApi read it on each call instead of keeping a full URL.
	 */
	public static String DOMAIN = "https://api.example";
		
	//首页
	public static final String URL_ADVERT_LIST = "/api/common/showAdvertisement";//广告列表
	//订单
	public static final String URL_ORDER_LIST = "/api/purorder/orderListForBuyer";
	/**
	 * These are the buyer-side order views; the seller views below use separate paths with
	 * ForSeller in place of ForBuyer.
	 */
	public static final String URL_ORDER_DETAIL = "/api/purorder/showOrderInfoForBuyer";
	public static final String URL_ORDER_COMMENT = "/api/purorder/comment";
	public static final String URL_ORDER_COUNT = "/api/purorder/showordercount";
	//订单(卖家)
	public static final String URL_GET_ORDER_LIST = "/api/purorder/orderListForSeller";
	public static final String URL_GET_ORDER_DETAIL = "/api/purorder/showOrderInfoForSeller";

	//微信登录
	public static final String URL_WX_LOGIN = "/user/login/buyerwxlogin";
	//文件上传
	public static final String URL_UPLOAD_IMAGE = "/api/attach/uploadAttach";
	//上传文件前，获取七牛TOKEN
	public static final String URL_UPLOAD_QN_KEY = "/api/attach/getUploadToken";

	//通用
	public static final String URL_LOGIN = "/user/login/validCodeLogin";
	/**
	 * AccountApi.getValidCode posts here; the code the user receives is then sent with doLogin or
	 * bindMobile.
	 */
	public static final String URL_GET_VALID_CODE = "/api/common/getValidateCode";
	/**
	 * The profile is read through the first of these paths by getUserInfo and written through the
	 * second by updateUserInfo.
	 */
	public static final String URL_GET_USER_INFO = "/api/buyer/buyerinfo";
	public static final String URL_UPDATE_USER_INFO = "/api/buyer/updatebuyerinfo";

	/**
	 * These common-service paths sit under /api/common, apart from the address lookup, which
	 * shares the /api/purorder prefix with the order paths.
	 */
	public static final String URL_CHECK_TOKEN_CODE = "/api/common/validtoken";
	public static final String URL_SHOW_ADDRESS = "/api/purorder/showAddress";
	public static final String URL_NEW_ORDER_STATE = "/api/common/showNewMsgState";//检查新消息状态
	/**
	 * The _V1_1 suffix belongs to the path itself; dropping it addresses a different endpoint.
	 */
	public static final String URL_MESSAGE_INFO = "/api/common/showMsgList_V1_1";//消息列表
	public static final String URL_BIND_DEVICE = "/api/common/bindDevice";//绑定设备号
	public static final String URL_GET_MAIN_MENU = "/api/common/appMenuList";//获取主页菜单
	public static final String URL_MESSAGE_DETAIL = "/api/common/showMsgInfo";//消息详情
	public static final String URL_MSG_AD = "/api/common/pushInfo";//消息页面的宣传图
	public static final String URL_NOTICE_LIST = "/api/common/showInformationList";//获取公告列表
	public static final String URL_VERSION_UPDATE = "/api/common/showversion";//获取新版本信息
	public static final String URL_SUGGESTION = "/api/common/advice";//我要建议
	/**
	 * The paths from here through URL_CREDITTAKE are the ones AccountApi posts to for phone
	 * binding, merchant change requests and credit points.
	 */
	public static final String URL_BIND_MOBILE = "/api/buyer/bindMobile";//绑定手机号
	/**
	 * This one lives under /api/seller while its neighbours are under /api/buyer.
	 */
	public static final String URL_CELLER_CHANGE_INFO = "/api/seller/applyChangeInfo";//申请变更商户信息
	public static final String URL_GET_CREDITINFO = "/api/buyer/creditInfo";//积分详情
	public static final String URL_GET_CREDITLIST = "/api/buyer/creditList";//积分列表
	public static final String URL_CREDITTAKE = "/api/buyer/creditTake";//现金兑换申请

	//发现(转播功能)
	public static final String URL_GET_DIRECT_TYPE = "/api/direct/directTypeList";//转播类别
	/**
	 * The follow and follow-check paths share the /api/direct prefix with the broadcast lists
	 * below.
	 */
	public static final String URL_ATTENT_THROUGH = "/api/direct/attentdirect";//关注卖家
	public static final String URL_DIRECT_CHECK_ATTENT = "/api/direct/checkAttention";//检查是否已关注卖家
	//发现(转播功能2.0)
	public static final String URL_GET_THROUGH_MENU_LIST = "/api/direct/directmenu";//文字菜单栏
	/**
	 * The 2_0 suffix is part of the server path for the list endpoint and must be kept as written.
	 */
	public static final String URL_GET_THROUGH_LIST = "/api/direct/directlist2_0";//列表
	public static final String URL_GET_THROUGH_PRODUCT_LIST = "/api/direct/directproductlist";//商品日历
	public static final String URL_GET_THROUGH_DETAIL = "/api/direct/directinfo";//转播详情
	//直播
	public static final String URL_START_LIVE = "/api/direct/live/startLive";
	/**
	 * Live-stream paths sit one level deeper, under /api/direct/live.
	 */
	public static final String URL_DELETE_DIRECT_LIVE = "/api/direct/live/deleteMedia";
	public static final String URL_GET_DIRECT_LIVE_LIST = "/api/direct/live/liveList";
	/**
	 * This constant resolves to the myHistoryLiveList path, while the next one resolves to
	 * historyLiveList.
	 */
	public static final String URL_GET_DIRECT_ATTENT_LIVE_LIST = "/api/direct/live/myHistoryLiveList";
	public static final String URL_GET_DIRECT_HISTORY_LIVE_LIST = "/api/direct/live/historyLiveList";
	public static final String URL_GET_DIRECT_LIVE_DETAIL = "/api/direct/live/directLiveInfo";

	//订货方(发现)
	public static final String URL_SUBMIT_ORDER = "/api/purorder/submitOrder";
	public static final String URL_ORDER_MATCH = "/api/purorder/matchorder";
	/**
	 * The order-grab path also carries the _V1_1 suffix as part of its name.
	 */
	public static final String URL_GRAB_ORDER = "/api/purorder/bidOrder_V1_1";
	public static final String URL_GET_COMMENT = "/api/purorder/getcomment";

	//生意管理(生意统计)
	public static final String URL_GET_USER_COUNT = "/api/business/userCount";
	/**
	 * Business statistics, task, report, resource and share paths all use the /api/business
	 * prefix.
	 */
	public static final String URL_GET_DIRECT_COUNT = "/api/business/directCount";
	public static final String URL_GET_REPORTLIST = "/api/business/reportList";
	public static final String URL_GET_TASKINFO = "/api/business/taskInfo";
	public static final String URL_GET_TASKLIST = "/api/business/taskList";
	public static final String URL_REPORT = "/api/business/report";
	public static final String URL_SEND_RESORUCE = "/api/business/sendResource";
	public static final String URL_SHARE_TASK = "/api/business/share";
	public static final String URL_GET_HISTORY_TASKINFO = "/api/business/historyTaskInfo";
	public static final String URL_GET_HISTORY_TASKLIST = "/api/business/historyTaskList";
	public static final String URL_GET_HISTORY_SOURCELIST = "/api/business/historySourceList";

	//今日工作
	public static final String URL_GET_MYTODAYLIST = "/api/today/myTodayList";
	public static final String URL_GET_MYCOLLECTLIST = "/api/today/myCollectList";
	public static final String URL_GET_AUTHOR_TODAYLIST = "/api/today/authorTodayList";
	/**
	 * Comment paths nest under /api/today/comment, as do the news check and comment delete further
	 * down.
	 */
	public static final String URL_GET_NEW_REVIEWLIST = "/api/today/comment/newCommentList";
	public static final String URL_GET_REVIEWLIST = "/api/today/comment/commentList";
	public static final String URL_GET_TODAYINFO = "/api/today/todayInfo";
	public static final String URL_GET_TODAYLIST = "/api/today/todayList";
	public static final String URL_GET_COUNTINFO = "/api/today/countInfo";
	public static final String URL_SAVE = "/api/today/create";
	public static final String URL_COLLECT = "/api/today/collect";
	public static final String URL_COLLECT_CANCEL = "/api/today/cancelCollect";
	public static final String URL_SEND_REVIEW = "/api/today/comment/create";
	public static final String URL_TODAY_REPORT = "/api/today/report";
	public static final String URL_DELETE_TODAY = "/api/today/delete";
	public static final String URL_CHECKNEWS = "/api/today/comment/checkNews";
	public static final String URL_DELETE_REVIEW = "/api/today/comment/delete";

	//线下店
	public static final String URL_GET_STORE_LIST = "/api/decorative/decorativeStoreList";

	//首页设计
	public static final String URL_GET_HOME_DESIGN_LIST = "/api/direct/designList";
	/**
	 * The home design list and detail use /api/direct together with the broadcast endpoints,
	 * rather than a prefix of their own.
	 */
	public static final String URL_GET_HOME_DESIGN_DETAIL = "/api/direct/designInfo";
}
