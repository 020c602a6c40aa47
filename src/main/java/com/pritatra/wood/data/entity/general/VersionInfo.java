/*
 * Carries the newest version's details between screens as a Parcelable. The Parcel order is
 * version, ismustupdate, versiondesc, fileurl, and the only int sits second.
 */
package com.pritatra.wood.data.entity.general;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The newest app version on the server: "x.y.z", whether updating is forced (ismustupdate 1), what
 * changed, and where the APK is downloaded from.
 */
public class VersionInfo implements Parcelable {

    /**
     * Version text such as "x.y.z". Compared as plain strings, "1.10.0" sorts before "1.9.0", so
     * deciding which version is newer needs each part taken as a number.
     */
    private String version;
    /**
     * An int that defaults to 0, so a VersionInfo that never had this set counts as not forced.
     */
    private int ismustupdate;
    private String versiondesc;
    private String fileurl;

    public VersionInfo() {

    }

    /**
     * The read order must mirror writeToParcel: string, int, string, string. Moving the int would
     * make readInt consume bytes of a string.
     */
    protected VersionInfo(Parcel in) {
        version = in.readString();
        ismustupdate = in.readInt();
        versiondesc = in.readString();
        fileurl = in.readString();
    }

    /**
     * The field Android finds by name to rebuild a VersionInfo from a Parcel.
     */
    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getIsmustupdate() {
        return ismustupdate;
    }

    public void setIsmustupdate(int ismustupdate) {
        this.ismustupdate = ismustupdate;
    }

    public String getVersiondesc() {
        return versiondesc;
    }

    public void setVersiondesc(String versiondesc) {
        this.versiondesc = versiondesc;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeInt(ismustupdate);
        dest.writeString(versiondesc);
        dest.writeString(fileurl);
    }
}
