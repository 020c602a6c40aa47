/*
 * Message that parseJsonStr builds for type 2, adding a roomId.
 */
package com.pritatra.live.entity.message;

/**
 * 房间消息
 */
public class RoomMessage extends BaseMessage {

	private String roomId;

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	
}
