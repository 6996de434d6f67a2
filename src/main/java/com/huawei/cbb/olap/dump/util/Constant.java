/*
 * Holds fixed sets of filter operator keywords and column names, filled once when the class loads.
 * Every getter returns the live set itself, not a copy. The "in" set and the "is" set each hold
 * only entries that also appear in the compare set.
 */
package com.huawei.cbb.olap.dump.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Constants Respository.
 */
public final class Constant {
    private static final String LIKE = "like";

    /**
     * Joining words between conditions: "and" and "or".
     */
    private static final Set<String> LOGICAL_OPERATOR = new HashSet<String>();

    /**
     * Every comparison keyword, both the symbolic and the word forms, including all entries of the
     * "in" and "is" sets.
     */
    private static final Set<String> COMPARE_OPERATOR = new HashSet<String>();

    /**
     * The list-membership subset of the compare operators.
     */
    private static final Set<String> COMPARE_IN_OPERATOR = new HashSet<String>();

    /**
     * Column names gathered under one string-property set.
     */
    private static final Set<String> COLUMN_STR_PROPERTY = new HashSet<String>();

    /**
     * The "is" / "is not" subset of the compare operators.
     */
    private static final Set<String> COMPARE_IS_OPERATOR = new HashSet<String>();

    /**
     * The class holds only static members, so it cannot be instantiated.
     */
    private Constant() {
    }

    static {
        LOGICAL_OPERATOR.add("and");
        LOGICAL_OPERATOR.add("or");
        COMPARE_OPERATOR.add(">");
        COMPARE_OPERATOR.add(">=");
        COMPARE_OPERATOR.add("<");
        COMPARE_OPERATOR.add("<=");
        COMPARE_OPERATOR.add("=");
        COMPARE_OPERATOR.add("!=");
        COMPARE_OPERATOR.add("in");
        COMPARE_OPERATOR.add(LIKE);
        COMPARE_OPERATOR.add("not in");
        COMPARE_OPERATOR.add("in_list");
        COMPARE_OPERATOR.add("not like");
        COMPARE_OPERATOR.add("is");
        COMPARE_OPERATOR.add("is not");
        COMPARE_OPERATOR.add("similar to");
        COMPARE_OPERATOR.add("equal");
        COMPARE_OPERATOR.add("less_than");
        COMPARE_OPERATOR.add("greater_than");
        COMPARE_OPERATOR.add("is_missing");
        COMPARE_OPERATOR.add("begins_with");
        COMPARE_OPERATOR.add("ends_with");
        COMPARE_OPERATOR.add("partial");
        COMPARE_OPERATOR.add("exact");
        COMPARE_OPERATOR.add("numeric_equal");
        COMPARE_OPERATOR.add("numeric_greater_than");
        COMPARE_OPERATOR.add("numeric_less_than");

        COMPARE_IN_OPERATOR.add("in");
        COMPARE_IN_OPERATOR.add("not in");
        COMPARE_IN_OPERATOR.add("in_list");

        COMPARE_IS_OPERATOR.add("is");
        COMPARE_IS_OPERATOR.add("is not");

        COLUMN_STR_PROPERTY.add("res_ins_id");
        COLUMN_STR_PROPERTY.add("begin_time");
        COLUMN_STR_PROPERTY.add("end_time");
        COLUMN_STR_PROPERTY.add("update_time");
        COLUMN_STR_PROPERTY.add("status");
        COLUMN_STR_PROPERTY.add("__time");
        COLUMN_STR_PROPERTY.add("time_id");
        COLUMN_STR_PROPERTY.add("period");
    }

    public static Set<String> getLogicalOperator() {
        return LOGICAL_OPERATOR;
    }

    public static Set<String> getCompareOperator() {
        return COMPARE_OPERATOR;
    }

    public static Set<String> getCompareInOperator() {
        return COMPARE_IN_OPERATOR;
    }

    public static Set<String> getColumnStrProperty() {
        return COLUMN_STR_PROPERTY;
    }

    public static Set<String> getCompareIsOperator() {
        return COMPARE_IS_OPERATOR;
    }
}
