/*
 * Holds one home menu cell and makes it Parcelable, so a cell can be passed between Android
 * components. writeToParcel writes type, name, value and icon in that order, and the Parcel
 * constructor reads them back in the same order. The two must be changed together, or values land
 * in the wrong fields.
 */
package com.pritatra.wood.data.entity.through;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One home menu cell of appMenuList. type picks the screen it opens, icon is the image URL.
 */
public class MainMenuTypeInfo implements Parcelable {
    private int type;
    private String name;
    private String value;
    private String icon;

    /**
     * Leaves type at 0 and the strings null until the setters run.
     */
    public MainMenuTypeInfo() {

    }

    /**
     * Reads must follow writeToParcel's order exactly: int first, then three strings.
     */
    protected MainMenuTypeInfo(Parcel in) {
        type = in.readInt();
        name = in.readString();
        value = in.readString();
        icon = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances when unparcelling; newArray returns an array of
     * nulls of the given size.
     */
    public static final Creator<MainMenuTypeInfo> CREATOR = new Creator<MainMenuTypeInfo>() {
        @Override
        public MainMenuTypeInfo createFromParcel(Parcel in) {
            return new MainMenuTypeInfo(in);
        }

        @Override
        public MainMenuTypeInfo[] newArray(int size) {
            return new MainMenuTypeInfo[size];
        }
    };

    /**
     * No file descriptors are parcelled, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(icon);
    }
}
