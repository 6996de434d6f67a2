/*
 * Collects the state of one data pull: the selector type, a time window and period, the output
 * columns, inventory and data column lists, sort orders, a range, time intervals and a
 * SQLCondition. Most column lists grow through add methods that skip repeats, while the plain
 * setters replace whole lists. Period lengths come from the Period enum in milliseconds. When no
 * start or end time is set, the getters derive one from the current clock.
 */
package com.huawei.cbb.olap.dump.model;

import com.misara.cbb.common.util.NameUtil;
import com.misara.cbb.dataquery.history.req.ColumnType;
import com.misara.cbb.dataquery.history.req.Range;
import com.misara.cbb.dataquery.history.req.TimeInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectorBase {

    private static final long MILLIS_PER_SECOND = 1000;

    private String type;

    private List<TimeInterval> timeIntervals;

    private long startTime;

    private long endTime;

    private String period;

    /**
     * Set by setPeriod(double) or setPeriodInMillis; setPeriod(String) leaves it unchanged. While
     * it is 0, the time getters return the stored values.
     */
    private long periodInMillis;

    private String periodTimeLabel;

    private List<String> columns = new ArrayList<>();

    private Range range;

    private List<String> invtCols;

    private List<DataOrder> orders;

    private SQLCondition condition;

    private List<String> dataCols;

    public long getStartTime() {
        // A start time of zero or less is replaced by the current time rounded down to a whole
        // period. With periodInMillis 300000 and a clock of 1000123456, integer division gives
        // 3333 and the result is 999900000.
        if (startTime <= 0 && periodInMillis != 0) {
            long lTime = System.currentTimeMillis();
            return lTime / periodInMillis * periodInMillis;
        }
        return startTime;
    }

    public long getEndTime() {
        // Uses the same rounding as getStartTime, so an unset start and end read as the same
        // boundary when both are called within one period.
        if (endTime <= 0 && periodInMillis != 0) {
            long lTime = System.currentTimeMillis();
            return lTime / periodInMillis * periodInMillis;
        }
        return endTime;
    }

    public void setPeriod(String per) {
        this.period = per;
    }

    /**
     * Looks the number up through Period.valueOf, which treats -30 and -1 as 30-second and
     * 1-second flags, then stores the name, the label, and the length in seconds times 1000, so
     * 300 gives 300000 ms.
     */
    public void setPeriod(double period) {
        Period pe = Period.valueOf(period);
        this.period = pe.getPeriodName();
        this.periodInMillis = pe.getValue() * MILLIS_PER_SECOND;
        this.periodTimeLabel = pe.getTimeLabel();
        if (period == Period.SECOND_30_FLAG) {
            this.periodInMillis = Period.SECOND_30.getValue() * MILLIS_PER_SECOND;
        }
    }

    public void addColumn(String column) {
        if (!columns.contains(column)) {
            columns.add(column);
        }
    }

    public void clearColums() {
        columns.clear();
    }

    /**
     * Always converts the name through NameUtil, with no new-model check, unlike the Column
     * overload in Selector; orders equal to one already present are not added.
     */
    public void addOrder(String typeValue, DQColumn column) {
        List<DataOrder> orders = getOrders();
        if (orders == null) {
            orders = new ArrayList<>();
        }
        DataOrder order = new DataOrder();
        order.setType(typeValue);
        if (ColumnType.INVENTORY.sameAs(column.getType())) {
            order.setName(NameUtil.getInvColName(getType(), column.getName()));
        } else {
            order.setName(NameUtil.getDataColName(getType(), column.getName()));
        }
        if (!orders.contains(order)) {
            orders.add(order);
        }
        setOrders(orders);
    }

    /**
     * add property into invCols list
     * add property into columns list
     *
     * @param propertyId
     */
    public void addProperty(String propertyId) {
        // When none is set, getInvtCols hands back an immutable empty list, so a fresh list is
        // made in that case; otherwise the stored list is changed in place. A name new to invtCols
        // is also appended to columns, unlike with setInvtCols(String).
        List<String> invtCols = getInvtCols();
        if (invtCols == null || invtCols.isEmpty()) {
            invtCols = new ArrayList<>();
        }
        String name = NameUtil.getInvColName(getType(), propertyId);
        if (!invtCols.contains(name)) {
            invtCols.add(name);
            addColumn(name);
        }
        setInvtCols(invtCols);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTimeIntervals(List<TimeInterval> timeIntervals) {
        this.timeIntervals = timeIntervals;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPeriodInMillis(long periodInMillis) {
        this.periodInMillis = periodInMillis;
    }

    public void setPeriodTimeLabel(String periodTimeLabel) {
        this.periodTimeLabel = periodTimeLabel;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public String getType() {
        return type;
    }

    public List<TimeInterval> getTimeIntervals() {
        return timeIntervals;
    }

    public String getPeriod() {
        return period;
    }

    public long getPeriodInMillis() {
        return periodInMillis;
    }

    public String getPeriodTimeLabel() {
        return periodTimeLabel;
    }

    public List<String> getColumns() {
        return columns;
    }

    public Range getRange() {
        return range;
    }

    /**
     * Unlike the other addOrder overloads, this appends even when an equal order exists.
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
        // Returns the stored list itself, so callers can modify it; a null field reads as an
        // immutable empty list.
        if (invtCols == null) {
            return Collections.emptyList();
        }
        return invtCols;
    }

    public List<String> getDataCols() {
        if (dataCols == null) {
            return Collections.emptyList();
        }

        // Read-only view, unlike getInvtCols; changes go through addDataCol or setDataCols.
        return Collections.unmodifiableList(dataCols);
    }

    /**
     * 添加库存列
     *
     * @param property
     */
    public void setInvtCols(String property) {
        // Appends one name without repeats and creates the list on first use; the List overload
        // replaces the whole list instead.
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
