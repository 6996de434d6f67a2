/*
 * Holds an inventory condition, a data condition, a joining operator and an extra condition as
 * strings; getCondition merges the first three into one filter string, while extCondition is only
 * stored and returned.
 */
package com.huawei.cbb.olap.dump.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.huawei.cbb.olap.dump.util.FilterConstruct;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SQLCondition {

    private String invtCondition;

    private String operator;

    private String dataCondition;

    private String extCondition;

    /**
     * Combining needs both parts and the operator: each part is wrapped in parentheses and passed
     * with the operator to FilterConstruct.constructFilter. If that is not the case, a set
     * inventory condition is returned as is and wins over a data condition, so an operator with
     * only one part is ignored. When nothing is set the result is an empty string.
     */
    public String getCondition() {
        // 综合条件
        if (invtCondition != null && operator != null && dataCondition != null) {
            return FilterConstruct.constructFilter("(".concat(invtCondition).concat(")"), operator,
                    "(".concat(dataCondition).concat(")"));
        } else if (invtCondition != null) {
            // 单独的库存条件
            return invtCondition;
        } else if (dataCondition != null) {// 单独的指标条件
            return dataCondition;
        } else {
            return "";
        }
    }

    public String getInvtCondition() {
        return invtCondition;
    }

    public String getOperator() {
        return operator;
    }

    public String getDataCondition() {
        return dataCondition;
    }

    public String getExtCondition() {
        return extCondition;
    }

    public void setInvtCondition(String invtCondition) {
        this.invtCondition = invtCondition;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setDataCondition(String dataCondition) {
        this.dataCondition = dataCondition;
    }

    public void setExtCondition(String extCondition) {
        this.extCondition = extCondition;
    }
}
