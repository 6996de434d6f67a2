package com.misara.cbb.data.history;

/**
 * Answer of the history service: the number of matching records.
 */
public class HistoryDataRsp {
    private long total;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
