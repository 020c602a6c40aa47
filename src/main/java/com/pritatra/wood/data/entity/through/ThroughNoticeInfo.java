/*
 * Holds one notice entry as twelve String fields and makes it Parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor share a single field order,
 * and that order differs from the order the fields are declared in. Every field is a String, so
 * each one goes through writeString and readString. Nothing is parsed or validated. The
 * no-argument constructor leaves every field null until the setters or a deserializer fill it.
 */
package com.pritatra.wood.data.entity.through;

import android.os.Parcel;
import android.os.Parcelable;

public class ThroughNoticeInfo implements Parcelable{

    private String id;
    private String title;
    private String type;
    private String coverimg;
    private String description;
    private String linkurl;
    private String url;
    private String directid;
    private String directname;
    private String directindustry;
    /**
     * isattented and issuedata are kept as the raw Strings given; this class converts neither.
     */
    private String isattented;
    private String issuedata;

    /**
     * All twelve fields start null; the getters return null for any field never set.
     */
    public ThroughNoticeInfo(){

    }

    /**
     * Reads id, type, title, coverimg, url, directid, directname, directindustry, isattented,
     * issuedata, description, linkurl in exactly the order writeToParcel writes them. If a field
     * is added or moved in one method but not the other, every later value lands in the wrong
     * field.
     */
    protected ThroughNoticeInfo(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        coverimg = in.readString();
        url = in.readString();
        directid = in.readString();
        directname = in.readString();
        directindustry = in.readString();
        isattented = in.readString();
        issuedata = in.readString();
        description = in.readString();
        linkurl = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and typed arrays from a Parcel; it
     * delegates to the Parcel constructor.
     */
    public static final Creator<ThroughNoticeInfo> CREATOR = new Creator<ThroughNoticeInfo>() {
        @Override
        public ThroughNoticeInfo createFromParcel(Parcel in) {
            return new ThroughNoticeInfo(in);
        }

        @Override
        public ThroughNoticeInfo[] newArray(int size) {
            return new ThroughNoticeInfo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public String getDescription() {
        return description;
    }

    public String getDirectid() {
        return directid;
    }

    public String getDirectindustry() {
        return directindustry;
    }

    public String getDirectname() {
        return directname;
    }

    public String getId() {
        return id;
    }

    public String getIsattented() {
        return isattented;
    }

    public String getIssuedata() {
        return issuedata;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirectid(String directid) {
        this.directid = directid;
    }

    public void setDirectindustry(String directindustry) {
        this.directindustry = directindustry;
    }

    public void setDirectname(String directname) {
        this.directname = directname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsattented(String isattented) {
        this.isattented = isattented;
    }

    public void setIssuedata(String issuedata) {
        this.issuedata = issuedata;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type is written before title, and url before the direct* fields, unlike declaration
        // order; the Parcel constructor depends on this exact sequence.
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(coverimg);
        dest.writeString(url);
        dest.writeString(directid);
        dest.writeString(directname);
        dest.writeString(directindustry);
        dest.writeString(isattented);
        dest.writeString(issuedata);
        dest.writeString(description);
        dest.writeString(linkurl);
    }
}
