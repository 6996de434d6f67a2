package com.misara.cbb.olap.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The data structure wraps the results of a measurement data query
 *
 */
public class MapDataResp {

    /**
     * Total matched results
     */
    private int total;

    /**
     * Token of the end of iteration
     */
    private String endItr;

    /**
     * List of results
     */
    private List<MapResult> resultSet = new ArrayList<MapResult>();

    /**
     * The getter for total
     * @return  the total matched result count
     */
    public int getTotal() {
        // Held apart from resultSet, so it is not derived from the list size.
        return total;
    }

    /**
     *
     * Returns the iteration token
     *
     * @return the endItr
     */
    public String getEndItr() {
        // Null until set.
        return endItr;
    }

    /**
     * @return the resultSet
     */
    public List<MapResult> getResultSet() {
        return resultSet;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * @param endItr the endItr to set
     */
    public void setEndItr(String endItr) {
        this.endItr = endItr;
    }

    /**
     * @param resultSet the resultSet to set
     */
    public void setResultSet(List<MapResult> resultSet) {
        // The reference is stored as given, and null replaces the empty default.
        this.resultSet = resultSet;
    }
}
