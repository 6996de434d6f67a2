package com.misara.cbb.data.history;

/**
 * Range of records, start and end numbered from 1.
 */
public class RecordRange {
    private long start;

    private long end;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
