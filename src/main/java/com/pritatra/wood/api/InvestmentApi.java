/*
 * Client calls for the business endpoints. They list and read tasks, task and source history,
 * counts and reports, and submit resources, reports and shares. Every method puts userId and token
 * in a parameter map, adds its own fields, serializes the map with fastjson and logs a
 * token-masked copy. It then posts the body through HttpUtils to ApiConstants.DOMAIN plus a fixed
 * path and parses the reply into a typed response. The methods share no state, and a null post
 * result or an unparseable reply gives null to the caller.
 */
package com.pritatra.wood.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.wood.http.HttpUtils;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.investment.DirectCountResp;
import com.pritatra.wood.data.entity.investment.HistorySourceListResp;
import com.pritatra.wood.data.entity.investment.HistoryTaskInfoResp;
import com.pritatra.wood.data.entity.investment.HistoryTaskListResp;
import com.pritatra.wood.data.entity.investment.ReportListResp;
import com.pritatra.wood.data.entity.investment.TaskInfoResp;
import com.pritatra.wood.data.entity.investment.TaskListResp;
import com.pritatra.wood.data.entity.investment.UserCountResp;
import com.pritatra.wood.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class InvestmentApi {

    /**
     * The int filters industryType and sort are always sent as numbers, 0 included, while the
     * String filters province and name are dropped when null. For example, page 1, size 10,
     * province null, industryType 0, sort 0 and name null produce a body holding only userId,
     * token, page, size, industryType and sort.
     */
    public static TaskListResp getTaskList(String userId, String token, int page, int size,
                                           String province, int industryType, int sort, String name) {
        TaskListResp response = null;
        String url = ApiConstants.DOMAIN + "/api/business/taskList";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("page", page);
        param.put("size", size);
        param.put("name", name);
        param.put("province", province);
        param.put("industryType", industryType);
        param.put("sort", sort);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        // When post returns null, parsing is skipped and response stays null.
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                // A reply that is not valid JSON for TaskListResp makes fastjson throw; the
                // exception is only printed, and the method still returns null.
                response = JSON.parseObject(result, TaskListResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Posts only userId, token and taskId; a null taskId is omitted from the body, and the
     * server's reply to that is whatever this method returns.
     */
    public static TaskInfoResp getTaskInfo(String userId, String token, String taskId) {
        TaskInfoResp response = null;
        String url = ApiConstants.DOMAIN + "/api/business/taskInfo";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("taskId", taskId);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, TaskInfoResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * status is an int, so it is always sent, zero included; a caller cannot leave the status
     * field out of this request.
     */
    public static HistoryTaskListResp getHistoryTaskList(String userId, String token, int page, int size, int status) {
        HistoryTaskListResp response = null;
        String url = ApiConstants.DOMAIN + "/api/business/historyTaskList";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("page", page);
        param.put("size", size);
        param.put("status", status);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, HistoryTaskListResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Same request shape as getTaskInfo but sent to historyTaskInfo and parsed into its own
     * response type, so the two replies are not interchangeable.
     */
    public static HistoryTaskInfoResp getHistoryTaskInfo(String userId, String token, String taskId) {
        HistoryTaskInfoResp response = null;
        String url = ApiConstants.DOMAIN + "/api/business/historyTaskInfo";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("taskId", taskId);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, HistoryTaskInfoResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Paging only, with page and size sent as numbers and no range check, so page 0 or a negative
     * size reaches the server unchanged.
     */
    public static HistorySourceListResp getHistorySourceList(String userId, String token, int page, int size) {
        HistorySourceListResp response = null;
        String url = ApiConstants.DOMAIN + "/api/business/historySourceList";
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
                response = JSON.parseObject(result, HistorySourceListResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * directId is the only field beyond userId and token; it is sent as a string and dropped from
     * the body if null.
     */
    public static DirectCountResp getDirectCount(String userId, String token, String directId) {
        DirectCountResp response = null;
        String url = ApiConstants.DOMAIN + "/api/business/directCount";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("directId", directId);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, DirectCountResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Same paging shape as getHistorySourceList, sent to reportList and parsed into
     * ReportListResp.
     */
    public static ReportListResp getReportList(String userId, String token, int page, int size) {
        ReportListResp response = null;
        String url = ApiConstants.DOMAIN + "/api/business/reportList";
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
                response = JSON.parseObject(result, ReportListResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Sends only userId and token, with no paging or filter fields.
     */
    public static UserCountResp getUserCount(String userId, String token) {
        UserCountResp response = null;
        String url = ApiConstants.DOMAIN + "/api/business/userCount";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, UserCountResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Each contact field is passed through unmodified, with no trimming or validation here, and
     * any null among them is left out of the body. Only the base response fields are parsed, since
     * fastjson skips reply fields that BaseHttpResponse does not declare.
     */
    public static BaseHttpResponse sendResource(String userId, String token, String taskId,
                                                String name, String phone, String position,
                                                String companyName, String address, String info) {
        BaseHttpResponse response = null;
        String url = ApiConstants.DOMAIN + "/api/business/sendResource";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("taskId", taskId);
        param.put("name", name);
        param.put("phone", phone);
        param.put("position", position);
        param.put("companyName", companyName);
        param.put("address", address);
        param.put("info", info);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, BaseHttpResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Posts taskId and info to the report endpoint and reads back only the base response fields,
     * so no report data is parsed from the reply.
     */
    public static BaseHttpResponse getReport(String userId, String token, String taskId, String info) {
        BaseHttpResponse response = null;
        String url = ApiConstants.DOMAIN + "/api/business/report";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("taskId", taskId);
        param.put("info", info);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
        if (result != null) {
            try {
                response = JSON.parseObject(result, BaseHttpResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Sends only taskId with userId and token; the outcome is visible to the caller only through
     * the base response fields or a null return.
     */
    public static BaseHttpResponse shareTask(String userId, String token, String taskId) {
        BaseHttpResponse response = null;
        String url = ApiConstants.DOMAIN + "/api/business/share";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("token", token);
        param.put("taskId", taskId);
        String content = JSON.toJSONString(param);
        Logger.d("HttpUtils", "post params :\n" + paramsForLog(param));
        String result = HttpUtils.post(url, content, null);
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
        // Masks the token in a fresh copy, so the map used for the request body is not modified.
        // Any other field, such as phone or address in sendResource, is still logged in full.
        Map<String, Object> copy = new HashMap<String, Object>(param);
        copy.put("token", "***");
        return JSON.toJSONString(copy);
    }
}
