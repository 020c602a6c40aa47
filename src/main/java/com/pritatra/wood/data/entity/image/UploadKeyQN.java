/*
 * Holds three strings, attachid, key and uploadtoken, each null until set. UploadKeyQNResponse
 * carries one of these as its result.
 */
package com.pritatra.wood.data.entity.image;

public class UploadKeyQN {

    private String attachid;

    private String key;

    private String uploadtoken;

    public String getAttachid() {
        return attachid;
    }
    public String getKey() {
        return key;
    }
    public String getUploadtoken() {
        return uploadtoken;
    }
    public void setAttachid(String attachid) {
        this.attachid = attachid;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setUploadtoken(String uploadtoken) {
        this.uploadtoken = uploadtoken;
    }

}
