/*
 * Wraps HttpClient's blocking calls and logs each response body. Any IOException, including a
 * non-2xx status, is printed and turned into a null return, so callers check for null instead of
 * catching.
 */
package com.pritatra.wood.http;

import com.pritatra.wood.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class HttpUtils {
    public static void cancelRequest(String tag) {
        HttpClient.cancelRequest(tag);
    }
    
    public static void downloadFile(String url, String tag, File file, DownloadListener2 listener,
            final ProgressListener progressListener) {
        // Errors here come back through listener, not through a return value.
        HttpClient.downloadFile(url, tag, file, listener, progressListener);
    }

    public static String get(String url, String tag) {
        String body = null;
        try {
            body = HttpClient.doGet(url, tag);
            Logger.d("HttpUtils", "resp:" + body);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null means the request threw; a successful empty body returns an empty string instead.
        return body;
    }

    public static String post(String url, String json, String tag) {
        String body = null;
        try {
            body = HttpClient.doPost(url, json, tag);
            Logger.d("HttpUtils", "resp:" + body);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }

    public static String post(String url, Map<String, String> params, String tag) {
        String body = null;
        try {
            body = HttpClient.doPost(url, params, tag);
            Logger.d("HttpUtils", "resp:" + body);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }

    public static String uploadFile(String url, String tag, Map<String, String> params, String mpType, String filePath,
            String fname, File file) {
        String body = null;
        try {
            // filePath is passed as the multipart part name (pname); the uploaded bytes come from
            // file.
            body = HttpClient.uploadFile(url, tag, params, mpType, filePath, fname, file);
            Logger.d("HttpUtils", "resp:" + body);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }
}
