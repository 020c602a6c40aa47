package com.pritatra.wood.data.entity.general;

import java.util.List;

/**
 * Messages newer than the timestamp sent, together with the timestamp to send next time.
 */
public class MessageListWrapper {
    private String timestamp;
    private List<MessageInfo> msgList;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<MessageInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MessageInfo> msgList) {
        this.msgList = msgList;
    }
}
