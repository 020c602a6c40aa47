/*
 * A barrage message, meaning an on-screen scrolling comment, with display attributes, a time, and
 * the sending user's id and name.
 */
package com.pritatra.live.entity.message;

public class BarrageMessage extends BaseMessage{

	private int type;
	private int mode;
	private int font;
	private int color;
	private long time;
	private String userId;
	private String userName;
	
	public BarrageMessage() {
		// Type 1 is the value parseJsonStr maps to this class, so an instance built here and a
		// parsed one agree. When fastjson binds JSON, it calls this constructor first, and any
		// msgType in the payload then overwrites the value.
		setMsgType(1);
	}

	public int getColor() {
		return color;
	}

	public int getFont() {
		return font;
	}

	public int getMode() {
		return mode;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setFont(int font) {
		this.font = font;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
