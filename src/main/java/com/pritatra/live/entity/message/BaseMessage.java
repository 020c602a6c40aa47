/*
 * Base type for chat messages, plus a factory that picks the subclass from raw JSON.
 */
package com.pritatra.live.entity.message;

import com.alibaba.fastjson.JSON;
import com.pritatra.live.dialog.Logger;

import org.json.JSONObject;

/**
 * 基础消息类
 */
public class BaseMessage {
	
	private int msgType;
	
	private String content;

	public BaseMessage() {
	}

	public String getContent() {
		return content;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	
	/**
	 * Reads msgType with org.json first, then binds the whole string again with fastjson: 1 gives
	 * BarrageMessage, 2 gives RoomMessage and 3 gives RoomUserMessage. Any other type, a missing
	 * or non-integer msgType, or malformed JSON is logged and returns null, so callers must check
	 * for null.
	 */
	public static BaseMessage parseJsonStr(String content){
		try {
			JSONObject jsonObject = new JSONObject(content);
			int msgType = jsonObject.getInt("msgType");
			if(msgType == 1){
				return JSON.parseObject(content, BarrageMessage.class);
			}else if(msgType == 2){
				return JSON.parseObject(content, RoomMessage.class);
			}else if(msgType == 3){
				return JSON.parseObject(content, RoomUserMessage.class);
			}else{
				Logger.e("BaseMessage","该版本不支持的消息: " + content);
				return null;
			}
		}catch (Exception e){
			e.printStackTrace();
			Logger.e("BaseMessage","收到的消息数据格式不对,无法解析: " + content);
			return null;
		}
	}
}
