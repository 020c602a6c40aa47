/*
 * Holds a name/value pair and is Parcelable, so a chosen type can travel between screens. The
 * Parcel constructor reads name, then value, the order in which writeToParcel writes them, and
 * both must stay in step.
 */
package com.pritatra.wood.data.entity.through;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An industry (or menu) type: the name shown and the value sent to the server.
 */
public class ThroughTypeInfo implements Parcelable {
    private String name;
    private String value;

    /**
     * Leaves both strings null until the setters run.
     */
    public ThroughTypeInfo() {

    }

    protected ThroughTypeInfo(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    /**
     * Android's hook for rebuilding instances; newArray gives an array of nulls.
     */
    public static final Creator<ThroughTypeInfo> CREATOR = new Creator<ThroughTypeInfo>() {
        @Override
        public ThroughTypeInfo createFromParcel(Parcel in) {
            return new ThroughTypeInfo(in);
        }

        @Override
        public ThroughTypeInfo[] newArray(int size) {
            return new ThroughTypeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }
}
