/*
 * Reply carrying a UserListInfo in result, plus the inherited code and msg.
 */
package com.pritatra.live.entity;

public class UserListResponse extends BaseResponse{
	
	private UserListInfo result;

	public UserListInfo getResult() {
		return result;
	}

	public void setResult(UserListInfo result) {
		this.result = result;
	}
}
