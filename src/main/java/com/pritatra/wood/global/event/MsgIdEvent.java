/*
 * Event payload holding one message ID string, fixed at construction.
 */
package com.pritatra.wood.global.event;

/**
 * 消息号事件
 */
public class MsgIdEvent
{
    private String msgId;

    public MsgIdEvent(String msgId)
    {
        this.msgId = msgId;
    }

    public String getMsgId()
    {
        return msgId;
    }
}
