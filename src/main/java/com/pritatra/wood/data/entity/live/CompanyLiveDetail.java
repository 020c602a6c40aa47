/*
 * Plain holder for one detail record: roomId, title, coverUrl, a start time as a long, latitude
 * and longitude kept as strings, and the int values count, hasLive and hasPrem. It has only
 * getters and setters, with no Parcelable support and no checks.
 */
package com.pritatra.wood.data.entity.live;

public class CompanyLiveDetail {

    private String coverUrl;
    /**
     * Coordinates are strings here, not numbers, so callers must parse them before any arithmetic;
     * DirectAttentInfo stores them as doubles instead.
     */
    private String latitude;
    private String longitude;
    private String roomId;
    private long startTime;
    private String title;
    private int count;
    /**
     * hasLive and hasPrem are ints, not booleans, so any check on them is a numeric comparison,
     * and both read 0 when never set.
     */
    private int hasLive;
    private int hasPrem;

    public int getCount() {
        return count;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getHasLive() {
        return hasLive;
    }

    public int getHasPrem() {
        return hasPrem;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setHasLive(int hasLive) {
        this.hasLive = hasLive;
    }

    public void setHasPrem(int hasPrem) {
        this.hasPrem = hasPrem;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
