package com.pritatra.wood.callback;

import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.upload.FileUploadInfo;

/**
 * 上传回调函数
 */
public interface ResultCallback<T extends BaseHttpResponse> {

	/**
	 * 成功回调函数
	 * 
	 * @param fileInfo 文件信息
	 * @param response 响应结果
	 */
	void onSuccess(FileUploadInfo fileInfo, T response);
	
	/**
	 * 错误回调函数
	 * @param fileInfo 文件信息
	 * @param errorCode 错误码
	 * @param errorMsg 错误信息
	 */
	void onError(FileUploadInfo fileInfo, int errorCode, String errorMsg);
}
