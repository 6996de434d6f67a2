package com.huawei.cbb.olap.dump.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectorBases {
    private List<String> invtCols;

    private List<DataOrder> orders;

    private SQLCondition condition;

    private List<String> dataCols;

    /**
     * Unlike the subclass overloads, this appends even when an equal order exists.
     */
    public void addOrder(String typeInfo, String name) {
        if (orders == null) {
            orders = new ArrayList<>();
        }
        DataOrder order = new DataOrder();
        order.setType(typeInfo);
        order.setName(name);
        orders.add(order);
    }

    /**
     * 获取库存列
     *
     * @return
     */
    public List<String> getInvtCols() {
        // Never null. The stored list itself is returned, so callers can modify it, but the empty
        // fallback is immutable.
        if (invtCols == null) {
            return Collections.emptyList();
        }
        return invtCols;
    }

    /**
     * Returns a read-only view; use addDataCol to change the list.
     */
    public List<String> getDataCols() {
        if (dataCols == null) {
            return Collections.emptyList();
        }

        return Collections.unmodifiableList(dataCols);
    }

    /**
     * 添加库存列
     *
     * @param property
     */
    public void setInvtCols(String property) {
        // Appends one column, creating the list on first use and skipping duplicates.
        if (invtCols == null) {
            invtCols = new ArrayList<>();
        }
        if (!invtCols.contains(property)) {
            invtCols.add(property);
        }
    }

    /**
     * 设置库存列
     *
     * @param invtCols
     */
    public void setInvtCols(List<String> invtCols) {
        this.invtCols = invtCols;
    }

    protected void addDataCol(String name) {
        if (dataCols == null) {
            dataCols = new ArrayList<>();
        }

        if (!dataCols.contains(name)) {
            dataCols.add(name);
        }
    }

    public List<DataOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<DataOrder> orders) {
        this.orders = orders;
    }

    public SQLCondition getCondition() {
        return condition;
    }

    public void setCondition(SQLCondition condition) {
        this.condition = condition;
    }

    public void setDataCols(List<String> dataCols) {
        this.dataCols = dataCols;
    }
}
