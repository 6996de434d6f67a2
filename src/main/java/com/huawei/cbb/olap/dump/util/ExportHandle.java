/*
 * Builds the string parameter maps sent to the dump service from a Selector. Both builders set the
 * time range, headFill, column filter, ordering and row filter. handleParam also adds format,
 * column aliases, groupBy and having, while handleExportParam fixes the format to CSV with a comma
 * delimiter.
 */
package com.huawei.cbb.olap.dump.util;

import com.huawei.bsp.deploy.util.StringUtil;
import com.huawei.cbb.olap.dump.model.DataOrder;
import com.huawei.cbb.olap.dump.model.Selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * export param handle
 *
 */

public final class ExportHandle {
    private static final String STR_COMMA = ",";

    private static final String GROUPBY = "groupBy";

    private ExportHandle() {
    }

    /**
     * handle the export selector
     * 
     * @param selector selector
     * @return map
     */
    public static Map<String, String> handleExportParam(Selector selector) {
        Map<String, String> requestMap = new HashMap<>();
        // The dataset name is built from the selector's type and period. For example, type "X"
        // with period 15 gives "tbl_data_res_X_15".
        requestMap.put("datasetName",
                new StringBuffer("tbl_data_res_").append(selector.getType()).append("_")
                        .append(selector.getPeriod())
                        .toString());
        requestMap.put("startTime", String.valueOf(selector.getStartTime()));
        requestMap.put("endTime", String.valueOf(selector.getEndTime()));
        requestMap.put("format", "csv");
        requestMap.put("delimiter", STR_COMMA);
        requestMap.put("headFill", "true");
        // Columns are joined with commas, and each "__time" is renamed to "time_id" for the dump
        // service.
        requestMap.put("columnsFilter",
                String.join(STR_COMMA, selector.getColumns()).replaceAll("__time", "time_id"));
        handleOrders(selector, requestMap);
        handleCondition(selector, requestMap);
        return requestMap;
    }

    private static void handleHaving(Selector selector, Map<String, String> requestMap) {
        // A having clause is only added when a groupBy entry is already in the map, so it must run
        // after handleGroupBy; without a groupBy, the having is dropped. For example, groupBy
        // "a,b" with having "sum(x)>1" becomes "a,b having sum(x)>1".
        if (StringUtils.isNotEmpty(selector.getHaving())
                && StringUtils.isNotEmpty(requestMap.get(GROUPBY))) {
            String groupBy = requestMap.get(GROUPBY);
            requestMap.put(GROUPBY, groupBy.concat(" having ").concat(selector.getHaving()));
        }
    }
    
    /**
     * handle param
     * 
     * @param selector selector
     * @param fileType fileType
     * @param total total
     * @param map map
     * @return map
     * 
     */
    public static Map<String, String> handleParam(Selector selector, String fileType, Long total,
            Map<String, String> map) {
        Map<String, String> requestMap = new HashMap<>();
        // Unlike handleExportParam, the dataset name here is the selector type on its own, without
        // a prefix or period.
        requestMap.put("datasetName", selector.getType());
        requestMap.put("startTime", String.valueOf(selector.getStartTime()));
        // The end time sent is one more than the selector's end time.
        requestMap.put("endTime", String.valueOf(selector.getEndTime() + 1));
        requestMap.put("headFill", "true");
        // With a null fileType no format key is set at all.
        if (fileType != null) {
            requestMap.put("format", fileType);
        }
        handleColumns(selector, map, requestMap);
        handleOrders(selector, requestMap);
        handleCondition(selector, requestMap);
        handleGroupBy(selector, requestMap);
        handleHaving(selector, requestMap);
        return requestMap;
    }

    private static void handleColumns(Selector selector, Map<String, String> map,
            Map<String, String> requestMap) {
        // An empty alias map sends all selected columns unchanged. A non-empty map switches to
        // alias mode, where only the aliased columns are sent.
        if (map.isEmpty()) {
            requestMap.put("columnsFilter",
                    String.join(STR_COMMA, selector.getColumns()).replaceAll("__time", "time_id"));
        } else {
            List<String> columnsFilter = new ArrayList<>();
            String columnStr =
                    String.join(STR_COMMA, selector.getColumns()).replaceAll("__time", "time_id");
            String[] columnArray = columnStr.split(STR_COMMA);
            List<String> columnList = Arrays.asList(columnArray);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Keys are matched after the "__time" rename, so the time column must be keyed as
                // "time_id". For example, columns [__time, c1] with map {time_id: T, c2: X} give
                // "time_id as T": c1 is dropped because it has no alias, and c2 is dropped because
                // it was not selected.
                if (columnList.contains(entry.getKey())) {
                    StringBuffer strBuffer = new StringBuffer();
                    strBuffer.append(entry.getKey()).append(" as ").append(entry.getValue());
                    columnsFilter.add(strBuffer.toString());
                }
            }
            // Entries appear in the map's iteration order, not in the selector's column order.
            requestMap.put("columnsFilter", StringUtil.join(columnsFilter, STR_COMMA));
        }
    }

    private static void handleGroupBy(Selector selector, Map<String, String> requestMap) {
        // Group-by columns get the same "__time" to "time_id" rename as the column filter.
        if (selector.getGroupBys() != null && !selector.getGroupBys().isEmpty()) {
            requestMap.put(GROUPBY,
                    String.join(STR_COMMA, selector.getGroupBys()).replaceAll("__time", "time_id"));
        }
    }

    private static void handleCondition(Selector selector, Map<String, String> requestMap) {
        if (selector.getCondition() != null) {
            // The rowsFilter is the condition's own string, passed on as is.
            requestMap.put("rowsFilter", selector.getCondition().getCondition());
        }
    }

    private static void handleOrders(Selector selector, Map<String, String> requestMap) {
        if (selector.getOrders() != null && !selector.getOrders().isEmpty()) {
            StringBuffer order = new StringBuffer();
            // Only the first order is used, written as its name, a space, then its type. Any
            // further orders are ignored.
            order.append(((DataOrder) selector.getOrders().get(0)).getName()).append(' ')
                    .append(((DataOrder) selector.getOrders().get(0)).getType());
            requestMap.put("orderBy", order.toString());
        }
    }
}
