/*
 * Holds one item of a home-design detail: a content, a url and a vrurl string. It is Parcelable so
 * it can travel inside HomeDesignDetail's list, and both directions of the Parcel code use the
 * order content, url, vrurl.
 */
package com.pritatra.wood.data.entity.homedesign;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeDesignDetailInfosBean implements Parcelable {

    private String content;
    private String url;
    private String vrurl;

    public HomeDesignDetailInfosBean() {
    }

    /**
     * The read order must match writeToParcel; a null string written there is read back as null.
     */
    protected HomeDesignDetailInfosBean(Parcel in) {
        content = in.readString();
        url = in.readString();
        vrurl = in.readString();
    }

    /**
     * Parcel finds this field by name when it rebuilds the elements of HomeDesignDetail's list.
     */
    public static final Creator<HomeDesignDetailInfosBean> CREATOR = new Creator<HomeDesignDetailInfosBean>() {
        @Override
        public HomeDesignDetailInfosBean createFromParcel(Parcel in) {
            return new HomeDesignDetailInfosBean(in);
        }

        @Override
        public HomeDesignDetailInfosBean[] newArray(int size) {
            return new HomeDesignDetailInfosBean[size];
        }
    };

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getVrurl() {
        return vrurl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVrurl(String vrurl) {
        this.vrurl = vrurl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(vrurl);
    }
}
