/*
 * Holds a batch of barrage messages together with the start and end values that bound it, and is
 * bound as BarrageResponse's result.
 */
package com.pritatra.live.entity;

import com.pritatra.live.entity.message.BarrageMessage;

import java.util.List;

public class BarrageInfo {

	private long start;
	
	private long end;
	
	private List<BarrageMessage> barrageList;

	public List<BarrageMessage> getBarrageList() {
		return barrageList;
	}

	public long getEnd() {
		return end;
	}

	public long getStart() {
		return start;
	}

	public void setBarrageList(List<BarrageMessage> barrageList) {
		this.barrageList = barrageList;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public void setStart(long start) {
		this.start = start;
	}
}
