/*
 * Describes one image: id, file, mimeType, two timestamps, orientation, bucketId,
 * buckedDisplayName and thumbnailFile, plus an optional attached StoreListInfo. It is Parcelable,
 * so it can be passed on its own or nested inside ImageBucketInfo. writeToParcel writes the ten
 * fields in declaration order, and the Parcel constructor reads them in the same order. Each long
 * and int must be read with the matching readLong or readInt, or every later field shifts.
 */
package com.pritatra.wood.data.entity.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritatra.wood.data.entity.store.StoreListInfo;

public class ImageMediaInfo implements Parcelable {
    private String id;
    private String file;
    private String mimeType;
    /**
     * dateAdded and dateModified are primitive longs, so they read as 0 when never set and cannot
     * hold a missing value.
     */
    private long dateAdded;
    private long dateModified;
    /**
     * orientation is an int that defaults to 0; the shown code applies no range check to it.
     */
    private int orientation;
    private String bucketId;
    private String buckedDisplayName;
    private String thumbnailFile;

    /**
     * storeListInfo may be null. It is written last with writeParcelable and rebuilt through
     * StoreListInfo's own CREATOR.
     */
    private StoreListInfo storeListInfo;

    public ImageMediaInfo() {
    }

    /**
     * Read order mirrors writeToParcel: three strings, two longs, one int, three strings, then the
     * nested StoreListInfo. Changing one side alone misreads every field after the change.
     */
    protected ImageMediaInfo(Parcel in) {
        id = in.readString();
        file = in.readString();
        mimeType = in.readString();
        dateAdded = in.readLong();
        dateModified = in.readLong();
        orientation = in.readInt();
        bucketId = in.readString();
        buckedDisplayName = in.readString();
        thumbnailFile = in.readString();
        // StoreListInfo's class loader lets readParcelable locate its CREATOR; a null written on
        // the other side comes back as null.
        storeListInfo = in.readParcelable(StoreListInfo.class.getClassLoader());
    }

    public static final Creator<ImageMediaInfo> CREATOR = new Creator<ImageMediaInfo>() {
        @Override
        public ImageMediaInfo createFromParcel(Parcel in) {
            return new ImageMediaInfo(in);
        }

        @Override
        public ImageMediaInfo[] newArray(int size) {
            return new ImageMediaInfo[size];
        }
    };

    public String getBuckedDisplayName() {
        return buckedDisplayName;
    }

    public String getBucketId() {
        return bucketId;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getFile() {
        return file;
    }

    public String getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getOrientation() {
        return orientation;
    }

    public StoreListInfo getStoreListInfo() {
        return storeListInfo;
    }

    public String getThumbnailFile() {
        return thumbnailFile;
    }

    public void setBuckedDisplayName(String buckedDisplayName) {
        this.buckedDisplayName = buckedDisplayName;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setStoreListInfo(StoreListInfo storeListInfo) {
        this.storeListInfo = storeListInfo;
    }

    public void setThumbnailFile(String thumbnailFile) {
        this.thumbnailFile = thumbnailFile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(file);
        dest.writeString(mimeType);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
        dest.writeInt(orientation);
        dest.writeString(bucketId);
        dest.writeString(buckedDisplayName);
        dest.writeString(thumbnailFile);
        // The optional nested object is written after all the fixed fields, with 0 as its flags
        // rather than this method's flags.
        dest.writeParcelable(storeListInfo, 0);
    }
}
