/*
 * Reply carrying one StartLiveInfo in result, plus the inherited code and msg.
 */
package com.pritatra.live.entity;

public class StartLiveResponse extends BaseResponse{
	
	private StartLiveInfo result;

	public StartLiveInfo getResult() {
		return result;
	}

	public void setResult(StartLiveInfo result) {
		this.result = result;
	}
}
