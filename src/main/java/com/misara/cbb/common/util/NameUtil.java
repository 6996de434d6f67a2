package com.misara.cbb.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Column names of the old-model period tables: an inventory column is r&lt;type&gt;_p&lt;id&gt;, a data
 * column r&lt;type&gt;_i&lt;id&gt;. A name that is not a numeric id (res_ins_id, __time, a new-model
 * column) is kept as it is.
 */
public final class NameUtil {
    private static final Pattern NUMERIC = Pattern.compile("\\d+");

    private static final Pattern INV_COL = Pattern.compile("[rR](\\d+)_[pP](\\d+)");

    private static final Pattern DATA_COL = Pattern.compile("[rR](\\d+)_[iI](\\d+)");

    private NameUtil() {
    }

    /**
     * Inventory column name of a property id, such as r1120_p1015 for type 1120 and id 1015.
     *
     * @param type the type id
     * @param id   the property id
     * @return the column name, or id itself when it is not numeric
     */
    public static String getInvColName(String type, String id) {
        return colName(type, id, "_p");
    }

    /**
     * Data column name of an indicator id, such as r1120_i1001 for type 1120 and id 1001.
     *
     * @param type the type id
     * @param id   the indicator id
     * @return the column name, or id itself when it is not numeric
     */
    public static String getDataColName(String type, String id) {
        return colName(type, id, "_i");
    }

    /**
     * Splits an inventory column name.
     *
     * @param col the column name, such as r1120_p1015
     * @return type id and property id, or null when col is not an inventory column name
     */
    public static String[] parseInvColName(String col) {
        return parse(INV_COL, col);
    }

    /**
     * Splits a data column name.
     *
     * @param col the column name, such as r1120_i1001
     * @return type id and indicator id, or null when col is not a data column name
     */
    public static String[] parseDataColName(String col) {
        return parse(DATA_COL, col);
    }

    private static String colName(String type, String id, String kind) {
        if (id == null || !NUMERIC.matcher(id).matches()) {
            return id;
        }
        return "r" + type + kind + id;
    }

    private static String[] parse(Pattern pattern, String col) {
        if (col == null) {
            return null;
        }
        Matcher matcher = pattern.matcher(col);
        return matcher.matches() ? new String[] {matcher.group(1), matcher.group(2)} : null;
    }
}
