/*
 * Carries one advert between Android components as a Parcelable. All four fields are strings,
 * opentype included, so its value is text such as "1" and not a number. The Parcel holds title,
 * adverturl, linkurl and opentype in that order, and the fields may be null.
 */
package com.pritatra.wood.data.entity.general;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One banner advert: its image, the page it links to, how that page opens ("1" outside the app)
 * and its title.
 */
public class AdvertisementInfo implements Parcelable {

    private String title;
    private String adverturl;
    private String linkurl;
    private String opentype;

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public AdvertisementInfo() {

    }

    /**
     * Must read in exactly the order writeToParcel writes. Reordering either method swaps values
     * between fields, because all four are strings and no error would show.
     */
    protected AdvertisementInfo(Parcel in) {
        title = in.readString();
        adverturl = in.readString();
        linkurl = in.readString();
        opentype = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild adverts from a Parcel, including arrays
     * through newArray.
     */
    public static final Creator<AdvertisementInfo> CREATOR = new Creator<AdvertisementInfo>() {
        @Override
        public AdvertisementInfo createFromParcel(Parcel in) {
            return new AdvertisementInfo(in);
        }

        @Override
        public AdvertisementInfo[] newArray(int size) {
            return new AdvertisementInfo[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdverturl() {
        return adverturl;
    }

    public void setAdverturl(String adverturl) {
        this.adverturl = adverturl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(adverturl);
        dest.writeString(linkurl);
        dest.writeString(opentype);
    }
}
