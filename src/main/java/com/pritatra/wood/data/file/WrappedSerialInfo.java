/*
 * Pairs a stored object with a caller-set update time, so the time is written out with the data;
 * serializing succeeds only if data is itself serializable.
 */
package com.pritatra.wood.data.file;

import java.io.Serializable;

public class WrappedSerialInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private Object data;
	private long updateTime;

	public Object getData() {
		return data;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
