/*
 * Sends HTTP requests through one shared OkHttp client with 30-second connect, write and read
 * timeouts. Every request built here gets a User-Agent that is assembled once, when the class
 * loads. doGet, doPost and uploadFile block the calling thread, close the response and throw
 * IOException for any non-2xx status, and otherwise return the whole body as a string.
 * downloadFile also blocks but reports through DownloadListener2 and ProgressListener instead of
 * throwing. Requests carry a caller tag so that cancelRequest can cancel them by that tag.
 */
package com.pritatra.wood.http;

import android.os.Build;
import android.util.Log;

import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.util.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClient {
    private static final OkHttpClient client;
    
    private static final String userAgent;
    
    static {
        // One shared client, so all calls share its connection pool and dispatcher, which
        // cancelRequest searches.
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Each $name$ marker is replaced below: userId "2.1", brand "b", model "m" and release "9"
        // give "SAMPLECO_app/2.1(b m;Android 9)".
        final String USER_AGENT_FORMAT = "SAMPLECO_app/$client_version$($brand$;Android $os_release$)";
        String ua = USER_AGENT_FORMAT;

        // Whatever AppConfig.userId holds when this class first loads stays in the header for the
        // life of the process, so BaseApplication.initParams must run before HttpClient is first
        // used.
        ua = ua.replace("$client_version$", StringUtils.getUnnullString(AppConfig.userId));

        // 用户当前运行的系统的品牌与版本
        ua = ua.replace("$brand$",
                StringUtils.getUnnullString(Build.BRAND) + " " + StringUtils.getUnnullString(Build.MODEL));
        ua = ua.replace("$os_release$", StringUtils.getUnnullString(Build.VERSION.RELEASE));
        
        userAgent = ua;
        Log.d("CustomHttpClient", "userAgent = " + userAgent);
    }

    private static Call newCall(Request request) {
        return client.newCall(request);
    }

    /**
     * A null tag returns at once.
     */
    public static void cancelRequest(String tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            Object callTag = call.request().tag();
            if (tag.equals(callTag)) {
                call.cancel();
            }
        }
        // runningCalls also covers calls started with execute(), so the blocking methods here can
        // be cancelled too; the cancelled call then throws IOException in its own thread.
        for (Call call : client.dispatcher().runningCalls()) {
            Object callTag = call.request().tag();
            if (tag.equals(callTag)) {
                call.cancel();
            }
        }
    }

    public static String doGet(String url, String tag) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", userAgent)
                .tag(tag)
                .build();
        Response response = client.newCall(request).execute();
        // isSuccessful means a 2xx status; closing the response before throwing frees its
        // connection.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code : " + response);
        }

        // string() reads the whole body into memory and closes the response.
        return response.body().string();
    }
    
    public static String doPost(String url, String json, String tag) throws IOException {
        Request request = new Request.Builder()
                .header("User-Agent", userAgent) // 自定义User-Agent
                .post(RequestBody.create(MediaType.parse("application/json"), json))
                .url(url)
                .tag(tag)
                .build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code : " + response);
        }

        return response.body().string();
    }

    public static String doPost(String url, Map<String, String> params, String tag) throws IOException {
        Request.Builder builder = new Request.Builder()
                .header("User-Agent", userAgent)
                .url(url)
                .tag(tag);
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Iterator<Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
            Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // A null value is still sent, as an empty field: {a=null} posts "a=".
            if (value == null) {
                value = "";
            }
            formBuilder.add(key, value);
        }
        Request request = builder.post(formBuilder.build()).build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code : " + response);
        }

        return response.body().string();
    }

    /**
     * Runs synchronously and calls listener on the calling thread: onStarted first, then onFailed
     * for a non-2xx status, onCompleted after the file is written, or onNetworkError on any
     * IOException.
     */
    public static void downloadFile(String url, String tag, final File file, final DownloadListener2 listener,
            final ProgressListener progressListener) {
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", userAgent)
                .tag(tag)
                .build();

        if (listener != null) {
            listener.onStarted();
        }
        InputStream input = null;
        FileOutputStream output = null;
        try {
            Response response = execute(request);
            if (!response.isSuccessful()) {
                response.close();
                if (listener != null) {
                    listener.onFailed(response.toString());
                }
                return ;
            }

            // 获取响应数据的长度
            ResponseBody body = response.body();
            long contentLen = body.contentLength();
        
            // 获取响应数据输入流
            input = body.byteStream();
    
            // 获取输出文件文件流
            output = new FileOutputStream(file);
            // Progress is reported after each chunk of up to 1024 bytes: a 2048-byte body read in
            // two full chunks reports (1024, 2048) and then (2048, 2048). contentLen is -1 when
            // the server sends no length.
            byte[] buf = new byte[1024];
            int len;
            long total = 0;
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
                
                // 更新下载进度
                total += len;
                if (progressListener != null) {
                    progressListener.onProgressUpdate(total, contentLen);
                }
            }
            
            //关闭IO流,释放资源
            input.close();
            output.close();
            if (listener != null) {
                listener.onCompleted(file);
            }

            // Returning here skips the onNetworkError call below, which only the catch path
            // reaches.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(input);
            closeQuietly(output);
        }
        
        // 网络请求失败
        if (listener != null) {
            listener.onNetworkError();
        }
    }

    /**
     * Only the headers the caller set are sent; the User-Agent is added only by this class's own
     * builders.
     */
    public static Response execute(Request request) throws IOException {
        return newCall(request).execute();
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Does not block; OkHttp runs the call and the callback on its dispatcher threads, not on the
     * Android main thread.
     */
    public static void executeAsync(Request request, Callback callback) {
        newCall(request).enqueue(callback);
    }

    /**
     * A null or empty params map adds no text parts. The file becomes one part named pname with
     * filename fname and content type mpType.
     */
    public static String uploadFile(String url, String tag, Map<String, String> params, String mpType, String pname,
            String fname, File file) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // 添加普通文本参数
        if (params != null && !params.isEmpty()) {
            for (Iterator<Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
                Entry<String, String> entry = it.next();
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        // 添加要上传的文件
        builder.addFormDataPart(pname, fname, RequestBody.create(MediaType.parse(mpType), file));
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder()
                .header("User-Agent", userAgent)
                .url(url)
                .post(requestBody)
                .tag(tag)
                .build();
        Response response = execute(request);
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code : " + response);
        }

        return response.body().string();
    }
}
