/*
 * Response type whose result is a StoreListWrapper, null until set.
 */
package com.pritatra.wood.data.entity.store;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class StoreListResponse extends BaseHttpResponse {
	private StoreListWrapper result;

	public StoreListWrapper getResult() {
		return result;
	}

	public void setResult(StoreListWrapper result) {
		this.result = result;
	}
}
