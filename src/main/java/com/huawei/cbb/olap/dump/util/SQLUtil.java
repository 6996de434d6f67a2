/*
 * Static checks that classify one SQL-like token as an integer, number, quoted literal, word or
 * operator, plus null-tolerant emptiness tests for collections. Each check matches the whole
 * string against a regex or lowercases it and looks it up in an operator collection from Constant.
 */
package com.huawei.cbb.olap.dump.util;

import java.text.Normalizer;
import java.util.Collection;
import java.util.Locale;

public final class SQLUtil {
    /**
     * A whole value in single quotes with no quote inside: 'abc' passes, 'it''s' does not.
     */
    private static final String REGEX_NO_QUOTATION_MARKS = "'[^']*'";

    /*
     * Optionally signed number with an optional decimal point, or a run of digits and underscores
     */
    private static final String REGEX_ANY_NUM = "-{0,1}(\\d+\\.{0,1}\\d*)|(\\d*\\.{0,1}\\d+)|([0-9_]*)";
    private static final String REGEX_INT_NUM = "\\d+";
    /**
     * Two or more word characters with at most one plus between them: ab and a+b pass, x fails.
     */
    private static final String REGEX_CHARS = "\\w+[\\+]{0,1}\\w+";

    private SQLUtil() {
    }

    public static boolean isIntNum(String value) {
        if(value!=null){
            Normalizer.normalize( value, Normalizer.Form.NFKC);
        }
        return value != null && value.matches(REGEX_INT_NUM);
    }

    /**
     * matches needs the whole string to fit one alternative: -3.5 and .5 pass, so do 1_000 and the
     * empty string, but -.5 fails.
     */
    public static boolean isNum(String value) {
        if(value!=null){
            Normalizer.normalize( value, Normalizer.Form.NFKC);
        }
        return value != null && value.matches(REGEX_ANY_NUM);
    }

    public static boolean isSQLStr(String value) {
        if(value!=null){
            Normalizer.normalize( value, Normalizer.Form.NFKC);
        }
        return value != null && value.matches(REGEX_NO_QUOTATION_MARKS);
    }

    public static boolean isChars(String value) {
        if(value!=null){
            Normalizer.normalize( value, Normalizer.Form.NFKC);
        }
        // Unlike the numeric checks, null counts as valid here.
        return value == null || value.matches(REGEX_CHARS);
    }

    public static boolean isLogicalOpr(String value) {
        if(value!=null){
            Normalizer.normalize( value, Normalizer.Form.NFKC);
        }
        // Locale.ENGLISH keeps lowercasing independent of the default locale; null is accepted.
        return value == null || Constant.getLogicalOperator().contains(value.toLowerCase(Locale.ENGLISH));
    }

    public static boolean isCompareOpr(String value) {
        if(value!=null){
            Normalizer.normalize( value, Normalizer.Form.NFKC);
        }
        return value != null && Constant.getCompareOperator().contains(value.toLowerCase(Locale.ENGLISH));
    }

    public static boolean isInOpr(String value) {
        if(value!=null){
            Normalizer.normalize( value, Normalizer.Form.NFKC);
        }
        return value != null && Constant.getCompareInOperator().contains(value.toLowerCase(Locale.ENGLISH));
    }

    public static boolean isIsOpr(String value) {
        if(value!=null){
            Normalizer.normalize( value, Normalizer.Form.NFKC);
        }
        return value != null && Constant.getCompareIsOperator().contains(value.toLowerCase(Locale.ENGLISH));
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isEmpty(Collection<?> list) {
        // Null counts as empty.
        return list == null || list.isEmpty();
    }
}
