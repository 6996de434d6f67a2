/*
 * Extends HistoryDataReq with a list of StatFormula entries, a list of group-by names and a having
 * string, all held as plain mutable state with getters and setters.
 */
package com.huawei.cbb.olap.dump.model;

import com.misara.cbb.data.history.HistoryDataReq;
import com.misara.cbb.dataquery.history.req.StatFormula;

import java.util.ArrayList;
import java.util.List;

public class AnalyzeDataReq extends HistoryDataReq {
    private List<StatFormula> stat;
    private List<String> groupBy = new ArrayList<>();
    private String having;

    public void addStat(StatFormula oneStat) {
        // The stat list is created on first use, so getStat returns null until addStat or setStat
        // runs, while groupBy starts as an empty list.
        if (this.stat == null) {
            this.stat = new ArrayList<>();
        }
        this.stat.add(oneStat);
    }

    public List<StatFormula> getStat() {
        return stat;
    }

    public List<String> getGroupBy() {
        return groupBy;
    }

    public String getHaving() {
        return having;
    }

    public void setStat(List<StatFormula> stat) {
        this.stat = stat;
    }

    public void setGroupBy(List<String> groupBy) {
        this.groupBy = groupBy;
    }

    public void setHaving(String having) {
        this.having = having;
    }
}
