/*
 * Translates a history data query Request into a Selector for SQL building. prepareFillSelector
 * copies the type, time range, period, range, properties and order onto the selector, and
 * constructCondition then builds an SQLCondition from the request filter. The inventory, data and
 * extension sub-filters each hold a criteria string. Each condition id in that string is replaced,
 * as a whole word, by a predicate that FilterConstruct makes for the matching expression. Before
 * that, the expression name is mapped to a column alias through NameUtil unless the selector uses
 * the new model. For the old model, a res_ins_id != '' predicate is always added to the inventory
 * condition.
 */
package com.huawei.cbb.olap.dump.util;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cbb.olap.dump.model.SQLCondition;
import com.huawei.cbb.olap.dump.model.Selector;
import com.misara.cbb.common.util.NameUtil;
import com.misara.cbb.dataquery.history.req.Condition;
import com.misara.cbb.dataquery.history.req.Expression;
import com.misara.cbb.dataquery.history.req.Filter;
import com.misara.cbb.dataquery.history.req.Request;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public final class QueryUtil {
    private QueryUtil() { }

    private static final Logger LOGGER = OssLogFactory.getLogger(QueryUtil.class);
    /**
     * In the extension filter, names longer than this many characters are mapped as data columns
     * and shorter ones as inventory columns.
     */
    private static final int INVENTORY_LEN = 4;
    private static final String INVENTORY_PERIOD = "period";

    public static void prepareFillSelector(Request req, Selector selector, boolean isExtent) throws ServiceException {

        String resSpecId = req.getType();
        selector.setType(resSpecId);
        selector.setTimeIntervals(req.getTimeIntervals());
        selector.setStartTime(req.getStartTime());
        selector.setEndTime(req.getEndTime());
        selector.setPeriod(req.getPeriod());
        selector.setRange(req.getRange());

        List<String> attrLst = req.getProperties();
        if (attrLst != null) {
            for (String pro : attrLst) {
                selector.addProperty(pro);
            }
        }
        if (req.getOrder() != null) {
            selector.addOrder(req.getOrder().getType(), req.getOrder().getColumn());
        }

        constructCondition(req, selector, isExtent);
    }

    private static void constructCondition(final Request req, Selector selector, boolean isExtent) throws ServiceException {
        final Filter filter = req.getFilter();
        SQLCondition cond = new SQLCondition();
        // With no usable sub-filter, only the res_ins_id predicate is built. In that case
        // setResIdCondition extends whatever inventory condition the selector already holds, not a
        // parsed one.
        if (!isFilterNotNull(filter)) {
            setResIdCondition(selector, cond);
            if (!selector.isNewModel()) {
                selector.setCondition(cond);
            }
            return;
        }

        final String resSpecId = req.getType();
        if (filter.getInvFilter() != null) {
            parseInvFilter(selector, filter, cond, resSpecId);
        }

        // A lone data filter without an operator gets "and" in the old model. In every other case
        // the filter's own operator, possibly null, is used.
        if (filter.getInvFilter() == null && filter.getDataFilter() != null && filter.getOperator() == null
                && !selector.isNewModel()) {
            cond.setOperator("and");
        } else {
            cond.setOperator(filter.getOperator());
        }

        if (filter.getDataFilter() != null) {
            parseDataFilter(selector, filter, cond, resSpecId);
        }

        if (filter.getExtFilter() != null) {
            parseExtFilter(selector, isExtent, filter, cond, resSpecId);
        }

        // The condition is set before setResIdCondition because that method reads the inventory
        // condition back through selector.getCondition() and appends the res_ins_id predicate to
        // it.
        selector.setCondition(cond);

        setResIdCondition(selector, cond);
    }

    private static void parseExtFilter(Selector selector, boolean isExtent, Filter filter, SQLCondition cond, String resSpecId) {
        final Condition extCond = filter.getExtFilter();
        String strExtFilter = extCond.getCriteria();
        List<Expression> expLst = extCond.getCondList();

        for (Expression exp : expLst) {
            // Without isExtent, every expression is aliased to res_ins_id whatever its name.
            String alias = "res_ins_id";
            if (isExtent) {
                if (isNumeric(exp.getName()) && !selector.isNewModel()) {
                    // Example: the name 10008 has five digits and maps through getDataColName,
                    // while 1234 maps through getInvColName. An empty name also counts as numeric
                    // here.
                    if (exp.getName() != null && exp.getName().length() > INVENTORY_LEN) {
                        alias = NameUtil.getDataColName(resSpecId, exp.getName());
                    } else {
                        alias = NameUtil.getInvColName(resSpecId, exp.getName());
                    }
                } else {
                    alias = exp.getName();
                }
            }

            String tmpFilter = FilterConstruct.constructFilter(alias, exp.getOperator(), exp.getValue());
            // replaceAll substitutes every whole-word occurrence of the id. quoteReplacement keeps
            // a $ or \ in the predicate from being read as a group reference.
            strExtFilter = strExtFilter.replaceAll(idRegex(exp.getId()), Matcher.quoteReplacement(tmpFilter));
        }
        cond.setExtCondition(strExtFilter);
    }

    private static void parseDataFilter(Selector selector, Filter filter, SQLCondition cond, String resSpecId) {
        Condition dataCond = filter.getDataFilter();
        String strDataFilter = dataCond.getCriteria();
        List<Expression> expLst = dataCond.getCondList();

        for (Expression exp : expLst) {
            String alias;
            // res_ins_id and time_id are used unmapped, as is every name in the new model.
            if (!"res_ins_id".equals(exp.getName()) && !"time_id".equals(exp.getName()) && !selector.isNewModel()) {
                alias = NameUtil.getDataColName(resSpecId, exp.getName());
            } else {
                alias = exp.getName();
            }
            // This one column, matched case-insensitively, is compared as its value cast to
            // NUMERIC and rounded to two decimals.
            if ("r11030_i10008".equals(alias.toLowerCase(Locale.ENGLISH))) {
                alias = "ROUND(" + alias + "::NUMERIC, 2)";
            }
            String tmpFilter = FilterConstruct.constructFilter(alias, exp.getOperator(), exp.getValue());
            strDataFilter = strDataFilter.replaceAll(idRegex(exp.getId()), Matcher.quoteReplacement(tmpFilter));
        }
        cond.setDataCondition(strDataFilter);
    }

    private static void parseInvFilter(Selector selector, Filter filter, SQLCondition cond, String resSpecId) {
        Condition invtCond = filter.getInvFilter();
        String strInvtFilter = invtCond.getCriteria();
        List<Expression> expLst = invtCond.getCondList();

        for (Expression exp : expLst) {
            String alias;
            // period is used unmapped in both models.
            if (selector.isNewModel() || INVENTORY_PERIOD.equals(exp.getName())) {
                alias = exp.getName();
            } else {
                alias = NameUtil.getInvColName(resSpecId, exp.getName());
            }

            // In the old model, an expression whose name is not all digits is neutralized unless
            // it maps to res_ins_id or period. Its id is replaced by the always-true 1=1, and the
            // error is logged instead of thrown.
            if (!StringUtils.isNumeric(exp.getName()) && !"res_ins_id".equals(alias)
                    && !selector.isNewModel() && !INVENTORY_PERIOD.equals(alias)) {
                LOGGER.error("the invFilter name is not number, illeagal exp.getName() = {}", exp.getName());
                strInvtFilter = strInvtFilter.replaceAll(idRegex(exp.getId()), "1=1");
            } else {
                String tmpFilter = FilterConstruct.constructFilter(alias,
                        exp.getOperator(),
                        exp.getValue());
                strInvtFilter = strInvtFilter.replaceAll(idRegex(exp.getId()),
                        Matcher.quoteReplacement(tmpFilter));
                // Each mapped inventory column other than res_ins_id is recorded on the selector.
                if (!"res_ins_id".equals(alias)) {
                    selector.setInvtCols(alias);
                }
            }
        }

        // Empty criteria leave the inventory condition unset, so setResIdCondition later writes
        // the bare res_ins_id predicate.
        if (StringUtils.isNotEmpty(strInvtFilter)) {
            cond.setInvtCondition(strInvtFilter);
        }
    }

    private static void setResIdCondition(Selector selector, SQLCondition cond) {
        if (!selector.isNewModel()) {
            // Example: the inventory condition a = 1 becomes a = 1 and res_ins_id != ''. With no
            // inventory condition, the predicate stands alone, and the new model gets no such
            // predicate.
            if (null != selector.getCondition() && !StringUtils.isEmpty(selector.getCondition().getInvtCondition())) {
                cond.setInvtCondition(selector.getCondition().getInvtCondition() + " and res_ins_id != ''");
            } else {
                cond.setInvtCondition("res_ins_id != ''");
            }
        }
    }

    /**
     * The condition id as a whole word of the criteria, so that c1 is not found inside c10.
     */
    private static String idRegex(String id) {
        return "\\b" + Pattern.quote(id) + "\\b";
    }

    private static boolean isNumeric(final String str) {
        if (str == null) {
            return false;
        }
        // [0-9]* with matches() accepts the empty string, unlike the StringUtils.isNumeric used
        // for inventory filters.
        final Pattern pattern = Pattern.compile("[0-9]*");
        final Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    private static boolean isFilterNotNull(Filter filter) {
        if (filter == null) {
            return false;

        } else {
            // True when at least one of the inventory, data or extension filters is present; the
            // operator alone does not count.
            return filter.getInvFilter() != null || filter.getDataFilter() != null || filter.getExtFilter() != null;
        }
    }
}
