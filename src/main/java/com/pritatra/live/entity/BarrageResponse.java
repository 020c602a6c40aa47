/*
 * Reply carrying one BarrageInfo batch in result, plus the inherited code and msg.
 */
package com.pritatra.live.entity;

public class BarrageResponse extends BaseResponse{
	
	private BarrageInfo result;

	public BarrageInfo getResult() {
		return result;
	}

	public void setResult(BarrageInfo result) {
		this.result = result;
	}
}
