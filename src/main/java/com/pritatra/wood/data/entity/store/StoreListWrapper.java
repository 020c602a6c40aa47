/*
 * Pairs a list of StoreListInfo entries (papers) with a timestamp string, and StoreListResponse
 * carries it as its result.
 */
package com.pritatra.wood.data.entity.store;

import java.util.List;

public class StoreListWrapper {
	private List<StoreListInfo> papers;
	private String timestamp;

	public List<StoreListInfo> getPapers() {
		return papers;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setPapers(List<StoreListInfo> papers) {
		this.papers = papers;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
