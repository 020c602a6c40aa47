package com.pritatra.wood.data.entity.image;

/**
 * The storage service's upload reply, {"key":...,"hash":...}; it has no code/msg envelope.
 */
public class UploadFileQNResponse {

    private String key;

    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
}
