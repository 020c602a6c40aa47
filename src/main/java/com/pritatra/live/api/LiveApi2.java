/*
 * Starts the live room requests: starting and ending a broadcast, joining and leaving a room, and
 * paging its audience. Each method builds an anonymous JsonRequest whose getJsonBody serialises
 * the arguments with fastjson, starts it at once and returns it so the caller can cancel. The
 * typed response class tells BaseRequest what to parse the reply into.
 */
package com.pritatra.live.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.live.entity.BaseResponse;
import com.pritatra.live.entity.LiveRoomResponse;
import com.pritatra.live.entity.StartLiveResponse;
import com.pritatra.live.entity.UserListResponse;

import java.util.HashMap;
import java.util.Map;

public class LiveApi2 {
    /**
     * All three fields are sent as given, including null, which fastjson leaves out of the
     * serialised map by default.
     */
    public static BaseRequest startLive(final String accessToken, final String moduleId, final String title, RequestCallback<StartLiveResponse> callback){
        JsonRequest<StartLiveResponse> pr = new JsonRequest<StartLiveResponse>("http://api.example/live.v1/api/live/startLive", StartLiveResponse.class, callback){
            @Override
            public String getJsonBody() {
                Map<String,Object> body = new HashMap<>();
                body.put("accessToken", accessToken);
                body.put("moduleId", moduleId);
                body.put("title", title);
                return JSON.toJSONString(body);
            }
        };
        // execute builds the body and queues the call before returning, so the returned object is
        // already running.
        pr.execute();
        return pr;
    }

    /**
     * mode is sent as a raw integer, and no value range is checked here.
     */
    public static BaseRequest endLive(final String accessToken, final int mode, RequestCallback<BaseResponse> callback){
        JsonRequest<BaseResponse> pr = new JsonRequest<BaseResponse>("http://api.example/live.v1/api/live/ending", BaseResponse.class, callback){
            @Override
            public String getJsonBody() {
                Map<String,Object> body = new HashMap<>();
                body.put("accessToken", accessToken);
                body.put("mode", mode);
                return JSON.toJSONString(body);
            }
        };
        pr.execute();
        return pr;
    }

    /**
     * pageNo and pageSize are passed through without validation, so zero or negative values reach
     * the server unchanged.
     */
    public static BaseRequest getAudienceList(final String accessToken, final String roomId, final int pageNo, final int pageSize, RequestCallback<UserListResponse> callback){
        JsonRequest<UserListResponse> pr = new JsonRequest<UserListResponse>("http://api.example/live.v1/api/live/getAudienceList", UserListResponse.class, callback){
            @Override
            public String getJsonBody() {
                Map<String,Object> body = new HashMap<>();
                body.put("accessToken", accessToken);
                body.put("roomId", roomId);
                body.put("pageNo", pageNo);
                body.put("pageSize", pageSize);
                return JSON.toJSONString(body);
            }
        };
        pr.execute();
        return pr;
    }

    /**
     * On success the callback receives a LiveRoomResponse parsed from the reply, whereas leaveLive
     * and endLive only parse a BaseResponse.
     */
    public static BaseRequest joinLive(final String accessToken, final String roomId,RequestCallback<LiveRoomResponse> callback){
        JsonRequest<LiveRoomResponse> pr = new JsonRequest<LiveRoomResponse>("http://api.example/live.v1/api/live/join", LiveRoomResponse.class, callback){
            @Override
            public String getJsonBody() {
                Map<String,Object> body = new HashMap<>();
                body.put("accessToken", accessToken);
                body.put("roomId", roomId);
                return JSON.toJSONString(body);
            }
        };
        pr.execute();
        return pr;
    }

    /**
     * Takes the same body as joinLive and differs only in endpoint and response type.
     */
    public static BaseRequest leaveLive(final String accessToken, final String roomId, RequestCallback<BaseResponse> callback){
        JsonRequest<BaseResponse> pr = new JsonRequest<BaseResponse>("http://api.example/live.v1/api/live/leave", BaseResponse.class, callback){
            @Override
            public String getJsonBody() {
                Map<String,Object> body = new HashMap<>();
                body.put("accessToken", accessToken);
                body.put("roomId", roomId);
                return JSON.toJSONString(body);
            }
        };
        pr.execute();
        return pr;
    }
}
