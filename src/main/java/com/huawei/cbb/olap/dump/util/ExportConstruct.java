/*
 * Turns an ExportRequest into an OlapSelector. QueryUtil fills the base fields first, then the
 * request's indicators, groupBy, having and stat columns are copied on. The request's new-model
 * flag is set on the selector and is also passed to every indicator and data column add.
 */
package com.huawei.cbb.olap.dump.util;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cbb.olap.dump.model.ExportRequest;
import com.huawei.cbb.olap.dump.model.OlapSelector;
import com.misara.cbb.dataquery.history.req.StatFormula;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * export construct
 *
 */
public final class ExportConstruct {
    private ExportConstruct() {
    }

    /**
     * constructExportSelector
     * 
     * @param exportRequest exportRequest
     * @return OlapSelector
     * @throws ServiceException ServiceException
     */
    public static OlapSelector constructExportSelector(ExportRequest exportRequest)
            throws ServiceException {
        OlapSelector selector = new OlapSelector();

        selector.setNewModel(exportRequest.isNewModel());

        QueryUtil.prepareFillSelector(exportRequest, selector, false);

        List<String> indLst = exportRequest.getIndicators();
        // When the indicator list is empty, no indicators are added and the selector keeps
        // whatever QueryUtil filled in.
        if (!SQLUtil.isEmpty(indLst)) {
            for (String ind : indLst) {
                selector.addIndicatorUniversal(ind, exportRequest.isNewModel());
            }
        }

        selector.setGroupBys(exportRequest.getGroupBy());
        selector.setHaving(exportRequest.getHaving());
        List<StatFormula> statLst = exportRequest.getStat();
        if (CollectionUtils.isNotEmpty(statLst)) {
            for (StatFormula stat : statLst) {
                // A stat with no formula is skipped, so it adds no data column. Stats are added in
                // list order.
                if (stat.getFormula() == null) {
                    continue;
                }

                selector.addDataCol(stat.getName(), stat.getFormula(), exportRequest.isNewModel());
            }
        }

        return selector;
    }

}
