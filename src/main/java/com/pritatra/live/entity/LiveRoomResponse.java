/*
 * Reply carrying one LiveRoomInfo in result, plus the inherited code and msg.
 */
package com.pritatra.live.entity;

public class LiveRoomResponse extends BaseResponse{
	
	private LiveRoomInfo result;

	public LiveRoomInfo getResult() {
		return result;
	}

	public void setResult(LiveRoomInfo result) {
		this.result = result;
	}
}
