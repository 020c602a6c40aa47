/*
 * Uploads one file as a multipart POST through the shared HttpClient, sending the entries of
 * formParamMap as plain form fields and the file as the part named file. Each request is tagged
 * with fileId combined with the URL's hash code, and cancel passes the same expression, so it
 * reaches the matching request.
 */
package com.pritatra.wood.upload2;

import android.text.TextUtils;

import com.pritatra.wood.http.HttpClient;
import com.pritatra.wood.callback.TransferListener;
import com.pritatra.wood.upload.FileUploadInfo;
import com.pritatra.wood.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HttpClient上传任务处理类
 *
 */
public class OkHttpUploadExecutor extends UploadExecutor {
	
	@Override
	public String upload(FileUploadInfo uploadInfo, TransferListener listener) throws IOException {
		// A non-empty microFilePath takes precedence over filePath.
		File uploadFile = new File(StringUtils.isEmpty(uploadInfo.microFilePath) ? uploadInfo.filePath : uploadInfo.microFilePath);
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);

		// 设置参数
		Map<String, String> formParamMap = uploadInfo.formParamMap;
		if(formParamMap != null && !formParamMap.isEmpty()) {
			Set<Entry<String, String>> entrySet = formParamMap.entrySet();
			for(Entry<String, String> entry : entrySet){
				builder.addFormDataPart(entry.getKey(), entry.getValue());
			}
		}
		// The content type is guessed from the file name, e.g. photo.png gives image/png; an
		// unknown extension leaves an empty string.
		String mediaType = URLConnection.guessContentTypeFromName(uploadFile.getName());
		if(TextUtils.isEmpty(mediaType)){
			mediaType = "";
		}
		//设置文件参数
		MultipartBody requestBody = builder.addPart(
				Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + uploadFile.getName() + "\""),
				RequestBody.create(MediaType.parse(mediaType), uploadFile)).build();

		Request request = new Request.Builder().tag(uploadInfo.fileId + uploadInfo.url.hashCode()).url(uploadInfo.url).post(requestBody).build();
		Response response = HttpClient.execute(request);

		// A null return from HttpClient.execute is reported as a cancellation.
		if(response == null) {
			throw new IOException("Cancelled");
		}

		if(response.isSuccessful()){
			return response.body().string();
		}else{
			// On a non-success status the response is closed before throwing, with the response's
			// text as the message.
			String description = response.toString();
			response.close();
			throw new IOException(description);
		}
	}

	@Override
	public void cancel(FileUploadInfo uploadInfo) {
		HttpClient.cancelRequest(uploadInfo.fileId + uploadInfo.url.hashCode());
	}
}
