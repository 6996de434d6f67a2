/*
 * Caches a task answer under an export id, then runs both forms of verifyReportReq against that id
 * and an uncached one, reading the refusal reason from ReportData.getStatusInfo. It also reads an
 * old-model request from JSON, turns it into an AnalyzeRequest, and checks its properties and
 * selectObjs lists.
 */
package com.huawei.cbb.olap.dump.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.cbb.olap.dump.model.ExportRequest;
import com.huawei.cbb.olap.dump.model.ReportData;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.dataquery.history.req.AnalyzeRequest;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The checks of a page request, in both forms, for an export whose status has been cached, and the
 * old-model group-by request that createExportTask asks the total with.
 */
public class ExportUtilTest {
    /**
     * The expected reason for an id with no cached success answer; the trailing space is part of
     * the text, so assertEquals fails without it.
     */
    private static final String UNKNOWN = "exportId is error, it is not exist or it not finished ";

    @Test
    public void verifyReportReqRefusesUnknownExportAndBadRows() {
        // exportInfo is itself JSON held in a string, so its quotes carry a second level of
        // escaping.
        String rep = "{\"data\":[{\"exportId\":\"e1\",\"status\":\"success\",\"exportInfo\":"
            + "\"{\\\"exportDataset\\\":\\\"TINYF_host_cpu\\\",\\\"partitionPolicyName\\\":\\\"p\\\","
            + "\\\"keyName\\\":\\\"e1\\\"}\"}]}";
        // The cache key is verify-e1, not the e1 inside the answer, and the checks below pass only
        // for verify-e1.
        assertTrue(ExportUtil.cacheSuccessTaskId("verify-e1", rep));

        ReportData data = new ReportData();
        // An uncached id is refused with the unknown-id reason even though the row count is 5.
        assertFalse(ExportUtil.verifyReportReq("verify-none", 5, data));
        assertEquals(UNKNOWN, data.getStatusInfo());
        // The same ReportData is reused, so the next line proves the row error replaces the
        // earlier unknown-id text.
        assertFalse(ExportUtil.verifyReportReq("verify-e1", 0, data));
        assertEquals("param error , row 0", data.getStatusInfo());
        // One row is accepted and zero is refused, so at least one row is needed.
        assertTrue(ExportUtil.verifyReportReq("verify-e1", 1, new ReportData()));

        data = new ReportData();
        assertFalse(ExportUtil.verifyReportReq("verify-none", 1, 5, data));
        assertEquals(UNKNOWN, data.getStatusInfo());
        // A start of 0 is refused because records are numbered from 1.
        assertFalse(ExportUtil.verifyReportReq("verify-e1", 0, 5, data));
        assertEquals("param error , start 0, end 5", data.getStatusInfo());
        assertFalse(ExportUtil.verifyReportReq("verify-e1", 5, 3, data));
        assertEquals("param error , start 5, end 3", data.getStatusInfo());
        // Start equal to end, a range of one record, is accepted, while end 3 before start 5 is
        // refused.
        assertTrue(ExportUtil.verifyReportReq("verify-e1", 3, 3, new ReportData()));
    }

    @Test
    public void transferToAnalyzeRequestKeepsColumnNamesAndNeedsNoFilter() {
        ExportRequest request = JsonUtil.fromJson("{\"type\":\"tbl_data_res_1120_5\",\"startTime\":1000,"
            + "\"endTime\":2000,\"groupBy\":[\"__time\",\"res_ins_id\",\"r1120_p1015\"],"
            + "\"stat\":[{\"name\":\"r1120_i1001\",\"formula\":\"sum(r1120_i1001)\"}]}", ExportRequest.class);
        AnalyzeRequest req = ExportUtil.transferToAnalyzeRequest(request);
        // The inventory column r1120_p1015 comes back as its bare property id 1015, while __time
        // and res_ins_id stay as they are; the stat column r1120_i1001 is not among the
        // properties.
        assertEquals(Arrays.asList("__time", "res_ins_id", "1015"), req.getProperties());
        // A request with no filter gives an empty list here, not null.
        assertEquals(Collections.emptyList(), req.getSelectObjs());

        request.setGroupBy(null);
        // With no groupBy, res_ins_id is still the only property.
        assertEquals(Arrays.asList("res_ins_id"), ExportUtil.transferToAnalyzeRequest(request).getProperties());
    }
}
