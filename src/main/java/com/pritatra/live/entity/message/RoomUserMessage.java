/*
 * Message that parseJsonStr builds for type 3, pairing a roomId with the UserInfo of the user it
 * concerns.
 */
package com.pritatra.live.entity.message;

import com.pritatra.live.entity.UserInfo;

public class RoomUserMessage extends BaseMessage {
	
	private String roomId;
	
	private UserInfo user;

	public String getRoomId() {
		return roomId;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
