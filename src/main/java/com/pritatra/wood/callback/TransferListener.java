package com.pritatra.wood.callback;

/**
 * 传输监听类
 */
public interface TransferListener {

	/**
	 * 反馈当前传输状态
	 * 
	 * @param current 当前已传输长度
	 * @param total 要传输的总长度
	 */
	void transferred(long current, long total);
}
