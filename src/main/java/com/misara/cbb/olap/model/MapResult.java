package com.misara.cbb.olap.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The data structure wraps the data rows of one time point
 *
 */
public class MapResult {
    /**
     * Kept as a string and never parsed here.
     */
    private String time;
    private List<MapDataItem> rows = new ArrayList<MapDataItem>();

    /**
     * getter for time
     * @return the time
     */
    public String getTime() {
        return time;
    }

    /**
     *
     * getter for rows
     *
     * @return the rows
     */
    public List<MapDataItem> getRows() {
        // The live list is returned, starting empty.
        return rows;
    }

    /**
     * setter for time
     * @param time the time to set
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * @param rows the rows to set
     */
    public void setRows(List<MapDataItem> rows) {
        // The reference is stored as given.
        this.rows = rows;
    }

}
