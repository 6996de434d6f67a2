/*
 * Validates history-data query requests and export requests, throwing ServiceException at the
 * first rule broken, and rewrites avg formulas before an export runs. verifyExport runs every
 * general query check first, then checks the group-by names.
 */
package com.huawei.cbb.olap.dump.util;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cbb.olap.dump.model.ExportRequest;
import com.misara.cbb.dataquery.history.req.Request;
import com.misara.cbb.dataquery.history.req.StatFormula;
import com.misara.cbb.dataquery.history.req.TimeInterval;

import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;

/**
 * my apm dataquery util.
 */
public final class DataQueryUtil {
    /**
     * Two slots: a field label and the value that was rejected.
     */
    private static final String ERR_MSG_FORMAT = "The %s (%s) is illegal,it must bu chars";

    private static final Logger LOGGER = OssLogFactory.getLogger(DataQueryUtil.class);

    /**
     * A tighter cap on the range total that applies only when the request has an order.
     */
    private static final int ORDERED_QUERY_MAX_VALUE = 1500;

    private DataQueryUtil() {
    }

    /**
     * verify the Request.
     *
     * @param req req
     * @throws ServiceException s
     */
    public static void verifyReq(Request req) throws ServiceException {
        RequestVerify.verifyReq(req);
        if (CollectionUtils.isEmpty(req.getTimeIntervals())) {
            if (0L > req.getStartTime() || 0L > req.getEndTime()) {
                LOGGER.error("The time is not right. it should be greater than 0.");
                throw new ServiceException("The time should be greater than 0.");
            }
            if (req.getStartTime() > req.getEndTime()) {
                LOGGER.error("The time is not right");
                throw new ServiceException("The time is not right. the end time should be greater than start time.");
            }
        } else {
            for (TimeInterval timeInterval : req.getTimeIntervals()) {
                boolean condition = 0L <= timeInterval.getStartTime() && 0L <= timeInterval.getEndTime();
                if (condition) {
                    if (timeInterval.getStartTime() > timeInterval.getEndTime()) {
                        LOGGER.error("The time is not right. the end time should be greater than start time.");
                        throw new ServiceException("The time is not right. the end time should be greater than"
                            + " start time.");
                    }
                } else {
                    LOGGER.error("The time is not right. it should be greater than 0.");
                    throw new ServiceException("The time is not right. it should be greater than 0.");
                }
            }
        }
        verifyRange(req);
    }

    /**
     * A null range is not checked. Otherwise the total must be between 1 and 3000 inclusive, and
     * no more than 1500 when an order is set. For example, 2000 passes without an order but throws
     * with one.
     */
    private static void verifyRange(Request req) throws ServiceException {
        if (req.getRange() != null) {
            if (DataQueryConstants.QUERY_MININUM_VALUE > req.getRange().getTotal()
                || req.getRange().getTotal() > DataQueryConstants.QUERY_MAXINUM_VALUE) {
                LOGGER.error("query number is error{}", req.getRange().getTotal());
                throw new ServiceException("query number is error." + req.getRange().getTotal());
            }
            if (req.getRange().getTotal() > ORDERED_QUERY_MAX_VALUE && req.getOrder() != null) {
                LOGGER.error("query number is error {}. the request is have order", req.getRange().getTotal());
                throw new ServiceException("query number is error." + req.getRange().getTotal());
            }
            LOGGER.info("query number is normal {}", req.getRange().getTotal());
        }
    }

    /**
     * An export request is checked as a plain Request first. Then each group-by name must pass
     * SQLUtil.isChars, and the first one that fails is reported under the label "condition id".
     */
    public static void verifyExport(ExportRequest exportRequest) throws ServiceException {
        verifyReq(exportRequest);
        if (CollectionUtils.isNotEmpty(exportRequest.getGroupBy())) {
            List<String> groupBys = exportRequest.getGroupBy();
            for (String group : groupBys) {
                if (!SQLUtil.isChars(group)) {
                    String err = String.format(Locale.ROOT, ERR_MSG_FORMAT, "condition id", group);
                    LOGGER.error(err);
                    throw new ServiceException(err);
                }
            }
        }
    }

    /**
     * If stat is avg, adds a filter that skips null values.
     */
    public static void processAggregate(ExportRequest request) {
        if (SQLUtil.isEmpty(request.getStat())) {
            return;
        }
        for (StatFormula statFormula : request.getStat()) {
            if (statFormula.getFormula().toLowerCase(Locale.ENGLISH).contains(DataQueryConstants.SQL_AVG_SYMBOL)
                && !statFormula.getFormula().toLowerCase(Locale.ENGLISH).contains("filter")) {
                String formula = statFormula.getFormula() + " filter(where " + statFormula.getName() + " is not null)";
                statFormula.setFormula(formula);
            }
        }
    }
}
