/*
 * Groups the row conditions of a request: an inventory and a data Condition joined by the operator
 * text, plus an extended condition. Any of them may be left null.
 */
package com.misara.cbb.dataquery.history.req;

/**
 * Row filter: an inventory, a data and an extended condition, the first two joined by the operator.
 */
public class Filter {
    private Condition invFilter;

    private Condition dataFilter;

    private Condition extFilter;

    /**
     * The join operator is held as free text and not checked here; the export tests use and or or.
     */
    private String operator;

    public Condition getInvFilter() {
        return invFilter;
    }

    public void setInvFilter(Condition invFilter) {
        this.invFilter = invFilter;
    }

    public Condition getDataFilter() {
        return dataFilter;
    }

    public void setDataFilter(Condition dataFilter) {
        this.dataFilter = dataFilter;
    }

    public Condition getExtFilter() {
        return extFilter;
    }

    public void setExtFilter(Condition extFilter) {
        this.extFilter = extFilter;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
