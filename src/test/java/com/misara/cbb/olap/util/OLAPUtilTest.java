/*
 * Starts the stub server, points rest.base.url at its port, and sends a MapDataReq parsed from
 * JSON through OLAPUtil.queryOLAP. It then checks the total, the time of each result, and the rows
 * of the first result.
 */
package com.misara.cbb.olap.util;

import static org.junit.Assert.assertEquals;

import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.olap.model.MapDataItem;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.cbb.olap.model.MapDataResp;
import com.misara.cbb.olap.model.MapResult;
import com.misara.cbb.stub.StubServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The OLAP query through OLAPUtil against the stand-in history service on a free port.
 */
public class OLAPUtilTest {
    @Test
    public void queryOLAPAnswersOneResultForEachTime() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            // This must be set before the query, because RestfulBackendProxy.getRestful reads
            // rest.base.url on each call; it is not cleared afterwards, so later code in the same
            // JVM still sees this port.
            System.setProperty("rest.base.url", "http://127.0.0.1:" + server.getPort());
            // The window runs 600000 ms, from 1700000000000 to 1700000600000; the three expected
            // times below are 300000 ms apart, at its start, middle and end.
            MapDataReq req = JsonUtil.fromJson("{\"type\":\"TINYF_host_cpu\",\"startTime\":1700000000000,"
                + "\"endTime\":1700000600000,\"groupBy\":[\"res_ins_id\",\"host\"],"
                + "\"stat\":[{\"name\":\"avg_cpu\",\"formula\":\"avg(cpu)\"}],\"filter\":{\"dataFilter\":{"
                + "\"criteria\":\"c1\",\"condList\":[{\"id\":\"c1\",\"name\":\"cpu\",\"operator\":\">\",\"value\":\"10\"}]}}}",
                MapDataReq.class);
            MapDataResp resp = OLAPUtil.getInstance().queryOLAP(req);

            // 10 is the total the service reports, not the number of results, which is 3.
            assertEquals(10, resp.getTotal());
            assertEquals(Arrays.asList("1700000000000", "1700000300000", "1700000600000"),
                resp.getResultSet().stream().map(MapResult::getTime).collect(Collectors.toList()));
            MapResult first = resp.getResultSet().get(0);
            // The ids are sorted before comparing, so the order of rows within a result is not
            // checked.
            assertEquals(Arrays.asList("res-1", "res-2", "res-4"),
                first.getRows().stream().map(MapDataItem::getResId).sorted().collect(Collectors.toList()));
            // get() throws if res-1 is missing, which fails the test.
            MapDataItem web1 = first.getRows().stream().filter(row -> "res-1".equals(row.getResId())).findFirst().get();
            assertEquals("web-1", web1.getInventory().get("host"));
            // The value is keyed by the stat name avg_cpu, not by its formula avg(cpu).
            assertEquals(Collections.singletonMap("avg_cpu", 35.5), web1.getData());
        } finally {
            // This sits in finally, so the server is stopped even when an assertion fails.
            server.stop();
        }
    }
}
