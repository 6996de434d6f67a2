package com.misara.cbb.dataquery.history.req;

import java.util.List;

/**
 * A condition: criteria names the expressions by id and joins them, such as c1 and (c2 or c3).
 */
public class Condition {
    private String criteria;

    private List<Expression> condList;

    public String getCriteria() {
        return criteria;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    public List<Expression> getCondList() {
        return condList;
    }

    public void setCondList(List<Expression> condList) {
        this.condList = condList;
    }
}
