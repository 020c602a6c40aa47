/*
 * Holds one entry of the information list: its id, title, description, cover image and issue time.
 * All five are strings and start as null.
 */
package com.pritatra.wood.data.entity.general;

/**
 * One notice of the information list. issuetime is the issue time in milliseconds, as text.
 */
public class NoticeInfo {
    private String infoid;
    private String title;
    private String description;
    private String coverimg;
    /**
     * Stored as text. Reading it as a millisecond value needs Long.parseLong, which throws
     * NumberFormatException when the text is null or not a whole number. For example, "1000" is
     * one second after the epoch.
     */
    private String issuetime;

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public String getIssuetime() {
        return issuetime;
    }

    public void setIssuetime(String issuetime) {
        this.issuetime = issuetime;
    }
}
