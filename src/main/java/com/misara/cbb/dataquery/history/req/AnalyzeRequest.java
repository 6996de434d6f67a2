/*
 * Holds an old-model analyze request as a bean filled through its setters: the type and period, a
 * Filter, indicators with their aggregation types, properties, group-by and selected object lists,
 * a record Range and a time span. No field is checked or defaulted here, so a missing list stays
 * null and a missing period or time reads as 0.
 */
package com.misara.cbb.dataquery.history.req;

import java.util.List;

/**
 * Old-model analyze request: totals of groups.
 */
public class AnalyzeRequest {
    private String type;

    private int period;

    private Filter filter;

    /**
     * Unlike Request, indicators here are Indicator objects, each pairing an id with its
     * aggregation type rather than a bare name.
     */
    private List<Indicator> indicators;

    private List<String> properties;

    private List<String> groupBys;

    private List<String> selectObjs;

    /**
     * Range is the int-based request range; its getTotal counts end - start + 1 records, such as
     * 10 for start 1 and end 10.
     */
    private Range range;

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

    public List<Indicator> getIndicators() {
        return indicators;
    }

    public void setIndicators(List<Indicator> indicators) {
        this.indicators = indicators;
    }

    public List<String> getProperties() {
        return properties;
    }

    public void setProperties(List<String> properties) {
        this.properties = properties;
    }

    public List<String> getGroupBys() {
        return groupBys;
    }

    public void setGroupBys(List<String> groupBys) {
        this.groupBys = groupBys;
    }

    public List<String> getSelectObjs() {
        return selectObjs;
    }

    public void setSelectObjs(List<String> selectObjs) {
        this.selectObjs = selectObjs;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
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
