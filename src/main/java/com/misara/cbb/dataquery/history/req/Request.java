/*
 * Describes one query as a bean filled from JSON or through setters: the type, a start and end
 * time, a period and optional time intervals, the record range, property and indicator names, one
 * Order and a Filter, plus the newModel flag. Nothing is validated or defaulted here, so absent
 * lists stay null and absent numbers read as 0.
 */
package com.misara.cbb.dataquery.history.req;

import java.util.List;

/**
 * Query request: the type, the time span, the range of records, the columns, the order and the filter.
 */
public class Request {
    private String type;

    private long startTime;

    private long endTime;

    private int period;

    /**
     * Time intervals sit alongside startTime and endTime; this class does not reconcile the two.
     */
    private List<TimeInterval> timeIntervals;

    private Range range;

    private List<String> properties;

    private List<String> indicators;

    /**
     * A single Order, so at most one sort column; its Column type text is matched against
     * ColumnType.
     */
    private Order order;

    private Filter filter;

    /**
     * Defaults to false; the export tests set it true for named columns such as host and false for
     * numeric ids that become names like r1120_p1015.
     */
    private boolean newModel;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public List<TimeInterval> getTimeIntervals() {
        return timeIntervals;
    }

    public void setTimeIntervals(List<TimeInterval> timeIntervals) {
        this.timeIntervals = timeIntervals;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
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

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public boolean isNewModel() {
        return newModel;
    }

    public void setNewModel(boolean newModel) {
        this.newModel = newModel;
    }
}
