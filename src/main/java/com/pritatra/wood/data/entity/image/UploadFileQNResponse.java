package com.pritatra.wood.data.entity.image;

/**
 * The storage service's upload reply, {"key":...,"hash":...}; it has no code/msg envelope.
 */
public class UploadFileQNResponse {

    private String key;

    private String hash;

    public String getKey() {
        return key;
    }
    public String getHash() {
        return hash;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setHash(String hash) {
        this.hash = hash;
    }
}
