/*
 * Describes one live room as returned by the server: its id, title, start time, status, cover,
 * count, hosting user, chat room id, and three stream addresses. It is a plain bean whose fields
 * are filled and read through its getters and setters.
 */
package com.pritatra.live.entity;

public class LiveRoomInfo {

	private String roomId;
	private String title;
	private long startTime;
	private int status;
	private String coverUrl;
	private int count;
	private UserInfo user;
	private String chatRoomId;
	/**
	 * rtmp, hls and flv each hold one address, one per protocol. Nothing in this class chooses
	 * between them, so callers must pick one.
	 */
	private String rtmp;
	private String hls;
	private String flv;

	public String getChatRoomId() {
		return chatRoomId;
	}

	public int getCount() {
		return count;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getFlv() {
		return flv;
	}

	public String getHls() {
		return hls;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getRtmp() {
		return rtmp;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setChatRoomId(String chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setFlv(String flv) {
		this.flv = flv;
	}

	public void setHls(String hls) {
		this.hls = hls;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setRtmp(String rtmp) {
		this.rtmp = rtmp;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
