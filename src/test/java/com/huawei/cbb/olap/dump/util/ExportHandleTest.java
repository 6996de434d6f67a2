/*
 * Turns JSON requests into the parameter map of a dump export and checks each entry. selector
 * reads the request, sets newModel, rewrites avg formulas with processAggregate and builds an
 * OlapSelector; handleParam or handleExportParam then gives datasetName, times, format,
 * columnsFilter, rowsFilter, orderBy and groupBy. processAggregate runs before the selector is
 * built, so the rewritten avg formula reaches columnsFilter.
 */
package com.huawei.cbb.olap.dump.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cbb.olap.dump.model.ExportRequest;
import com.huawei.cbb.olap.dump.model.OlapSelector;
import com.misara.cbb.common.util.JsonUtil;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * The dump export parameters, built from a request as createExportTask builds them.
 */
public class ExportHandleTest {
    private static OlapSelector selector(String json, boolean newModel) throws ServiceException {
        ExportRequest request = JsonUtil.fromJson(json, ExportRequest.class);
        request.setNewModel(newModel);
        // Without this step columnsFilter would carry avg(cpu) without its not-null filter.
        DataQueryUtil.processAggregate(request);
        return ExportConstruct.constructExportSelector(request);
    }

    @Test
    public void handleParamBuildsColumnsRowFilterAndOrder() throws ServiceException {
        // Two inventory conditions joined by and, a like data condition, or between the two
        // filters, and a descending order on an indicator.
        String json = "{\"type\":\"tbl_data_res_1120_5\",\"startTime\":1000,\"endTime\":2000,"
            + "\"properties\":[\"__time\",\"res_ins_id\",\"r1120_p1015\"],\"indicators\":[\"r1120_i1001\"],"
            + "\"filter\":{\"operator\":\"or\",\"invFilter\":{\"criteria\":\"c1 and c2\",\"condList\":["
            + "{\"id\":\"c1\",\"name\":\"r1120_p1015\",\"operator\":\">\",\"value\":\"10\"},"
            + "{\"id\":\"c2\",\"name\":\"res_ins_id\",\"operator\":\"in_list\",\"value\":\"('a','b')\"}]},"
            + "\"dataFilter\":{\"criteria\":\"c3\",\"condList\":["
            + "{\"id\":\"c3\",\"name\":\"r1120_i1001\",\"operator\":\"like\",\"value\":\"'%a_b%'\"}]}},"
            + "\"order\":{\"type\":\"desc\",\"column\":{\"type\":\"data\",\"name\":\"r1120_i1001\"}}}";
        // Passes 12 as the total; the map entries checked here do not show it.
        Map<String, String> param = ExportHandle.handleParam(selector(json, true), "csv", 12L,
            Collections.<String, String>emptyMap());

        assertEquals("tbl_data_res_1120_5", param.get("datasetName"));
        assertEquals("1000", param.get("startTime"));
        // The expected endTime is one more than the request's 2000, while startTime stays 1000.
        assertEquals("2001", param.get("endTime"));
        assertEquals("csv", param.get("format"));
        // __time comes out as time_id, the other names unchanged.
        assertEquals("time_id,res_ins_id,r1120_p1015,r1120_i1001", param.get("columnsFilter"));
        // A numeric comparison on a property casts it to double, the underscore in the like value
        // is escaped with a backslash and an escape clause, and each condition and each filter is
        // parenthesised.
        assertEquals("(((cast( r1120_p1015 as double) > 10) and (res_ins_id in ('a','b')))"
            + " or ((r1120_i1001 like '%a\\_b%' escape '\\')))", param.get("rowsFilter"));
        assertEquals("r1120_i1001 desc", param.get("orderBy"));
        // No groupBy entry when the request has none.
        assertNull(param.get("groupBy"));
    }

    @Test
    public void handleParamKeepsEachConditionWhole() throws ServiceException {
        // Criteria holding both c1 and c10 must replace each id whole, so c10 is not read as c1
        // followed by 0.
        String json = "{\"type\":\"TINYF_host_cpu\",\"startTime\":1000,\"endTime\":2000,\"properties\":[\"host\"],"
            + "\"filter\":{\"invFilter\":{\"criteria\":\"c1 and c2 and c10\",\"condList\":["
            + "{\"id\":\"c1\",\"name\":\"host\",\"operator\":\"begins_with\",\"value\":\"web\"},"
            + "{\"id\":\"c2\",\"name\":\"host\",\"operator\":\"greater_than\",\"value\":\"'web-2'\"},"
            + "{\"id\":\"c10\",\"name\":\"res_ins_id\",\"operator\":\"in_list\",\"value\":\"(1,2)\"}]}}}";
        Map<String, String> param = ExportHandle.handleParam(selector(json, true), "csv", 2L,
            Collections.<String, String>emptyMap());

        // begins_with becomes like 'web%', greater_than becomes >, and the quoted 'web-2' has its
        // quotes doubled inside new quotes.
        assertEquals("(host like 'web%') and (host > '''web-2''') and (res_ins_id in (1,2))",
            param.get("rowsFilter"));
    }

    @Test
    public void handleParamAddsGroupByHavingAndAliases() throws ServiceException {
        String json = "{\"type\":\"TINYF_host_cpu\",\"startTime\":1000,\"endTime\":2000,\"properties\":[\"host\"],"
            + "\"groupBy\":[\"host\"],\"stat\":[{\"name\":\"cpu\",\"formula\":\"avg(cpu)\"}],"
            + "\"having\":\"avg(cpu) > 20\"}";
        OlapSelector selector = selector(json, true);

        // First call without aliases.
        Map<String, String> param = ExportHandle.handleParam(selector, "csv", 2L, Collections.emptyMap());
        // The avg formula is rewritten and aliased with its stat name, cpu.
        assertEquals("host,avg(cpu) filter(where cpu is not null) as cpu", param.get("columnsFilter"));
        // The having text is appended to the groupBy value.
        assertEquals("host having avg(cpu) > 20", param.get("groupBy"));
        assertNull(param.get("rowsFilter"));

        // With host aliased as Host, the expected columnsFilter holds only host as Host.
        param = ExportHandle.handleParam(selector, "csv", 2L, Collections.singletonMap("host", "Host"));
        assertEquals("host as Host", param.get("columnsFilter"));
    }

    @Test
    public void handleExportParamNamesPeriodTable() throws ServiceException {
        // Old-model request: type 1120, period 300 and the numeric property id 1015.
        String json = "{\"type\":\"1120\",\"period\":300,\"startTime\":1000,\"endTime\":2000,"
            + "\"properties\":[\"1015\"]}";
        Map<String, String> param = ExportHandle.handleExportParam(selector(json, false));

        // Type 1120 with period 300 names the table tbl_data_res_1120_5.
        assertEquals("tbl_data_res_1120_5", param.get("datasetName"));
        // The numeric id becomes r1120_p1015, the form NameUtil.getInvColName builds.
        assertEquals("r1120_p1015", param.get("columnsFilter"));
        // With no filter in the request, rowsFilter still excludes rows with an empty res_ins_id.
        assertEquals("res_ins_id != ''", param.get("rowsFilter"));
    }
}
