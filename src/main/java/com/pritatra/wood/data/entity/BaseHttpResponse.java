package com.pritatra.wood.data.entity;

/**
 * Envelope of every reply of the app's server: {"code":..., "msg":..., "result":...}. Subclasses
 * add the result; a code of "1" means success.
 */
public class BaseHttpResponse {

	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSuccessful() {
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
		return "BaseHttpResponse{code=" + code + ", msg='" + msg + "'}";
	}
}
