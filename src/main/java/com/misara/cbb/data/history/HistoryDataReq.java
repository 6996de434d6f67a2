/*
 * Carries the parameters of one history data query as a plain bean: the type, period, filter,
 * property and indicator lists, a record range and a time span. Each field has one getter and one
 * setter and no checks, so a null list, a null filter or a zero period passes through unchanged to
 * whoever reads it.
 */
package com.misara.cbb.data.history;

import com.misara.cbb.dataquery.history.req.Filter;

import java.util.List;

/**
 * History data request of the history service.
 */
public class HistoryDataReq {
    private String type;

    private int period;

    private Filter filter;

    private List<String> properties;

    private List<String> indicators;

    /**
     * Uses RecordRange, whose start and end are longs, unlike the int-based Range of the query
     * requests.
     */
    private RecordRange range;

    /**
     * Start and end are plain longs here; nothing in this class checks that end follows start.
     */
    private long startTime;

    private long endTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public List<String> getProperties() {
        return properties;
    }

    public void setProperties(List<String> properties) {
        this.properties = properties;
    }

    public List<String> getIndicators() {
        return indicators;
    }

    public void setIndicators(List<String> indicators) {
        this.indicators = indicators;
    }

    public RecordRange getRange() {
        return range;
    }

    public void setRange(RecordRange range) {
        this.range = range;
    }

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
