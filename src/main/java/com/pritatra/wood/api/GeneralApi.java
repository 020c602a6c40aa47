/*
 * Wraps the common backend endpoints as blocking static calls that share no state. Each call
 * builds a parameter map, serializes it to a JSON body with fastjson and logs a copy with the
 * token masked. It then POSTs the body through HttpUtils to a fixed path under ApiConstants.DOMAIN
 * and parses the reply into a typed response. Every method returns null when the post yields null
 * or the reply cannot be parsed, so callers must null-check before reading fields.
 */
package com.pritatra.wood.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.wood.http.HttpUtils;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.general.AdvertisementResponse;
import com.pritatra.wood.data.entity.general.CheckTokenResponse;
import com.pritatra.wood.data.entity.general.MessageInfoResponse;
import com.pritatra.wood.data.entity.general.MessageListResponse;
import com.pritatra.wood.data.entity.general.MsgAdResponse;
import com.pritatra.wood.data.entity.general.NoticeInfoResponse;
import com.pritatra.wood.data.entity.general.VersionResponse;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class GeneralApi {

    /**
     * Sends the caller's clientid and opertype with fixed ostype and appid values. The reply is
     * parsed only into the base response type, so just its common fields are read back.
     */
    public static BaseHttpResponse bindDevice(String userId, String token, String clientid, String opertype) {
        BaseHttpResponse response = null;
        String url = ApiConstants.DOMAIN + "/api/common/bindDevice";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("opertype", opertype);
        // ostype goes out as the JSON string "1", while appid on the next line goes out as the
        // JSON number 1, so the server receives different JSON types for the two fields.
        param.put("ostype", "1");
        param.put("appid", 1);
        param.put("clientid", clientid);
        param.put("version", AppConfig.userId);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        // A null result skips parsing and leaves response at its initial null, which is what the
        // caller receives.
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                // fastjson throws when the reply is not valid JSON for the target type; the catch
                // only prints the stack trace, so a malformed reply reaches the caller as the same
                // null as a failed post.
                response = JSON.parseObject(result, BaseHttpResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }


    /**
     * Sends just userId and token with appid fixed to the number 1, unlike checkVersion, where the
     * caller supplies appid as a String.
     */
    public static CheckTokenResponse checkToken(String userId, String token) {
        CheckTokenResponse response = null;
        String url = ApiConstants.DOMAIN + "/api/common/validtoken";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("appid", 1);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, CheckTokenResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }


    /**
     * appid comes in as a String and is serialized as a JSON string, so passing "1" sends "1"
     * rather than the number 1 used by bindDevice and checkToken.
     */
    public static VersionResponse checkVersion(String userId, String token, String appid) {
        VersionResponse response = null;
        String url = ApiConstants.DOMAIN + "/api/common/showversion";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("appid", appid);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, VersionResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }


    /**
     * advertcode is passed through unchanged; if it is null, fastjson's default of leaving out
     * null map values drops the key from the body entirely.
     */
    public static AdvertisementResponse getAdvertList(String userId, String token, String advertcode) {
        AdvertisementResponse response = null;
        String url = ApiConstants.DOMAIN + "/api/common/showAdvertisement";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("advertcode", advertcode);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, AdvertisementResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }


    /**
     * page and size are boxed to Integer and sent as JSON numbers with no range check, so zero or
     * negative values reach the server exactly as given.
     */
    public static NoticeInfoResponse getNoticeList(String userId, String token, int page, int size) {
        NoticeInfoResponse response = null;
        String url = ApiConstants.DOMAIN + "/api/common/showInformationList";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("page", page);
        param.put("size", size);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, NoticeInfoResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }


    /**
     * msgid is sent under its own key; a null msgid is omitted from the body rather than sent as
     * null.
     */
    public static MsgAdResponse getMsgAd(String userId, String token, String msgid) {
        MsgAdResponse response = null;
        String url = ApiConstants.DOMAIN + "/api/common/pushInfo";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("msgid", msgid);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, MsgAdResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * The msgid argument is sent under the key "timestamp", not "msgid", and usertype is the fixed
     * string "3". Renaming the parameter would not change the field name on the wire.
     */
    public static MessageListResponse getMessageList(String userId, String token, String msgid, int size) {
        MessageListResponse response = null;
        String url = ApiConstants.DOMAIN + "/api/common/showMsgList_V1_1";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("usertype", "3");
        param.put("timestamp", msgid);
        param.put("size", size);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, MessageListResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Uses the same fixed usertype "3" as getMessageList, but here msgid goes out under the
     * "msgid" key.
     */
    public static MessageInfoResponse getMessageInfo(String userId, String token, String msgid) {
        MessageInfoResponse response = null;
        String url = ApiConstants.DOMAIN + "/api/common/showMsgInfo";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("usertype", "3");
        param.put("msgid", msgid);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, MessageInfoResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * The parameter is already named content, so the serialized body is held in params instead;
     * the suggestion text itself is sent under the "content" key.
     */
    public static BaseHttpResponse submitSuggestion(String userId, String token, String content) {
        BaseHttpResponse response = null;
        String url = ApiConstants.DOMAIN + "/api/common/advice";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("content", content);
        String params = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, params, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, BaseHttpResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    // Serializes the request parameters for logging with the token masked.
    private static String paramsForLog(Map<String, Object> param) {
        // Copying first leaves the caller's map untouched. put then replaces the token value, or
        // adds a "token" key if the map had none, so the log shows "***" even when the real body
        // left out a null token.
        Map<String, Object> copy = new HashMap<String, Object>(param);
        copy.put("token", "***");
        return JSON.toJSONString(copy);
    }
}
