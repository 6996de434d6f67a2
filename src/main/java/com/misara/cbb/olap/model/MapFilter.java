package com.misara.cbb.olap.model;

/**
 * The data structure wraps inventory and measurement data filters
 *
 */
public class MapFilter {
    /**
     * All four parts have no initializer and stay null unless set, so readers must check each one.
     */
    private MapInvFilter invFilter;
    /**
     * Held as a plain string; this class does not check its value.
     */
    private String operator;
    private MapDataFilter dataFilter;
    /**
     * Shares its type with invFilter and therefore accepts the same criteria and conditions.
     */
    private MapInvFilter extFilter;

    /**
     * @return the invFilter
     */
    public MapInvFilter getInvFilter() {
        return invFilter;
    }

    /**
     * @return the operator
     */
    public String getOperator() {
        return operator;
    }

    /**
     * @return the dataFilter
     */
    public MapDataFilter getDataFilter() {
        return dataFilter;
    }

    /**
     * @return the extFilter
     */
    public MapInvFilter getExtFilter() {
        return extFilter;
    }

    /**
     * @param invFilter the invFilter to set
     */
    public void setInvFilter(MapInvFilter invFilter) {
        this.invFilter = invFilter;
    }

    /**
     * @param operator the operator to set
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * @param dataFilter the dataFilter to set
     */
    public void setDataFilter(MapDataFilter dataFilter) {
        this.dataFilter = dataFilter;
    }

    /**
     * @param extFilter the extFilter to set
     */
    public void setExtFilter(MapInvFilter extFilter) {
        this.extFilter = extFilter;
    }
}
