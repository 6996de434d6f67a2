/*
 * Pairs an indicator id with the aggregation type an analyze request applies to it; both are free
 * text with no checks.
 */
package com.misara.cbb.dataquery.history.req;

/**
 * An indicator of an analyze request and its aggregation type.
 */
public class Indicator {
    private String indicatorId;

    private String aggregationType;

    public String getIndicatorId() {
        return indicatorId;
    }

    public void setIndicatorId(String indicatorId) {
        this.indicatorId = indicatorId;
    }

    public String getAggregationType() {
        return aggregationType;
    }

    public void setAggregationType(String aggregationType) {
        this.aggregationType = aggregationType;
    }
}
