/*
 * Handles file transfer in three ways: fetching image metadata by appending an imageInfo query to
 * a file URL, uploading a file as multipart form data to the app server, and a two-step upload. In
 * the two-step upload the app server first issues a key and an upload token, and the file then
 * goes to a separate upload host. That path returns the issued key or attachment id only after the
 * upload host echoes back the same key, and any failed step yields null.
 */
package com.pritatra.wood.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.wood.http.HttpUtils;
import com.pritatra.wood.data.entity.ImageInfo;
import com.pritatra.wood.data.entity.image.UploadFileQNResponse;
import com.pritatra.wood.data.entity.image.UploadFileResponse;
import com.pritatra.wood.data.entity.image.UploadKeyQN;
import com.pritatra.wood.data.entity.image.UploadKeyQNResponse;
import com.pritatra.wood.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传文件接口
 */
public class FileApi {

    public static ImageInfo getImageInfo(String url) {
        ImageInfo result = null;
        // The query is appended as given, so url must not already carry a query string; a failed
        // GET or an unparsable reply yields null.
        String json = HttpUtils.get(url + "?imageInfo", null);
        if(json != null){
            try {
                result = JSON.parseObject(json, ImageInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * 上传文件到自己服务器
     * @param userId 用户id
     * @param token token
     * @param type 类型：1图片/2视频
     * @param file 文件
     * @return 返回内容
     */
    public static UploadFileResponse uploadFile(String userId, String token, int type, File file){
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("attachtype", ""+type);

        Logger.d("HttpUtils", "post params :\nuserId=" + userId + ", attachtype=" + type);
        // The content type follows type: 1 and any value other than 2 use image/jpg, while 2 uses
        // the video type; the file's absolute path is passed along with the File itself.
        String json = HttpUtils.uploadFile(ApiConstants.DOMAIN + ApiConstants.URL_UPLOAD_IMAGE, null, map,
                type == 1 ? "image/jpg" : type == 2 ? "vedio/*" : "image/jpg", "file", file.getAbsolutePath(), file);
        UploadFileResponse accountInfo = null;
        if(json != null){
            try {
                accountInfo = JSON.parseObject(json, UploadFileResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return accountInfo;
    }

    /**
     * 上传文件到七牛
     * @param userId 用户id
     * @param token token
     * @param type 类型：1图片/2视频
     * @param file 文件
     * @param isGetKey true返回七牛key，false返回附件id
     * @return 返回内容
     */
    public static String uploadFileQN(String userId, String token, int type, File file, boolean isGetKey){
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("attachtype", ""+type);

        String params = JSON.toJSONString(map);
        String json = HttpUtils.post(ApiConstants.DOMAIN + ApiConstants.URL_UPLOAD_QN_KEY, params, null);
        UploadKeyQNResponse uploadKeyQNResponse = null;
        if(json != null){
            try {
                uploadKeyQNResponse = JSON.parseObject(json, UploadKeyQNResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(uploadKeyQNResponse != null && uploadKeyQNResponse.isSuccessful()){
            UploadKeyQN result = uploadKeyQNResponse.getResult();

            // The same map is reused for the upload host: clearing it drops userId and attachtype,
            // and token is overwritten with the issued upload token, so only key and token are
            // sent.
            map.clear();
            map.put("key", result.getKey());
            map.put("token", result.getUploadtoken());
            String mediaType = type == 1 ? "image/jpg" : type == 2 ? "vedio/*" : "image/jpg";

            // Where uploadFile passes null as the second argument, this call passes the decimal
            // string of the form map's hash code.
            String jsonResponse = HttpUtils.uploadFile("https://upload.qiniu.com/", ""+map.hashCode(), map,
                    mediaType, "file", file.getAbsolutePath(), file);
            UploadFileQNResponse uploadFileQNResponse = null;

            if(jsonResponse != null) {
                try {
                    uploadFileQNResponse = JSON.parseObject(jsonResponse, UploadFileQNResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Success requires the upload host's reply to carry the key the app server issued;
            // e.g. issued key k1 and reply key k1 return k1, or the attachment id when isGetKey is
            // false.
            if(uploadFileQNResponse != null && uploadFileQNResponse.getKey().equals(result.getKey())){
                return isGetKey ? result.getKey() : result.getAttachid();
            }
        }

        return null;
    }
}
