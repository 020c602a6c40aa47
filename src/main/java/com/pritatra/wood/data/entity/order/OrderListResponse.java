/*
 * Response type whose result payload is a list of OrderListInfo entries, null until set.
 */
package com.pritatra.wood.data.entity.order;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class OrderListResponse extends BaseHttpResponse {
	private List<OrderListInfo> result;

	public List<OrderListInfo> getResult() {
		return result;
	}

	public void setResult(List<OrderListInfo> result) {
		this.result = result;
	}
}
