/*
 * Reply carrying one VodInfo in result, plus the inherited code and msg.
 */
package com.pritatra.live.entity;

public class VodResponse extends BaseResponse{
	
	private VodInfo result;

	public VodInfo getResult() {
		return result;
	}

	public void setResult(VodInfo result) {
		this.result = result;
	}
}
