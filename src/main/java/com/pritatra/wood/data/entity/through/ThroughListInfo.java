/*
 * Holds one company row and is Parcelable, so a row can go into an Intent extra and be rebuilt on
 * the other side. writeToParcel writes id, name, industry and photo in that order, and the Parcel
 * constructor reads them in the same order. Changing one without the other shifts values into the
 * wrong fields. Null strings survive the round trip, since writeString and readString carry null.
 */
package com.pritatra.wood.data.entity.through;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One company ("through") of the directlist2_0 list. It travels as the "through_info" extra.
 */
public class ThroughListInfo implements Parcelable {
    private String id;
    private String name;
    private String industry;
    private String photo;

    public ThroughListInfo() {

    }

    /**
     * Reads must follow writeToParcel's order exactly.
     */
    protected ThroughListInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        industry = in.readString();
        photo = in.readString();
    }

    /**
     * Required by Parcelable: Android calls createFromParcel for each row it unparcels and
     * newArray when it needs an array of them.
     */
    public static final Creator<ThroughListInfo> CREATOR = new Creator<ThroughListInfo>() {
        @Override
        public ThroughListInfo createFromParcel(Parcel in) {
            return new ThroughListInfo(in);
        }

        @Override
        public ThroughListInfo[] newArray(int size) {
            return new ThroughListInfo[size];
        }
    };

    /**
     * No file descriptors are parcelled, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getIndustry() {
        return industry;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(industry);
        dest.writeString(photo);
    }
}
