/*
 * Plain data holder for one list entry: int counters and codes, a long creation value, text fields
 * and two lists of strings. It is not Parcelable, and nothing ties imgNumb to the size of imgs, so
 * each keeps whatever value it was given. Numbers default to 0, and strings and lists default to
 * null, when they are not set.
 */
package com.pritatra.wood.data.entity.today;

import java.util.List;

public class TodayListInfo {

    private int comments;
    /**
     * Stored as a long exactly as given, with no unit conversion in this class.
     */
    private long createDate;
    private String id;
    private int imgNumb;
    /**
     * isClosed, status and type are ints; this class gives no meaning to their values and does not
     * restrict them.
     */
    private int isClosed;
    private int status;
    private String title;
    private int type;
    private String userName;
    private String userPhoto;
    private int views;
    /**
     * The getters return these same list references, so a caller that changes a returned list
     * changes this object too.
     */
    private List<String> imgs;
    private List<String> ps;

    public int getComments() {
        return comments;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    public int getImgNumb() {
        return imgNumb;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public int getIsClosed() {
        return isClosed;
    }

    public List<String> getPs() {
        return ps;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public int getViews() {
        return views;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgNumb(int imgNumb) {
        this.imgNumb = imgNumb;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setIsClosed(int isClosed) {
        this.isClosed = isClosed;
    }

    public void setPs(List<String> ps) {
        this.ps = ps;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setViews(int views) {
        this.views = views;
    }


}
