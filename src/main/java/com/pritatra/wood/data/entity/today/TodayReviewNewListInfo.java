/*
 * Holds one review entry, including ids, commenter, text, the commented-on id and its text, and
 * makes it Parcelable. writeToParcel and the Parcel constructor must agree on one sequence of
 * typed steps: Strings through writeString, type and isAuthorReply through writeInt, and
 * createTime through writeLong. That sequence puts type before title, which differs from
 * declaration order.
 */
package com.pritatra.wood.data.entity.today;

import android.os.Parcel;
import android.os.Parcelable;

public class TodayReviewNewListInfo implements Parcelable {

    private String id;
    private String todayId;
    private String title;
    private int type;
    private String commenterId;
    private String commenter;
    private String info;
    private String beCommentId;
    private String beCommentInfo;
    private int isAuthorReply;
    private long createTime;

    /**
     * Leaves strings null and numbers 0 for setters or a deserializer to fill.
     */
    public TodayReviewNewListInfo(){

    }

    /**
     * Reads id, todayId, type, title, commenterId, commenter, info, beCommentId, beCommentInfo,
     * isAuthorReply, createTime. Each read must use the same type as the matching write, because
     * reading an int where a String was written shifts every later field.
     */
    protected TodayReviewNewListInfo(Parcel in) {
        id = in.readString();
        todayId = in.readString();
        type = in.readInt();
        title = in.readString();
        commenterId = in.readString();
        commenter = in.readString();
        info = in.readString();
        beCommentId = in.readString();
        beCommentInfo = in.readString();
        isAuthorReply = in.readInt();
        createTime = in.readLong();
    }

    /**
     * Android looks up this static CREATOR to rebuild single instances and typed arrays from a
     * Parcel.
     */
    public static final Creator<TodayReviewNewListInfo> CREATOR = new Creator<TodayReviewNewListInfo>() {
        @Override
        public TodayReviewNewListInfo createFromParcel(Parcel in) {
            return new TodayReviewNewListInfo(in);
        }

        @Override
        public TodayReviewNewListInfo[] newArray(int size) {
            return new TodayReviewNewListInfo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are part of the flattened data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getBeCommentId() {
        return beCommentId;
    }

    public String getBeCommentInfo() {
        return beCommentInfo;
    }

    public String getCommenter() {
        return commenter;
    }

    public String getCommenterId() {
        return commenterId;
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

    public String getTitle() {
        return title;
    }

    public String getTodayId() {
        return todayId;
    }

    public int getType() {
        return type;
    }

    public void setBeCommentId(String beCommentId) {
        this.beCommentId = beCommentId;
    }

    public void setBeCommentInfo(String beCommentInfo) {
        this.beCommentInfo = beCommentInfo;
    }

    public void setCommenter(String commenter) {
        this.commenter = commenter;
    }

    public void setCommenterId(String commenterId) {
        this.commenterId = commenterId;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTodayId(String todayId) {
        this.todayId = todayId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and write types must mirror the Parcel constructor one for one.
        dest.writeString(id);
        dest.writeString(todayId);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(commenterId);
        dest.writeString(commenter);
        dest.writeString(info);
        dest.writeString(beCommentId);
        dest.writeString(beCommentInfo);
        dest.writeInt(isAuthorReply);
        dest.writeLong(createTime);
    }
}
