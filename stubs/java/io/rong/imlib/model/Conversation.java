package io.rong.imlib.model;

/**
 * Small replacement for the RongCloud IM library (the chat service, not served): the kinds of
 * conversation a message belongs to.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE, CHATROOM, PUSH_SERVICE
    }
}
