/*
 * Builds one parenthesised SQL condition string from a column, an operator and a value.
 * constructFilter handles columns ending in p1105 itself and passes every other column to
 * constructOperator, which picks a builder by the lower-cased operator name. All named operators
 * except in_list double the quotation marks inside the value, and the like-based ones also escape
 * _ and % with a backslash plus an escape clause. Unknown operators are written through as given;
 * a FALLBACK_LIST column is cast to double and its value is stripped of quotes when the operator
 * is one of the signs in opList.
 */
package com.huawei.cbb.olap.dump.util;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 该类用于过滤构造。
 * 
 *
 */
public final class FilterConstruct {
    
    private static final Logger LOGGER = OssLogFactory.getLog(FilterConstruct.class);
   
    /**
     * OPERATOR_EQUAL for filtering.
     */
    private static final String OPERATOR_EQUAL = "equal";
    
    /**
     * OPERATOR_LESS_THAN for filtering.
     */
    private static final String OPERATOR_LESS_THAN = "less_than";
    
    /**
     * OPERATOR_GREATER_THAN for filtering.
     */
    private static final String OPERATOR_GREATER_THAN = "greater_than";
    
    /**
     * OPERATOR_IS_MISSING for filtering.
     */
    private static final String OPERATOR_IS_MISSING = "is_missing";
    
    /**
     * OPERATOR_BEGINS_WITH for filtering.
     */
    private static final String OPERATOR_BEGINS_WITH = "begins_with";
    
    /**
     * OPERATOR_ENDS_WITH for filtering.
     */
    private static final String OPERATOR_ENDS_WITH = "ends_with";
    
    /**
     * OPERATOR_PARTIAL for filtering.
     */
    private static final String OPERATOR_PARTIAL = "partial";
    
    /**
     * OPERATOR_EXACT for filtering.
     */
    private static final String OPERATOR_EXACT = "exact";
    

    
    /**
     * OPERATOR_IN_LIST for filtering.
     */
    private static final String OPERATOR_IN_LIST = "in_list";
    
    /**
     * QUOTATION for filtering.
     */
    private static final String QUOTATION = "'";
    
    /**
     * ESCAPE for filtering.
     */
    private static final String ESCAPE = "\\";
    
    /**
     * LIKE for filtering.
     */
    private static final String LIKE = "like";
    
    /**
     * Columns matched exactly and case-sensitively by isDimension. Only these get the double cast
     * and quote stripping in the default builder.
     */
    private static final List<String> FALLBACK_LIST = new ArrayList<>();
    
    static {
        FALLBACK_LIST.add("r1120_p1015");
        FALLBACK_LIST.add("r2081_p1213");
        FALLBACK_LIST.add("r2081_p1214");
        FALLBACK_LIST.add("r2081_p1215");
        FALLBACK_LIST.add("r2081_p1216");
        FALLBACK_LIST.add("r1060_p1012");
        FALLBACK_LIST.add("r1060_p1017");
        FALLBACK_LIST.add("r1060_p1018");
        FALLBACK_LIST.add("r1060_p1020");
        FALLBACK_LIST.add("r1060_p1021");
    }
    
    /**
     * Comparison signs matched exactly by isDimension. like and the named operators are not in
     * this list.
     */
    private static List<String> opList = new ArrayList<>();
    static {
        opList.add(">");
        opList.add("<");
        opList.add("=");
        opList.add("!=");
        opList.add(">=");
        opList.add("<=");
    }
    
    private FilterConstruct() {
    }
    /**
     * 该方法根据条件构造过滤规则。
     * 
     * @param column
     *            列名
     * @param operator
     *            操作符
     * @param value
     *            过滤值
     * @return 过滤条件字符串
     */
    public static String constructFilter(String column, String operator, String value) {
        StringBuffer sb = new StringBuffer();
        // The suffix test ignores case; the matched column itself is written as given.
        if (column.toLowerCase(Locale.ENGLISH).endsWith("p1105")) {
            // 对于1105特殊处理。
            String newValue;
            // Keywords are tested in this order, so a value containing both mobilecarrier and wan
            // maps to 2.
            if (value.contains("mobilecarrier")) {
                newValue = "2";
            } else if (value.contains("metro")) {
                newValue = "4";
            } else if (value.contains("wan")) {
                newValue = "8";
            } else if (value.contains("leasedLine")) {
                newValue = "16";
            } else {
                newValue = null;
            }
            // Without a keyword, the value itself, with its quotes removed, must be an integer.
            if (newValue == null) {
                newValue = value.replace(QUOTATION, "");
            } else {
                newValue = newValue.replace(QUOTATION, "");
            }
            if (SQLUtil.isIntNum(newValue)) {
                // Example: the value 'metro' gives newValue 4 and filterNum 8, producing
                // (mod(cast(col as integer),8)>=4).
                int filterNum = Integer.parseInt(newValue) * 2;
                sb.append("(mod(cast(").append(column).append(" as integer),").append(filterNum).append(")>=")
                    .append(newValue).append(')');
            } else {
                // A non-integer leaves the buffer empty, so constructFilter returns an empty
                // string.
                LOGGER.error("the value of 1105 is illeagal 1105 must be int,1105 is {}", newValue);
            }
        } else {
            constructOperator(sb, value, operator, column);
        }
        return sb.toString();
    }
    private static void constructOperator(StringBuffer sb, String value, String operator, String column) {
        // Lower-casing with the English locale makes EQUAL and equal take the same branch.
        // Unmatched operators, including signs such as >, go to the default builder.
        switch (operator.toLowerCase(Locale.ENGLISH)) {
            case OPERATOR_EQUAL:
            case OPERATOR_EXACT:
                constructOperatorForEqualAndExact(sb, value, column);
                break;
            case OPERATOR_LESS_THAN:
                constructOperatorForLessThan(sb, value, column);
                break;
            case OPERATOR_GREATER_THAN:
                constructOperatorForGreaterThan(sb, value, column);
                break;
            case OPERATOR_IS_MISSING:
                constructOperatorForIsMissing(sb, value, column);
                break;
            case OPERATOR_BEGINS_WITH:
                constructOperatorForBeginWith(sb, value, column);
                break;
            case OPERATOR_ENDS_WITH:
                constructOperatorForEndsWith(sb, value, column);
                break;
            case OPERATOR_PARTIAL:
                constructOperatorForPartial(sb, value, column);
                break;
               
            case OPERATOR_IN_LIST:
                constructOperatorForIn(sb, value, column);
                break;
             
            default:
                constructOperatorForDefault(sb, value, operator, column);
                break;
        }
    }
    
    private static void constructOperatorForPartial(StringBuffer sb, String value, String column) {
        // Example: ab gives (col like '%ab%'), and a_b gives (col like '%a\_b%' escape '\').
        sb.append('(').append(column).append(' ').append(LIKE).append(' ').append(QUOTATION).append('%')
            .append(wildcardDeal(escapeQuotation(value), "%'")).append(')');
    }
    
    private static void constructOperatorForEndsWith(StringBuffer sb, String value, String column) {
        // Example: ab gives (col like '%ab').
        sb.append('(').append(column).append(' ').append(LIKE).append(' ').append(QUOTATION).append('%')
            .append(wildcardDeal(escapeQuotation(value), QUOTATION)).append(')');
    }
    private static void constructOperatorForBeginWith(StringBuffer sb, String value, String column) {
        // Example: ab gives (col like 'ab%').
        sb.append('(').append(column).append(' ').append(LIKE).append(' ').append(QUOTATION)
            .append(wildcardDeal(escapeQuotation(value), "%'")).append(')');
    }
    private static void constructOperatorForIsMissing(StringBuffer sb, String value, String column) {
        // is_missing is written as an inequality, e.g. x gives (col != 'x').
        sb.append('(').append(column).append(" != ").append(QUOTATION).append(escapeQuotation(value)).append(QUOTATION)
            .append(')');
    }
    private static void constructOperatorForGreaterThan(StringBuffer sb, String value, String column) {
        sb.append('(').append(column).append(" > ").append(QUOTATION).append(escapeQuotation(value)).append(QUOTATION)
            .append(')');
    }
    private static void constructOperatorForLessThan(StringBuffer sb, String value, String column) {
        sb.append('(').append(column).append(" < ").append(QUOTATION).append(escapeQuotation(value)).append(QUOTATION)
            .append(')');
    }
    private static void constructOperatorForEqualAndExact(StringBuffer sb, String value, String column) {
        sb.append('(').append(column).append(" = ");
        // A value that already opens with a quotation mark supplies its own. Both O'Neil and
        // 'O'Neil' give (col = 'O''Neil').
        if (!value.startsWith(QUOTATION)) {
            sb.append('\'');
        }
        // A quotation mark inside the value is doubled; one that opens or closes it is kept.
        int start = value.startsWith(QUOTATION) ? 1 : 0;
        // Math.max stops end from falling below start for a lone quotation mark, which would make
        // substring throw.
        int end = Math.max(start, value.endsWith(QUOTATION) ? value.length() - 1 : value.length());
        sb.append(value, 0, start).append(escapeQuotation(value.substring(start, end))).append(value.substring(end));
        if (!value.endsWith(QUOTATION)) {
            sb.append('\'');
        }
        sb.append(')');
    }
    
    private static void constructOperatorForIn(StringBuffer sb, String value, String column) {
        // The value is inserted as given, with no doubling of quotation marks: a gives (col in
        // ('a')), 'a','b' gives (col in ('a','b')), and a value already in brackets only gets the
        // outer bracket.
        sb.append('(').append(column).append(" in ");
        if (!value.startsWith("(")) {
            sb.append('(');
            if (!value.startsWith(QUOTATION)) {
                sb.append('\'');
            }
        }
        sb.append(value);
        if (!value.startsWith("(")) {
            if (!value.endsWith(QUOTATION)) {
                sb.append('\'');
            }
            sb.append(')');
        }
        sb.append(')');
    }
    
    private static void constructOperatorForDefault(StringBuffer sb, String value, String operator, String column) {
        // The operator is written in its original case, unlike the lower-cased switch test.
        sb.append('(').append(dealFallBack(column, operator)).append(' ').append(operator).append(' ');
        // For like, the value is taken to carry two marker characters at each end. Example:
        // '%a_b%' has the inner part a_b escaped, giving (col like '%a\_b%' escape '\'). Shorter
        // values, and ones whose inner part has no _ or %, are written unchanged.
        if (LIKE.equalsIgnoreCase(operator) && value.length() >= 4) {
            String tempvalue = value.substring(2, value.length() - 2);
            if (tempvalue.contains("_") || tempvalue.contains("%")) {
                sb.append(value.charAt(0));
                sb.append(value.charAt(1));
                String endValue = value.substring(value.length() - 2, value.length());
                sb.append(wildcardDeal(tempvalue, endValue));
            } else {
                sb.append(value);
            }
            
        } else {
            //对参数去掉那些单引号。
            if (isDimension(column, operator)) {
                sb.append(value.replaceAll("'", ""));
            } else {
                sb.append(value);
            }
        }
        sb.append(')');
    }
    
    private static String wildcardDeal(String value, String endValue) {
        if (value.contains("_") || value.contains("%")) {
            StringBuffer sb = new StringBuffer();
            // Each _ and % becomes \_ and \%, and the escape clause names the backslash. endValue
            // goes before the clause so that it stays inside the string literal.
            sb.append(value.replaceAll("_", "\\\\_").replaceAll("%", "\\\\%")).append(endValue).append(" escape ")
                .append(QUOTATION).append(ESCAPE).append(QUOTATION);
            return sb.toString();
        } else {
            return value.concat(endValue);
        }
        
    }

    /**
     * Doubles each quotation mark, so that the value stays inside its SQL string literal.
     */
    private static String escapeQuotation(String value) {
        return value.replace(QUOTATION, "''");
    }

    private static String dealFallBack(String column, String operator) {
        if (isDimension(column, operator)) {
            StringBuffer sb = new StringBuffer();
            sb.append("cast( ").append(column).append(" as double)");
            return sb.toString();
        }
        return column;
    }

    /**
     * isDimension 判断列是否在回退列表中且操作符为比较操作符（> < = != >= <=）。
     * 
     * @param column
     *            列
     * @param operator
     *            操作符
     * @return boolen
     */
    private static boolean isDimension(String column, String operator) {
     // 类型转换。
        if (FALLBACK_LIST.contains(column) && opList.contains(operator)) {
            return true;
        }
       
        return false;
    }
}
