/*
 * Plain holder pairing a directId with its directName and directPhoto, an int isAttend value, and
 * latitude and longitude as doubles. It has only getters and setters, with no Parcelable support.
 */
package com.pritatra.wood.data.entity.live;

public class DirectAttentInfo
{
    private String directId;
    private String directName;
    private String directPhoto;
    /**
     * An int rather than a boolean, so callers test it numerically; it reads 0 when never set.
     */
    private int isAttend;
    /**
     * Doubles here, while CompanyLiveInfo and CompanyLiveDetail keep coordinates as strings; unset
     * values read as 0.0, which cannot be told apart from a real zero coordinate.
     */
    private double latitude;
    private double longitude;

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

    public int getIsAttend()
    {
        return isAttend;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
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

    public void setIsAttend(int isAttend)
    {
        this.isAttend = isAttend;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }
}
