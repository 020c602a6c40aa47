package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Small replacement for the RongCloud IM library (the chat service, not served): a plain text
 * message body.
 */
public class TextMessage extends MessageContent {
    private String content;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }
}
