/*
 * Serves as one row type for ORMLite and also as a Parcelable passed between screens. Regions form
 * a tree through string keys, with a child's parentAddrId equal to its parent's addrId. The Parcel
 * form carries all six fields, including the database id, so an object passed between screens
 * keeps its row key.
 */
package com.pritatra.wood.data.entity.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One region of the "CityInfo" table: a province (level 1), city (2) or district (3), linked to
 * its parent by parentAddrId. Passed between the address screens as a Parcelable.
 */
@DatabaseTable(tableName = "CityInfo")
public class CityInfo implements Parcelable {
    /**
     * ORMLite fills this from the "_id" column and sets it after it creates a row. On a new object
     * it stays 0 until then.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public int id;
    /**
     * With no columnName given, ORMLite names each of these columns after its field, so renaming a
     * field renames its column.
     */
    @DatabaseField
    private String addrId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String postCode;
    @DatabaseField
    private int level;
    @DatabaseField
    private String parentAddrId;

    /**
     * ORMLite needs a no-argument constructor to build objects from query results.
     */
    public CityInfo() {
    }

    /**
     * Reads in the same order that writeToParcel writes: int, then three strings, then int, then
     * string. A change to one method must be mirrored in the other.
     */
    protected CityInfo(Parcel in) {
        id = in.readInt();
        addrId = in.readString();
        name = in.readString();
        postCode = in.readString();
        level = in.readInt();
        parentAddrId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(addrId);
        dest.writeString(name);
        dest.writeString(postCode);
        dest.writeInt(level);
        dest.writeString(parentAddrId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when it rebuilds a CityInfo from a Parcel.
     */
    public static final Parcelable.Creator<CityInfo> CREATOR = new Parcelable.Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel source) {
            return new CityInfo(source);
        }

        @Override
        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
        }
    };

    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setParentAddrId(String parentAddrId) {
        this.parentAddrId = parentAddrId;
    }
}
