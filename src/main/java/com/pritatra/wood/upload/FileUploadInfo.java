package com.pritatra.wood.upload;

import java.util.Map;

/**
 * 上传任务详情
 *
 */
public class FileUploadInfo {

	/**
	 * 任务id; with url, it names the request so the task can be cancelled
	 */
	public String fileId;

	/**
	 * 上传地址
	 */
	public String url;

	/**
	 * 原文件路径
	 */
	public String filePath;

	/**
	 * 压缩后文件路径; uploaded instead of filePath when set
	 */
	public String microFilePath;

	/**
	 * 表单参数, sent before the file part
	 */
	public Map<String, String> formParamMap;
}
