/*
 * Plain holder for one review list entry that names both commenter and beCommenter, alongside ids,
 * text, a creation time and int codes. It can be built empty and filled by setters, or built in
 * one step through the full constructor. Neither path checks its inputs, so null strings and any
 * int values are stored as given. It is not Parcelable.
 */
package com.pritatra.wood.data.entity.today;

public class TodayReviewListInfo {

    private String id;
    private int type;
    private String commenter;
    private String commentId;
    private String beCommenter;
    private long createTime;
    private int isAuthorReply;
    private String info;

    /**
     * Leaves every field at its Java default for setters or a deserializer to fill.
     */
    public TodayReviewListInfo(){

    }

    /**
     * Assigns each argument to the field of the same name. Several String parameters sit next to
     * each other, such as commenter, commentId and beCommenter, so a swapped argument compiles
     * without error and stores data in the wrong field.
     */
    public TodayReviewListInfo(String id, int type, String commenter, String commentId, String beCommenter, long createTime, int isAuthorReply, String info) {
        this.id = id;
        this.type = type;
        this.commenter = commenter;
        this.commentId = commentId;
        this.beCommenter = beCommenter;
        this.createTime = createTime;
        this.isAuthorReply = isAuthorReply;
        this.info = info;
    }

    public String getBeCommenter() {
        return beCommenter;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommenter() {
        return commenter;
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

    public void setBeCommenter(String beCommenter) {
        this.beCommenter = beCommenter;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCommenter(String commenter) {
        this.commenter = commenter;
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
