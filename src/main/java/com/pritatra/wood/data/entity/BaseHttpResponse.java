package com.pritatra.wood.data.entity;

import com.pritatra.live.entity.BaseResponse;

/**
 * Envelope of every reply of the app's server, {"code":..., "msg":..., "result":...}: the live
 * module's BaseResponse under the name the app uses. Subclasses add the result.
 */
public class BaseHttpResponse extends BaseResponse {

	public boolean isSuccessful() {
		return isSuccessfull();
	}
}
