/*
 * Builds and immediately starts the barrage requests: one fetches a list from a caller-given url
 * with GET, the others POST a JSON body assembled from their arguments by an anonymous
 * JsonRequest. Each method returns the running request so the caller can cancel it, and results
 * reach the callback through BaseRequest on the main thread.
 */
package com.pritatra.live.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.live.entity.BarrageInfo;
import com.pritatra.live.entity.BarrageResponse;
import com.pritatra.live.entity.BaseResponse;

import java.util.HashMap;
import java.util.Map;

public class BarrageApi {

    /***
     * 获取弹幕列表
     * @param url 地址
     */
    public static BaseRequest getBarrageList(String url, RequestCallback<BarrageInfo> callback) {
        // The caller's url is fetched as is, and BaseRequest parses the response body into
        // BarrageInfo.
        BaseRequest<BarrageInfo> pr = new BaseRequest<>(BaseRequest.ReqType.REQ_GET,url, BarrageInfo.class, callback);
        pr.execute();
        return pr;
    }

    public static BaseRequest getBarrageList(final String accessToken, final String mediaId, final long start,final long end,final int pageNo, RequestCallback<BarrageResponse> callback) {
        // The body is built when execute runs, on the calling thread, from the captured final
        // arguments.
        JsonRequest<BarrageResponse> pr = new JsonRequest<BarrageResponse>("http://api.example/live.v1/api/barrage/getUpdateBarrageList",BarrageResponse.class, callback){
            @Override
            public String getJsonBody() {
                Map<String,Object> body = new HashMap<>();
                body.put("accessToken", accessToken);
                body.put("mediaId", mediaId);
                // Zero or negative bounds omit the key entirely: start=0, end=1500 yields a body
                // with end and pageNo but no start.
                if(start > 0L){
                    body.put("start", start);
                }
                if(end > 0L){
                    body.put("end", end);
                }
                body.put("pageNo", pageNo);
                return JSON.toJSONString(body);
            }
        };
        pr.execute();
        return pr;
    }

    public static BaseRequest sendLiveBarrage(final String accessToken, final String roomId, final String msg,RequestCallback<BaseResponse> callback) {
        JsonRequest<BaseResponse> pr = new JsonRequest<BaseResponse>("http://api.example/live.v1/api/barrage/sendLiveBarrage", BaseResponse.class, callback){
            @Override
            public String getJsonBody() {
                Map<String,Object> body = new HashMap<>();
                body.put("accessToken", accessToken);
                body.put("roomId", roomId);
                body.put("content", msg);
                return JSON.toJSONString(body);
            }
        };
        pr.execute();
        return pr;
    }

    public static BaseRequest sendVodBarrage(final String accessToken, final String mediaId, final long time,final String msg, RequestCallback<BaseResponse> callback) {
        JsonRequest<BaseResponse> pr = new JsonRequest<BaseResponse>("http://api.example/live.v1/api/barrage/sendVodBarrage", BaseResponse.class, callback){
            @Override
            public String getJsonBody() {
                Map<String,Object> body = new HashMap<>();
                body.put("accessToken", accessToken);
                body.put("mediaId", mediaId);
                body.put("content", msg);
                // time is always sent, even when it is zero, unlike the optional bounds of the
                // list query.
                body.put("time", time);
                return JSON.toJSONString(body);
            }
        };
        pr.execute();
        return pr;
    }
}
