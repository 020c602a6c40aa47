/*
 * Carries everything a share needs between screens as a Parcelable. All five fields are strings
 * and may be null. The Parcel constructor reads them back in the order writeToParcel writes them:
 * headTitle, title, desc, url, imgUrl.
 */
package com.pritatra.wood.data.entity.general;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a share sheet shares: the page url, its title, description and image, and the title of the
 * screen that shows it.
 */
public class CommShareInfo implements Parcelable {

    private String headTitle;
    private String title;
    private String desc;
    private String url;
    private String imgUrl;

    /**
     * Leaves every field null, so a caller sets only what a share needs.
     */
    public CommShareInfo() {

    }

    /**
     * Reads the five strings in the same order that writeToParcel writes them. Because they are
     * all strings, a mismatch moves values silently, for example putting the url into desc, and
     * raises no error.
     */
    protected CommShareInfo(Parcel in) {
        headTitle = in.readString();
        title = in.readString();
        desc = in.readString();
        url = in.readString();
        imgUrl = in.readString();
    }

    /**
     * The static field named CREATOR that Android uses to rebuild the object from a Parcel.
     */
    public static final Creator<CommShareInfo> CREATOR = new Creator<CommShareInfo>() {
        @Override
        public CommShareInfo createFromParcel(Parcel in) {
            return new CommShareInfo(in);
        }

        @Override
        public CommShareInfo[] newArray(int size) {
            return new CommShareInfo[size];
        }
    };

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headTitle);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(url);
        dest.writeString(imgUrl);
    }
}
