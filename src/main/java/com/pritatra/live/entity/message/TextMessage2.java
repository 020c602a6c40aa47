/*
 * Plain text message of type 0, a type that parseJsonStr does not map to any class.
 */
package com.pritatra.live.entity.message;

/**
 * 文字消息类
 */
public class TextMessage2 extends BaseMessage {
	
	public TextMessage2(String textMsg){
		setMsgType(0);
		setContent(textMsg);
	}
}
