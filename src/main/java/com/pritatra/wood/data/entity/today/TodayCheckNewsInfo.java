package com.pritatra.wood.data.entity.today;

/**
 * Result of the new-review check: how many reviews arrived and the server time they were counted
 * up to.
 */
public class TodayCheckNewsInfo {

    private int count;
    private long timeStamp;

    public int getCount() {
        return count;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
