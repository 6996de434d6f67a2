/*
 * Holds one OLAP query: a type, start and end times, a period, groupBy names, stat entries, and
 * nested filter, order and range objects. OLAPUtil.queryOLAP serializes it to JSON for the backend
 * call; it carries no validation itself.
 */
package com.misara.cbb.olap.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.List;

/**
 * Jackson skips JSON properties with no matching field instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MapDataReq {
    private String type;
    /**
     * The numeric fields are primitives, so an absent value reads as 0 rather than null.
     */
    private long startTime;
    private long endTime;
    private int period;
    private List<String> groupBy;
    /**
     * Each stat entry is a string-to-string map; this list, groupBy and the nested objects stay
     * null unless set.
     */
    private List<HashMap<String, String>> stat;
    private MapFilter filter;
    private MapOrder order;
    private MapRange range;

    public String getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPeriod() {
        return period;
    }

    public List<String> getGroupBy() {
        return groupBy;
    }

    public List<HashMap<String, String>> getStat() {
        return stat;
    }

    public MapFilter getFilter() {
        return filter;
    }

    public MapOrder getOrder() {
        return order;
    }

    public MapRange getRange() {
        return range;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setGroupBy(List<String> groupBy) {
        this.groupBy = groupBy;
    }

    public void setStat(List<HashMap<String, String>> stat) {
        this.stat = stat;
    }

    public void setFilter(MapFilter filter) {
        this.filter = filter;
    }

    public void setOrder(MapOrder order) {
        this.order = order;
    }

    public void setRange(MapRange range) {
        this.range = range;
    }
}
