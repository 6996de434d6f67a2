package com.misara.cbb.olap.model;

import java.util.ArrayList;
import java.util.List;

/**
 * This data structure wrap measurement data filter (value based)
 *
 */
public class MapDataFilter {
    /**
     * A string that represents the logical opeartions, like 1 AND (2 OR 3)
     */
    private String criteria;

    /**
     * List of data filter conditions
     */
    private List<MapDataCondition> condList = new ArrayList<MapDataCondition>();

    /**
     * @return the criteria
     */
    public String getCriteria() {
        return criteria;
    }

    /**
     * @return the condList
     */
    public List<MapDataCondition> getCondList() {
        // The live list is returned, so caller changes alter this filter.
        return condList;
    }

    /**
     * @param criteria the criteria to set
     */
    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    /**
     * @param condList the condList to set
     */
    public void setCondList(List<MapDataCondition> condList) {
        // The reference is stored as given, and null replaces the empty default.
        this.condList = condList;
    }
}
