/*
 * Plain holder for one row of a home-design list: an id, a coverImg, and the directId, directName
 * and directPhoto values. Unlike HomeDesignDetail, it is not Parcelable, so it cannot be written
 * into a Parcel directly. Every field is null until its setter runs.
 */
package com.pritatra.wood.data.entity.homedesign;

public class HomeDesignListInfo {
    private String coverImg;
    private String directId;
    private String directName;
    private String directPhoto;
    private String id;

    public String getCoverImg() {
        return coverImg;
    }

    public String getDirectId() {
        return directId;
    }

    public String getDirectName() {
        return directName;
    }

    public String getDirectPhoto() {
        return directPhoto;
    }

    public String getId() {
        return id;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setDirectId(String directId) {
        this.directId = directId;
    }

    public void setDirectName(String directName) {
        this.directName = directName;
    }

    public void setDirectPhoto(String directPhoto) {
        this.directPhoto = directPhoto;
    }

    public void setId(String id) {
        this.id = id;
    }
}
