/*
 * Pairs an aggregate formula, such as avg(cpu), with the name its result is selected under; both
 * are plain text.
 */
package com.misara.cbb.dataquery.history.req;

/**
 * An aggregate formula, selected as name.
 */
public class StatFormula {
    private String name;

    private String formula;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }
}
