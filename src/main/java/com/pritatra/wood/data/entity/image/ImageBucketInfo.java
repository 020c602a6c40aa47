/*
 * Describes one group of images: its buckedId, buckedDisplayName, a count, and the first
 * ImageMediaInfo in it. It is Parcelable so it can be passed between Android components.
 * writeToParcel writes the two strings, then the int, then the nested ImageMediaInfo, and the
 * Parcel constructor reads them back in that order. A new field must be added at the same place in
 * both methods.
 */
package com.pritatra.wood.data.entity.image;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageBucketInfo implements Parcelable {
    private String buckedId;
    private String buckedDisplayName;
    /**
     * count is a primitive int, so it reads as 0 when it was never set.
     */
    private int count;
    private ImageMediaInfo firstImageInfo;

    public ImageBucketInfo() {
    }

    protected ImageBucketInfo(Parcel in) {
        buckedId = in.readString();
        buckedDisplayName = in.readString();
        count = in.readInt();
        // readParcelable needs ImageMediaInfo's class loader to find its CREATOR. A null
        // firstImageInfo that was written with writeParcelable comes back as null.
        firstImageInfo = in.readParcelable(ImageMediaInfo.class.getClassLoader());
    }

    public static final Creator<ImageBucketInfo> CREATOR = new Creator<ImageBucketInfo>() {
        @Override
        public ImageBucketInfo createFromParcel(Parcel in) {
            return new ImageBucketInfo(in);
        }

        @Override
        public ImageBucketInfo[] newArray(int size) {
            return new ImageBucketInfo[size];
        }
    };

    public String getBuckedDisplayName() {
        return buckedDisplayName;
    }

    public String getBuckedId() {
        return buckedId;
    }

    public int getCount() {
        return count;
    }

    public ImageMediaInfo getFirstImageInfo() {
        return firstImageInfo;
    }

    public void setBuckedDisplayName(String buckedDisplayName) {
        this.buckedDisplayName = buckedDisplayName;
    }

    public void setBuckedId(String buckedId) {
        this.buckedId = buckedId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFirstImageInfo(ImageMediaInfo firstImageInfo) {
        this.firstImageInfo = firstImageInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buckedId);
        dest.writeString(buckedDisplayName);
        dest.writeInt(count);
        // The nested object writes its own fields through its writeToParcel, with 0 passed as its
        // flags rather than this method's flags.
        dest.writeParcelable(firstImageInfo, 0);
    }
}
