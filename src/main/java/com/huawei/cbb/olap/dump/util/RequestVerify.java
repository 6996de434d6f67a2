/*
 * Checks a history query Request before it is turned into SQL and throws a ServiceException with a
 * logged message at the first violation. verifyReq checks in turn the type id, properties,
 * indicators, filter conditions and order. In the old model ids must be integers by
 * SQLUtil.isIntNum, and in the new model they must pass SQLUtil.isChars, with fixed column names
 * allowed as exceptions. Each filter condition's criteria string is split into tokens, and
 * verifyExpression must account for every non-operator token with an expression id while it checks
 * each expression's name, operator and value. IN lists are split by InParser and bounded in size.
 */
package com.huawei.cbb.olap.dump.util;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.dataquery.history.req.Column;
import com.misara.cbb.dataquery.history.req.ColumnType;
import com.misara.cbb.dataquery.history.req.Condition;
import com.misara.cbb.dataquery.history.req.Expression;
import com.misara.cbb.dataquery.history.req.Filter;
import com.misara.cbb.dataquery.history.req.Order;
import com.misara.cbb.dataquery.history.req.Request;

import java.text.Normalizer;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class RequestVerify {
    private static final Logger LOGGER = OssLogFactory.getLog(RequestVerify.class);
    private static final String ERR_MSG_FORMAT_UNIVERSAL = "The %s (%s) is illegal, it must be chars";
    private static final String ERR_MSG_FORMAT = "The %s (%s) is illegal, it must be number";
    private static final String ERR_NULL_MSG_FORMAT = "The %s is null, it must be not null";
    private static final String OPERATOR = "operator";
    /**
     * Splits on tab, space, '(' and ')'. Consecutive separators yield empty tokens, which
     * verifyCondition skips.
     */
    private static final String REGEX_CRITERIA_SPLIT = "\t| |\\(|\\)";

    private static final String NULL_VALUE = "null";
    private static final String CRITERIA_VALUE = "criteria";
    /**
     * Column names accepted as properties even when they fail the id check of the current model.
     * They are matched with exact case.
     */
    private static final Set<String> COLUMN_STR_PROPERTY = new HashSet<>();
    /**
     * Largest number of elements an IN list may have.
     */
    private static final int FIVEHUNDRED_VALUE = 500;

    static {
        COLUMN_STR_PROPERTY.add("res_ins_id");
        COLUMN_STR_PROPERTY.add("begin_time");
        COLUMN_STR_PROPERTY.add("end_time");
        COLUMN_STR_PROPERTY.add("update_time");
        COLUMN_STR_PROPERTY.add("status");
        COLUMN_STR_PROPERTY.add("__time");
        COLUMN_STR_PROPERTY.add("time_id");
    }

    private RequestVerify() { }

    /**
     * Stops at the first failing check. verifyOrder is public and can also be called on its own.
     */
    public static void verifyReq(Request req) throws ServiceException {
        verifyType(req);
        verifyProp(req);
        verifyIndi(req);
        verifyFilter(req);
        verifyOrder(req.getOrder());
    }

    private static void verifyType(Request req) throws ServiceException {
        // The old model addresses types by numeric id, and the new model by a name that must pass
        // isChars.
        if (!req.isNewModel()) {
            if (!SQLUtil.isIntNum(req.getType())) {
                String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT, "type id",
                        req.getType());
                LOGGER.error(err);
                throw new ServiceException(err);
            }
        } else {
            if (!SQLUtil.isChars(req.getType())) {
                String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT_UNIVERSAL, "type id",
                        req.getType());
                LOGGER.error(err);
                throw new ServiceException(err);
            }
        }
    }

    private static void verifyProp(Request req) throws ServiceException {
        List<String> propLst = req.getProperties();
        // A null list passes. Each entry is checked against the same per-model rule as the type,
        // with the COLUMN_STR_PROPERTY names also allowed.
        if (propLst != null) {
            for (String prop : propLst) {
                if (!req.isNewModel()) {
                    if (!SQLUtil.isIntNum(prop) && !COLUMN_STR_PROPERTY.contains(prop)) {
                        String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT, "property id", prop);
                        LOGGER.error(err);
                        throw new ServiceException(err);
                    }
                } else {
                    if (!SQLUtil.isChars(prop) && !COLUMN_STR_PROPERTY.contains(prop)) {
                        String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT_UNIVERSAL, "property id", prop);
                        LOGGER.error(err);
                        throw new ServiceException(err);
                    }
                }
            }
        }
    }

    private static void verifyIndi(Request req) throws ServiceException {
        List<String> indLst = req.getIndicators();
        // Indicators get the per-model rule with no named exceptions.
        if (indLst != null) {
            for (String ind : indLst) {
                if (!req.isNewModel()) {
                    if (!SQLUtil.isIntNum(ind)) {
                        String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT, "indicator id", ind);
                        LOGGER.error(err);
                        throw new ServiceException(err);
                    }
                } else {
                    if (!SQLUtil.isChars(ind)) {
                        String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT_UNIVERSAL, "indicator id", ind);
                        LOGGER.error(err);
                        throw new ServiceException(err);
                    }
                }
            }
        }
    }

    private static void verifyFilter(Request req) throws ServiceException {
        Filter filter = req.getFilter();
        if (filter != null) {
            // The inventory and data conditions are checked with the request's model flag. A
            // non-null top-level operator must be a logical operator once trimmed.
            verifyCondition(filter.getInvFilter(), req.isNewModel());
            if (filter.getOperator() != null && !SQLUtil.isLogicalOpr(filter.getOperator().trim())) {
                String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT, OPERATOR,
                        filter.getOperator());
                LOGGER.error(err);
                throw new ServiceException(err);
            }
            verifyCondition(filter.getDataFilter(), req.isNewModel());
        }
    }

    public static void verifyOrder(Order order) throws ServiceException {
        if (order != null) {
            String type = order.getType();
            // A null type passes; otherwise the type must be asc or desc in any letter case.
            if (type != null && !("asc".equals(type.toLowerCase(Locale.ENGLISH)) || ("desc".equals(type.toLowerCase(Locale.ENGLISH))))) {
                String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT, "order type",
                        type);
                LOGGER.error(err);
                throw new ServiceException(err);
            }

            Column col = order.getColumn();
            if (col != null) {
                String colType = col.getType();
                // The column type must be inventory or data as judged by ColumnType.sameAs. The
                // column name must pass isChars in both models.
                if (!(ColumnType.INVENTORY.sameAs(colType) || ColumnType.DATA.sameAs(colType))) {
                    String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT, "column type",
                            colType);
                    LOGGER.error(err);
                    throw new ServiceException(err);
                }

                if (!(SQLUtil.isChars(col.getName()))) {
                    String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT, "order column",
                            col.getName());
                    LOGGER.error(err);
                    throw new ServiceException(err);
                }
            }
        }
    }

    /**
     * @param cond
     *            {"operator":"and","condList":[{"criteria":"1 and id not in
     *            (2,3) and name like %线路三%","condList":[{"id":"2","name":1,
     *            "operator":"!=","value":"7" "id":"3","name":"res_ins_id",
     *            "operator":"in (1,2,3)","value":""},
     *            {"id":"4","name":"linename","operator":"$like",
     *            "value":"线路三"}]}]}
     */
    private static void verifyCondition(Condition cond, boolean isNewModel) throws ServiceException {
        if (cond != null) {
            List<Expression> expLst = cond.getCondList();
            if (expLst != null) {
                // Holds the lowercased criteria tokens that are still waiting for a matching
                // expression id. verifyExpression removes ids from it, and any token left
                // afterwards fails the check.
                Set<String> criteriaSet = new HashSet<>();
                String strCriteria = cond.getCriteria();
                if (strCriteria != null) {
                    // NFKC folds compatibility forms, such as full-width parentheses and the
                    // ideographic space, into the ASCII characters the split pattern looks for.
                    strCriteria = Normalizer.normalize(strCriteria, Normalizer.Form.NFKC);
                    // Use 'tab char', 'white space', '(' and ')' to split the criteria ( May have issue)

                    String[] criteria = strCriteria.split(REGEX_CRITERIA_SPLIT);
                    // Logical operators and empty pieces are not ids. Example: if and and or count
                    // as logical operators, 1 and (2 or 3) leaves the set {1, 2, 3}.
                    for (String criterion : criteria) {
                        criterion = criterion.trim().toLowerCase(Locale.ENGLISH);//Convert to lower case, SQL
                        // statement is not case sensitive
                        if (!(SQLUtil.isLogicalOpr(criterion) || criterion.isEmpty())) {
                            criteriaSet.add(criterion);
                        }
                    }
                }
                // With null criteria the set stays empty, so any expression outside the res_ins_id
                // IN case then fails.
                verifyExpression(isNewModel, expLst, criteriaSet, strCriteria);
                if (!criteriaSet.isEmpty()) {
                    String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT, CRITERIA_VALUE,
                            strCriteria);
                    LOGGER.error(err);
                    throw new ServiceException(err);
                }
            }
        }
    }

    private static void verifyExpression(boolean isNewModel, List<Expression> expLst, Set<String> criteriaSet, String strCriteria)
            throws ServiceException {
        for (Expression exp : expLst) {
            // Id, operator and name are non-null past this point, so the trim calls below cannot
            // hit null.
            checkExpressionNull(exp);

            // An IN on res_ins_id, with the name matched ignoring case, skips the name and
            // comparison-operator checks. Its value is checked only when it is not blank. Its id
            // need not appear in the criteria, because remove ignores a missing id.
            if (exp.getName() != null && (SQLUtil.isInOpr(exp.getOperator().trim()) && (exp.getName().equalsIgnoreCase("res_ins_id")))) {
                if (!SQLUtil.isChars(exp.getId().trim())) {
                    String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT, "condition id", exp.getId());
                    LOGGER.error(err);
                    throw new ServiceException(err);
                }
                if (exp.getValue() != null && !exp.getValue().trim().isEmpty()) {
                    verifyOperatorIn(exp);
                }
                criteriaSet.remove(exp.getId().trim().toLowerCase(Locale.ENGLISH));
            } else {
                if (!SQLUtil.isChars(exp.getId().trim())) {
                    String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT, "condition id", exp.getId());
                    LOGGER.error(err);
                    throw new ServiceException(err);
                }
                verifyExpName(isNewModel, exp);

                if (!SQLUtil.isCompareOpr(exp.getOperator().trim())) {
                    String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT, OPERATOR, exp.getOperator());
                    LOGGER.error(err);
                    throw new ServiceException(err);
                }

                // Checks the value; for an operator that SQLUtil.isInOpr accepts, this is the IN
                // list check.
                verifyOperatorIn(exp);

                // Each id is consumed once. A second expression with the same id, or an id missing
                // from the criteria, fails with the criteria message.
                if (criteriaSet.contains(exp.getId().trim().toLowerCase(Locale.ENGLISH))) {
                    criteriaSet.remove(exp.getId().trim().toLowerCase(Locale.ENGLISH));
                } else {
                    String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT, CRITERIA_VALUE,
                            strCriteria);
                    LOGGER.error(err);
                    throw new ServiceException(err);
                }
            }
        }
    }

    /**
     * Checks the id, then the operator, then the name, and reports only the first null it finds.
     */
    private static void checkExpressionNull(Expression expression)
            throws ServiceException {
        if (expression.getId() == null) {
            String err = String.format(Locale.ENGLISH, ERR_NULL_MSG_FORMAT, "expression id");
            LOGGER.error(err);
            throw new ServiceException(err);

        } else if (expression.getOperator() == null) {
            String err = String.format(Locale.ENGLISH, ERR_NULL_MSG_FORMAT, "expression operator");
            LOGGER.error(err);
            throw new ServiceException(err);

        } else if (expression.getName() == null) {
            String err = String.format(Locale.ENGLISH, ERR_NULL_MSG_FORMAT, "expression name");
            LOGGER.error(err);

            throw new ServiceException(err);
        }
    }

    private static void verifyExpName(boolean isNewModel, Expression exp)
            throws ServiceException {
        if (exp.getName() != null) {
            if (!isNewModel) {
                // Names are compared in lower case against Constant.getColumnStrProperty, whereas
                // verifyProp matches COLUMN_STR_PROPERTY with the case as given.
                if (!SQLUtil.isIntNum(exp.getName().trim())
                        && !Constant.getColumnStrProperty().contains(exp.getName().toLowerCase(Locale.ENGLISH))) {
                    String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT, "condition name", exp.getName());
                    LOGGER.error(err);
                    throw new ServiceException(err);
                }
            } else {
                if (!SQLUtil.isChars(exp.getName().trim())
                        && !Constant.getColumnStrProperty().contains(exp.getName().toLowerCase(Locale.ENGLISH))) {
                    String err =  String.format(Locale.ENGLISH, ERR_MSG_FORMAT_UNIVERSAL, "condition name", exp.getName());
                    LOGGER.error(err);
                    throw new ServiceException(err);
                }
            }
        }
    }

    private static void verifyOperatorIn(Expression exp)
            throws ServiceException {
        if (SQLUtil.isInOpr(exp.getOperator().trim())) {
            if (exp.getValue() == null) {
                String err = String.format(Locale.ENGLISH, ERR_NULL_MSG_FORMAT, "in value");
                LOGGER.error(err);
                throw new ServiceException(err);
            }
            // InParser drops the first and last characters, so the value is expected to be
            // wrapped, as in (1,'a'). Its quoted elements keep their quotes for isSQLStr.
            String[] strArr = InParser.parse(exp.getValue().trim());
            // A list of 501 elements is rejected, and one of 500 passes.
            if (strArr.length > FIVEHUNDRED_VALUE) {
                String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT, "in", exp.getValue());
                LOGGER.error(err);
                throw new ServiceException(err);
            }
            for (String element : strArr) {
                verifyExpressValue(element);
            }
        } else {
            // A null value, or the word null in any letter case, needs no further check.
            if (exp.getValue() != null && !(exp.getValue().trim().toLowerCase(Locale.ENGLISH).equals(NULL_VALUE))) {
                verifyExpressValue(exp.getValue().trim());
            }
        }
    }

    private static void verifyExpressValue(String value)
            throws ServiceException {
        // Each value must be a number or an SQL string literal by SQLUtil. The bare word null is
        // accepted here only in lower case.
        if (!(SQLUtil.isNum(value) || SQLUtil.isSQLStr(value))) {
            if (!NULL_VALUE.equals(value)) {
                String err = String.format(Locale.ENGLISH, ERR_MSG_FORMAT, "value", value);
                LOGGER.error(err);
                throw new ServiceException(err);
            }
        }
    }
}
