/*
 * Checks DataQueryUtil.verifyExport on one valid new-model request and on variants that each
 * change one piece, matching the exact refusal messages. It also checks that processAggregate
 * appends a not-null filter to an avg formula only once and leaves other formulas untouched.
 */
package com.huawei.cbb.olap.dump.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cbb.olap.dump.model.ExportRequest;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.dataquery.history.req.StatFormula;

import org.junit.Test;

/**
 * Checks of an export request and the rewriting of its avg formulas, as createExportTask runs them.
 */
public class DataQueryUtilTest {
    /**
     * VALID holds a like filter on host and cpu > 10 joined by and, a group by host and an
     * upper-case AVG(cpu); each refusal case swaps one substring of this text, so edits must keep
     * those substrings unique.
     */
    private static final String VALID = "{\"type\":\"TINYF_host_cpu\",\"startTime\":1000,\"endTime\":2000,"
        + "\"properties\":[\"host\"],\"filter\":{\"operator\":\"and\","
        + "\"invFilter\":{\"criteria\":\"c1\",\"condList\":[{\"id\":\"c1\",\"name\":\"host\",\"operator\":\"like\","
        + "\"value\":\"'web%'\"}]},"
        + "\"dataFilter\":{\"criteria\":\"c2\",\"condList\":[{\"id\":\"c2\",\"name\":\"cpu\",\"operator\":\">\","
        + "\"value\":\"10\"}]}},\"groupBy\":[\"host\"],\"stat\":[{\"name\":\"cpu\",\"formula\":\"AVG(cpu)\"}]}";

    private static ExportRequest request(String json) {
        ExportRequest request = JsonUtil.fromJson(json, ExportRequest.class);
        // The JSON carries no newModel, so it is set here and every case is checked as a new-model
        // request.
        request.setNewModel(true);
        return request;
    }

    private static String refusal(String json) {
        try {
            DataQueryUtil.verifyExport(request(json));
        } catch (ServiceException e) {
            // The refusal message is returned for comparison; fail ends the test when none is
            // thrown, and the return after it only satisfies the compiler.
            return e.getMessage();
        }
        fail("accepted " + json);
        return null;
    }

    @Test
    public void verifyExportAcceptsValidRequestAndRefusesEachFault() throws ServiceException {
        DataQueryUtil.verifyExport(request(VALID));

        // One change per case: a hyphen in the type, criteria naming c9 with no matching
        // expression, an unquoted like value, a number ending in a quote, an order column type
        // other than inventory or data, a too large range, and a start after the end.
        assertEquals("The type id (TINYF-host) is illegal, it must be chars",
            refusal(VALID.replace("TINYF_host_cpu", "TINYF-host")));
        assertEquals("The criteria (c1 or c9) is illegal, it must be number",
            refusal(VALID.replace("\"criteria\":\"c1\"", "\"criteria\":\"c1 or c9\"")));
        assertEquals("The value (web) is illegal, it must be number",
            refusal(VALID.replace("'web%'", "web")));
        assertEquals("The value (10') is illegal, it must be number",
            refusal(VALID.replace("\"10\"", "\"10'\"")));
        assertEquals("The column type (other) is illegal, it must be number",
            refusal(VALID.replace("\"groupBy\"",
                "\"order\":{\"column\":{\"type\":\"other\",\"name\":\"cpu\"}},\"groupBy\"")));
        // Range 1 to 3001 counts 3001 records, the number the expected message quotes.
        assertEquals("query number is error.3001",
            refusal(VALID.replace("\"startTime\"", "\"range\":{\"start\":1,\"end\":3001},\"startTime\"")));
        // startTime 3000 now lies after endTime 2000.
        assertEquals("The time is not right. the end time should be greater than start time.",
            refusal(VALID.replace("\"startTime\":1000", "\"startTime\":3000")));
    }

    @Test
    public void processAggregateFiltersAvgOnce() {
        // The stat list read from JSON must accept the added sum formula.
        ExportRequest request = request(VALID);
        StatFormula sum = new StatFormula();
        sum.setName("mem");
        sum.setFormula("sum(mem)");
        request.getStat().add(sum);
        // Called twice to show the filter is appended only once.
        DataQueryUtil.processAggregate(request);
        DataQueryUtil.processAggregate(request);

        // The upper-case AVG is matched and kept as written, with the filter after it.
        assertEquals("AVG(cpu) filter(where cpu is not null)", request.getStat().get(0).getFormula());
        assertEquals("sum(mem)", request.getStat().get(1).getFormula());
    }
}
