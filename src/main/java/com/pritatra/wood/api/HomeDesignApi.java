/*
 * Fetches a page of design listings or one design's details from the direct endpoints under
 * ApiConstants.DOMAIN. It uses the same sequence as the other api classes: build a map, serialize
 * it, log it with the token masked, post it, then parse the reply. Each call returns null if the
 * post yields null or the reply fails to parse.
 */
package com.pritatra.wood.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.wood.http.HttpUtils;
import com.pritatra.wood.data.entity.homedesign.HomeDesignDetailResponse;
import com.pritatra.wood.data.entity.homedesign.HomeDesignListResponse;
import com.pritatra.wood.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class HomeDesignApi {

    /**
     * page and size are sent as JSON numbers with no range check; a null userId or token is
     * dropped from the body by fastjson's default handling of null map values.
     */
    public static HomeDesignListResponse getDesignDataList(String userId, String token, int page, int size) {
        HomeDesignListResponse response = null;
        String url = ApiConstants.DOMAIN + "/api/direct/designList";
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
                response = JSON.parseObject(result, HomeDesignListResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * designId is passed through as a string; if it is null, the key is left out of the body
     * rather than sent as null.
     */
    public static HomeDesignDetailResponse getDesignDataDetail(String userId, String token, String designId) {
        HomeDesignDetailResponse response = null;
        String url = ApiConstants.DOMAIN + "/api/direct/designInfo";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("designId", designId);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, HomeDesignDetailResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    // Serializes the request parameters for logging with the token masked.
    private static String paramsForLog(Map<String, Object> param) {
        // Each api class holds its own private copy of this helper, so a change to the masking has
        // to be repeated in all three classes to keep the logs consistent.
        Map<String, Object> copy = new HashMap<String, Object>(param);
        copy.put("token", "***");
        return JSON.toJSONString(copy);
    }
}
