/*
 * Reply carrying one UserInfo profile in result, plus the inherited code and msg.
 */
package com.pritatra.live.entity;

public class UserInfoResponse extends BaseResponse{
	
	private UserInfo result;

	public UserInfo getResult() {
		return result;
	}

	public void setResult(UserInfo result) {
		this.result = result;
	}
}
