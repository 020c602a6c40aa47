/*
 * Describes one recorded media item as returned by the play endpoint: its id, title, start and end
 * times, cover, count, owner, and the two URLs a player needs, one for the recording and one for
 * its barrage data.
 */
package com.pritatra.live.entity;

public class VodInfo {
	
	private String mediaId;
	private String title;
	/**
	 * startTime and endTime are stored as sent; nothing here computes a duration or checks that
	 * end follows start.
	 */
	private long startTime;
	private long endTime;
	private String coverUrl;
	private int count;
	private UserInfo user;
	private String playback;
	private String barrageUrl;
	
	public String getBarrageUrl() {
		return barrageUrl;
	}

	public int getCount() {
		return count;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getPlayback() {
		return playback;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getTitle() {
		return title;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setBarrageUrl(String barrageUrl) {
		this.barrageUrl = barrageUrl;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setPlayback(String playback) {
		this.playback = playback;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
