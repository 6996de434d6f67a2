/*
 * Holds one time span as two millisecond longs; nothing here checks that endTime comes after
 * startTime.
 */
package com.misara.cbb.dataquery.history.req;

/**
 * A time span, start and end in milliseconds.
 */
public class TimeInterval {
    private long startTime;

    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
