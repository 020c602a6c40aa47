package io.rong.imlib.model;

/**
 * Small replacement for the RongCloud IM library (the chat service, not served): one delivered
 * message, with its conversation and its content.
 */
public class Message {
    private Conversation.ConversationType conversationType;
    private MessageContent content;

    public Message(Conversation.ConversationType conversationType, MessageContent content) {
        this.conversationType = conversationType;
        this.content = content;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }
}
