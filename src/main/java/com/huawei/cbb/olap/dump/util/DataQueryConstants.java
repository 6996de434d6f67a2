/*
 * Shared string and number constants for building queries, checking them and running exports, with
 * no logic of its own.
 */
package com.huawei.cbb.olap.dump.util;

/**
 * my apm datafquery conts.
 */
public final class DataQueryConstants {
    /** Definition of left parenthesis. **/
    public static final String LEFT_PARENTHESIS = "(";

    /** Definition of right parenthesis. **/
    public static final String RIGHT_PARENTHESIS = ")";

    /** Definition of field insert_time_id. **/
    public static final String PROPERTY_NAME_INSERT_TIME_ID = "insert_time_id";

    /** Definition of field time_id. **/
    public static final String PROPERTY_NAME_TIME_ID = "time_id";

    /** Definition of field res_ins_id. **/
    public static final String PROPERTY_NAME_RES_INS_ID = "res_ins_id";

    /** Definition of query row ID. **/
    public static final String PROPERTY_NAME_ROWID = "row_id";

    /** Definition of field __time. **/
    public static final String PROPERTY_NAME_TIME = "__time";

    /** Definition of greater than symbol. **/
    public static final String GREATER_THAN_SYMBOL = ">";

    /**
     * Lower-case keyword for joining SQL conditions.
     */
    public static final String SQL_AND_SYMBOL = "and";

    /** Definition of asc order. **/
    public static final String SQL_ODERBY_ASC = "ASC";

    /**
     * Named integers 0, 1, 100 and -1.
     */
    public static final int OLAP_ZERO = 0;

    public static final int OLAP_ONE = 1;

    public static final int OLAP_HUNDRED = 100;

    public static final int OLAP_NEGATIVE_ONE = -1;

    /**
     * Largest range total accepted by DataQueryUtil.verifyRange; the check includes this value, so
     * 3000 passes and 3001 fails.
     */
    public static final int QUERY_MAXINUM_VALUE = 3000;

    /**
     * Smallest range total accepted by verifyRange; 1 passes and 0 fails.
     */
    public static final int QUERY_MININUM_VALUE = 1;

    /**
     * processAggregate matches this text anywhere in a formula, in lower case.
     */
    public static final String SQL_AVG_SYMBOL = "avg";

    public static final String SQL_SUM_SYMBOL = "sum";

    public static final String SQL_MIN_SYMBOL = "min";

    public static final String SQL_MAX_SYMBOL = "max";

    public static final String SQL_COUNT_SYMBOL = "count";

    public static final String SQL_TIME_CAST_SYMBOL = "cast";

    public static final String SQL_TIME_AS_SYMBOL = "as";

    public static final String SQL_TIME_BIGINT_SYMBOL = "bigint";

    public static final String SQL_BLANK_SYMBOL = " ";

    public static final String UNDERLINE_SYMBOL = "_";

    /**
     * A double -1 marker.
     */
    public static final double INVALID_VALUE = -1D;

    /**
     * Five distinct type codes, numbered 1 to 5.
     */
    public static final int INV_TYPE = 1;

    public static final int DATA_TYPE = 2;

    public static final int FORMULA_AND_OTHER_TYPE = 3;

    public static final int INV_TIME_TYPE = 4;

    public static final int DATA_TIME_TYPE = 5;

    /**
     * Lower and upper thread counts, plus a matching time value, for total-count queries.
     */
    public static final int MIN_TOTAL_QUERY_THREAD_COUNT = 10;

    public static final int MAX_TOTAL_QUERY_THREAD_COUNT = 20;

    public static final int TOTAL_QUERY_THREAD_OVER_TIME = 20;

    /**
     * Table name prefix; underscores join the parts.
     */
    public static final String TBL_NAME_PREFIX = "tbl_data_res_";

    /**
     * Export file format and the field separator used inside it.
     */
    public static final String EXPROT_FORMAT = "csv";

    public static final String EXPROT_DELIMITER = ",";

    public static final Long TOATL = 1000L;

    /**
     * The class holds only constants, so it cannot be instantiated.
     */
    private DataQueryConstants() {
    }
}
