package com.huawei.cbb.olap.dump.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.cbb.olap.dump.model.ReportData;

import org.junit.Test;

/**
 * The checks of a page request, in both forms, for an export whose status has been cached.
 */
public class ExportUtilTest {
    private static final String UNKNOWN = "exportId is error, it is not exist or it not finished ";

    @Test
    public void verifyReportReqRefusesUnknownExportAndBadRows() {
        String rep = "{\"data\":[{\"exportId\":\"e1\",\"status\":\"success\",\"exportInfo\":"
            + "\"{\\\"exportDataset\\\":\\\"TINYF_host_cpu\\\",\\\"partitionPolicyName\\\":\\\"p\\\","
            + "\\\"keyName\\\":\\\"e1\\\"}\"}]}";
        assertTrue(ExportUtil.cacheSuceessTaskId("verify-e1", rep));

        ReportData data = new ReportData();
        assertFalse(ExportUtil.verifyReportReq("verify-none", 5, data));
        assertEquals(UNKNOWN, data.getStatusInfo());
        assertFalse(ExportUtil.verifyReportReq("verify-e1", 0, data));
        assertEquals("param error , row 0", data.getStatusInfo());
        assertTrue(ExportUtil.verifyReportReq("verify-e1", 1, new ReportData()));

        data = new ReportData();
        assertFalse(ExportUtil.verifyReportReq("verify-none", 1, 5, data));
        assertEquals(UNKNOWN, data.getStatusInfo());
        assertFalse(ExportUtil.verifyReportReq("verify-e1", 0, 5, data));
        assertEquals("param error , start 0, end 5", data.getStatusInfo());
        assertFalse(ExportUtil.verifyReportReq("verify-e1", 5, 3, data));
        assertEquals("param error , start 5, end 3", data.getStatusInfo());
        assertTrue(ExportUtil.verifyReportReq("verify-e1", 3, 3, new ReportData()));
    }
}
