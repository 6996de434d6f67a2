package com.misara.cbb.dataquery.history.req;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Range of records, start and end numbered from 1.
 */
public class Range {
    private int start;

    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * The number of records asked for, from start to end, both included.
     *
     * @return end - start + 1
     */
    @JsonIgnore
    public int getTotal() {
        return end - start + 1;
    }
}
