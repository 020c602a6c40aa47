/*
 * Response type whose result payload is a list of OrderGrabListInfo entries; result stays null
 * until setResult is called.
 */
package com.pritatra.wood.data.entity.order;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.ArrayList;

public class OrderGrabListResponse extends BaseHttpResponse {
	private ArrayList<OrderGrabListInfo> result;

	public ArrayList<OrderGrabListInfo> getResult() {
		return result;
	}

	public void setResult(ArrayList<OrderGrabListInfo> result) {
		this.result = result;
	}
}
