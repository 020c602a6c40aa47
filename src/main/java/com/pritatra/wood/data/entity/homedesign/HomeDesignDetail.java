/*
 * Holds one home-design entry's detail: an id, the directId, directName, directPhone and
 * directPhoto strings, and a list of HomeDesignDetailInfosBean items. It is Parcelable, so Android
 * components can pass it to each other. writeToParcel writes the five strings and then the list.
 * The Parcel constructor, reached through CREATOR, reads them back in the same order. If the two
 * orders drift apart, values land in the wrong fields.
 */
package com.pritatra.wood.data.entity.homedesign;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HomeDesignDetail implements Parcelable {
    private String directId;
    private List<HomeDesignDetailInfosBean> infos;
    private String directName;
    private String directPhone;
    private String directPhoto;
    private String id;

    public HomeDesignDetail() {
    }

    /**
     * Reads directPhone, id, directPhoto, directName, directId, then the list. This is exactly the
     * order writeToParcel writes them, so a new field must go into the same position in both
     * methods.
     */
    protected HomeDesignDetail(Parcel in) {
        directPhone = in.readString();
        id = in.readString();
        directPhoto = in.readString();
        directName = in.readString();
        directId = in.readString();
        // readList appends into an existing list, so an empty ArrayList is created first. The
        // class loader lets each HomeDesignDetailInfosBean element be rebuilt.
        infos = new ArrayList<>();
        in.readList(infos, HomeDesignDetailInfosBean.class.getClassLoader());
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel and to allocate typed
     * arrays.
     */
    public static final Creator<HomeDesignDetail> CREATOR = new Creator<HomeDesignDetail>() {
        @Override
        public HomeDesignDetail createFromParcel(Parcel in) {
            return new HomeDesignDetail(in);
        }

        @Override
        public HomeDesignDetail[] newArray(int size) {
            return new HomeDesignDetail[size];
        }
    };

    public String getDirectId() {
        return directId;
    }

    public List<HomeDesignDetailInfosBean> getInfos() {
        return infos;
    }

    public String getDirectName() {
        return directName;
    }

    public String getDirectPhone() {
        return directPhone;
    }

    public String getDirectPhoto() {
        return directPhoto;
    }

    public String getId() {
        return id;
    }

    public void setDirectId(String directId) {
        this.directId = directId;
    }

    public void setInfos(List<HomeDesignDetailInfosBean> infos) {
        this.infos = infos;
    }

    public void setDirectName(String directName) {
        this.directName = directName;
    }

    public void setDirectPhone(String directPhone) {
        this.directPhone = directPhone;
    }

    public void setDirectPhoto(String directPhoto) {
        this.directPhoto = directPhoto;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(directPhone);
        dest.writeString(id);
        dest.writeString(directPhoto);
        dest.writeString(directName);
        dest.writeString(directId);
        // writeList writes each element with its own type information, so each item is restored
        // through HomeDesignDetailInfosBean's own Parcelable code.
        dest.writeList(infos);
    }
}
