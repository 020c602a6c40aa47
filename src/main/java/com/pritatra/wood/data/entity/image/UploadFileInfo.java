/*
 * Holds an attachid, a url and a smallurl string, each null until its setter runs. toString prints
 * all three values in single quotes.
 */
package com.pritatra.wood.data.entity.image;

public class UploadFileInfo {
    private String attachid;
    private String url;
    private String smallurl;

    public String getAttachid() {
        return attachid;
    }

    public String getSmallurl() {
        return smallurl;
    }

    public String getUrl() {
        return url;
    }

    public void setAttachid(String attachid) {
        this.attachid = attachid;
    }

    public void setSmallurl(String smallurl) {
        this.smallurl = smallurl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so this does not throw when
        // fields are unset.
        return "UploadFileInfo{" +
                "attachid='" + attachid + '\'' +
                ", url='" + url + '\'' +
                ", smallurl='" + smallurl + '\'' +
                '}';
    }
}
