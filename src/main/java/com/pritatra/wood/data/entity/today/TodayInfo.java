/*
 * Plain holder for one article and its author, set and read through accessors with no conversion.
 * datas holds the content items in order, and callers walk it and branch on each item's type. The
 * counters and createDate are primitives, so any that were never set read as 0.
 */
package com.pritatra.wood.data.entity.today;

import com.pritatra.wood.data.content.ContentItem;

import java.util.List;

/**
 * One article with its author and its content items. An item of type "IMG" holds an image URL;
 * any other type holds a paragraph.
 */
public class TodayInfo {

    /**
     * Comment count; it also reads 0 when it was never set.
     */
    private int comments;
    private long createDate;
    /**
     * Stored and returned by reference, not copied, so changes made through getDatas show up in
     * this object. It is null until setDatas runs.
     */
    private List<ContentItem> datas;
    /**
     * 1 when the current user has collected the article.
     */
    private int isCollected;
    private String title;
    private String userId;
    private String userName;
    private String userPhoto;
    /**
     * View count; like comments, it stays 0 until set.
     */
    private int views;

    public int getComments() {
        return comments;
    }

    public long getCreateDate() {
        return createDate;
    }

    public List<ContentItem> getDatas() {
        return datas;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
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

    public void setDatas(List<ContentItem> datas) {
        this.datas = datas;
    }

    /**
     * Only 1 is given a meaning; any other value is stored as it comes.
     */
    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
