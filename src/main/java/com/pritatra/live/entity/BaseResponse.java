/*
 * Common status part of every server reply, made of a code string and a message, with success
 * decided by the code alone.
 */
package com.pritatra.live.entity;

public class BaseResponse {

	private String code;
	private String msg;
	
	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
	
	public boolean isSuccessfull() {
		// Only the exact string "1" counts as success, so a null or "01" code yields false without
		// throwing.
		return "1".equals(code);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BaseHttpResponse{");
		builder.append("code=").append(code).append(", msg='").append(msg).append('\'');
		builder.append('}');
		return builder.toString();
	}
}
