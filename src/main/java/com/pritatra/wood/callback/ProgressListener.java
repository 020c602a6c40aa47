package com.pritatra.wood.callback;

/**
 * 进度反馈接口
 */
public interface ProgressListener {
	/**
	 * 传输过程中的进度反馈
	 * 
	 * @param progress 当前进度
	 * @param total 总进度
	 * @param percent 百分比
	 */
	void onProgress(long progress, long total, int percent);
}
