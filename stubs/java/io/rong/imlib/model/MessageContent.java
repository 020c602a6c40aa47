package io.rong.imlib.model;

/**
 * Small replacement for the RongCloud IM library (the chat service, not served): the body of a
 * chat message.
 */
public abstract class MessageContent {
}
