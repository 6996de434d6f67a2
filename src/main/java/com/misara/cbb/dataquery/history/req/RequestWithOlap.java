/*
 * Adds to Request the aggregate formulas and a having clause held as raw text, such as avg(cpu) >
 * 20; nothing here checks either.
 */
package com.misara.cbb.dataquery.history.req;

import java.util.List;

/**
 * Query request with aggregate formulas and a having clause.
 */
public class RequestWithOlap extends Request {
    private List<StatFormula> stat;

    private String having;

    public List<StatFormula> getStat() {
        return stat;
    }

    public void setStat(List<StatFormula> stat) {
        this.stat = stat;
    }

    public String getHaving() {
        return having;
    }

    public void setHaving(String having) {
        this.having = having;
    }
}
