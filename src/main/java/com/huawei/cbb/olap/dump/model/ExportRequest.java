/*
 * Extends RequestWithOlap with a list of group-by names that starts empty, so getGroupBy returns
 * null only after setGroupBy is given null; unknown JSON properties are ignored.
 */
package com.huawei.cbb.olap.dump.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.misara.cbb.dataquery.history.req.RequestWithOlap;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExportRequest extends RequestWithOlap {

    public void setGroupBy(List<String> groupBy) {
        this.groupBy = groupBy;
    }

    private List<String> groupBy = new ArrayList<>();

    public List<String> getGroupBy() {
        return groupBy;
    }
}
