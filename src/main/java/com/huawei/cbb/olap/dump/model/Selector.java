/*
 * Adds to SelectorBase a group-by list, a having string, and a flag that chooses between raw names
 * and NameUtil-converted names, plus three shared column-name constants. Subclasses supply
 * addIndicator, and OlapSelector reads groupBys directly through the protected field.
 */
package com.huawei.cbb.olap.dump.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.misara.cbb.common.util.NameUtil;
import com.misara.cbb.dataquery.history.req.Column;
import com.misara.cbb.dataquery.history.req.ColumnType;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据拉取语句选择器，用于dump数据。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Selector extends SelectorBase {

    public static final String RES_ID = "res_ins_id";

    public static final String TIME_ID = "time_id";

    public static final String INSERT_TIME_ID = "insert_time_id";

    /**
     * Null until the first addGroupBy or setGroupBys call; addGroupBy keeps entries unique in
     * insertion order.
     */
    protected List<String> groupBys;

    private boolean newModel;

    private String having;

    public void addGroupBy(String group) {
        if (groupBys == null) {
            groupBys = new ArrayList<>();
        }
        if (!groupBys.contains(group)) {
            groupBys.add(group);
        }
    }

    /**
     * 添加指标
     *
     * @param ind 指标名称
     */
    public abstract void addIndicator(String ind);

    /**
     * Inventory columns and all other column types take different NameUtil conversions with the
     * selector's type, unless the new model is on, in which case the name is used as is. An order
     * already present by DataOrder equality is not added again. The list is stored back through
     * setOrders, so a list created here is kept.
     */
    public void addOrder(String typeValue, Column column) {
        List<DataOrder> orders = getOrders();
        if (orders == null) {
            orders = new ArrayList<>();
        }
        DataOrder order = new DataOrder();
        order.setType(typeValue);
        if (ColumnType.INVENTORY.sameAs(column.getType())) {
            String invName = isNewModel() ? column.getName() : NameUtil.getInvColName(getType(), column.getName());
            order.setName(invName);
        } else {
            String dataName = isNewModel() ? column.getName() : NameUtil.getDataColName(getType(), column.getName());
            order.setName(dataName);
        }
        if (!orders.contains(order)) {
            orders.add(order);
        }
        setOrders(orders);
    }

    public List<String> getGroupBys() {
        return groupBys;
    }

    public boolean isNewModel() {
        return newModel;
    }

    public String getHaving() {
        return having;
    }

    public void setGroupBys(List<String> groupBys) {
        this.groupBys = groupBys;
    }

    public void setNewModel(boolean newModel) {
        this.newModel = newModel;
    }

    public void setHaving(String having) {
        this.having = having;
    }
}
