package com.pritatra.wood.upload2;

import com.pritatra.wood.callback.TransferListener;
import com.pritatra.wood.upload.FileUploadInfo;

import java.io.IOException;

/**
 * 上传任务处理类
 *
 */
public abstract class UploadExecutor {
	
	/**
	 * 执行上传任务
	 * @param uploadInfo 上传任务详情
	 * @param listener 进度监听器
	 * @return 服务器返回内容
	 * @throws IOException After post failed
	 */
	public abstract String upload(FileUploadInfo uploadInfo, TransferListener listener) throws IOException;

	/**
	 * Stops the transfer that upload started for the same task; implementations find it from that
	 * task's fields.
	 */
	public abstract void cancel(FileUploadInfo uploadInfo);
}
