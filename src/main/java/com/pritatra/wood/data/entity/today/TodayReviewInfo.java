/*
 * Plain holder for one review record with ids, text, a long creation time and two int codes.
 * Nothing is validated, so fields keep Java defaults, 0 for numbers and null for strings, until
 * they are set.
 */
package com.pritatra.wood.data.entity.today;

public class TodayReviewInfo {

    private String commentId;
    private long createTime;
    private String id;
    private String info;
    /**
     * isAuthorReply is an int, not a boolean, and nothing here limits it to particular values.
     */
    private int isAuthorReply;
    private int type;

    public String getCommentId() {
        return commentId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public int getIsAuthorReply() {
        return isAuthorReply;
    }

    public int getType() {
        return type;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIsAuthorReply(int isAuthorReply) {
        this.isAuthorReply = isAuthorReply;
    }

    public void setType(int type) {
        this.type = type;
    }
}
