/*
 * Holds one list entry with directId, directName, directPhoto, roomId, mediaId, industry, title,
 * start and end times, coverUrl, coordinates as strings and a count, and implements Android
 * Parcelable. writeToParcel emits the values in one fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two must be edited together.
 * The setters and getters do no validation.
 */
package com.pritatra.wood.data.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanyLiveInfo implements Parcelable
{

    /**
     * The Parcelable machinery looks for this public static final CREATOR; createFromParcel
     * delegates to the protected constructor, and newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<CompanyLiveInfo> CREATOR = new Creator<CompanyLiveInfo>()
    {
        @Override
        public CompanyLiveInfo createFromParcel(Parcel in)
        {
            return new CompanyLiveInfo(in);
        }

        @Override
        public CompanyLiveInfo[] newArray(int size)
        {
            return new CompanyLiveInfo[size];
        }
    };

    private int count;
    private String coverUrl;
    private String directId;
    private String directName;
    private String directPhoto;
    private String industry;
    private String longitude;
    private String latitude;
    private String roomId;
    /**
     * startTime and endTime are longs, written with writeLong and read with readLong; reading
     * either as an int would shift every value after it.
     */
    private long startTime;
    private long endTime;
    private String title;
    private String mediaId;

    public CompanyLiveInfo()
    {
    }

    /**
     * Reads directId, directName, directPhoto, roomId, mediaId, industry, title, startTime,
     * endTime, coverUrl, longitude, latitude and count: seven strings, two longs, three strings
     * and one int. This order differs from the field declarations and must match writeToParcel
     * call for call.
     */
    protected CompanyLiveInfo(Parcel in)
    {
        directId = in.readString();
        directName = in.readString();
        directPhoto = in.readString();
        roomId = in.readString();
        mediaId = in.readString();
        industry = in.readString();
        title = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        coverUrl = in.readString();
        // Longitude is read before latitude, as on the write side; swapping the order on only one
        // side would exchange the two coordinates without any error, because both are strings.
        longitude = in.readString();
        latitude = in.readString();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(directId);
        dest.writeString(directName);
        dest.writeString(directPhoto);
        dest.writeString(roomId);
        dest.writeString(mediaId);
        dest.writeString(industry);
        dest.writeString(title);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(coverUrl);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeInt(count);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public int getCount()
    {
        return count;
    }

    public String getCoverUrl()
    {
        return coverUrl;
    }

    public String getDirectId()
    {
        return directId;
    }

    public String getDirectName()
    {
        return directName;
    }

    public String getDirectPhoto()
    {
        return directPhoto;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public String getIndustry()
    {
        return industry;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public String getMediaId()
    {
        return mediaId;
    }

    public String getRoomId()
    {
        return roomId;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public String getTitle()
    {
        return title;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setCoverUrl(String coverUrl)
    {
        this.coverUrl = coverUrl;
    }

    public void setDirectId(String directId)
    {
        this.directId = directId;
    }

    public void setDirectName(String directName)
    {
        this.directName = directName;
    }

    public void setDirectPhoto(String directPhoto)
    {
        this.directPhoto = directPhoto;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public void setIndustry(String industry)
    {
        this.industry = industry;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public void setMediaId(String mediaId)
    {
        this.mediaId = mediaId;
    }

    public void setRoomId(String roomId)
    {
        this.roomId = roomId;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
