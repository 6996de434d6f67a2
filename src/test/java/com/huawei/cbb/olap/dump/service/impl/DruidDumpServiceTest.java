/*
 * Runs the export flow of DruidDumpService end to end against a StubServer, with exported files
 * kept under one class-wide temporary folder. startServer sets system properties for the export
 * folder, rows per file and the server's base URL before the service is built. Each test creates a
 * task with createExportTask and reads its exportId from the JSON answer, then calls queryTask,
 * where true also caches the files, and pages rows out with dumpData. Totals and open CSV readers
 * are checked through the service's static maps, so tasks made by one service instance are visible
 * to another.
 */
package com.huawei.cbb.olap.dump.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cbb.olap.dump.model.ReportData;
import com.misara.cbb.stub.StubServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The export jobs through DruidDumpService against the stand-in services on a free port, the
 * exported files in a temporary folder, five rows a file.
 */
public class DruidDumpServiceTest {
    /**
     * A ClassRule creates the folder before the BeforeClass method reads its root and deletes it
     * after all tests.
     */
    @ClassRule
    public static final TemporaryFolder EXPORT_DIR = new TemporaryFolder();

    /**
     * Shared time span, 600000 ms apart, spliced into each request; it ends with a comma, so
     * another field must follow it.
     */
    private static final String TIMES = "\"startTime\":1700000000000,\"endTime\":1700000600000,";

    /** The twelve new-model rows, ordered by cpu. */
    private static final String PLAIN = "{\"type\":\"TINYF_host_cpu\"," + TIMES
        + "\"properties\":[\"res_ins_id\",\"host\"],\"indicators\":[\"cpu\"],"
        + "\"order\":{\"type\":\"asc\",\"column\":{\"type\":\"data\",\"name\":\"cpu\"}}}";

    /**
     * The server and service are shared by every test and never reset, so export tasks from
     * earlier tests stay in the same folder and maps.
     */
    private static StubServer server;

    private static DruidDumpService service;

    @BeforeClass
    public static void startServer() throws Exception {
        // These properties are set before the server starts and the service is built so both can
        // read them.
        System.setProperty("dump.export.dir", EXPORT_DIR.getRoot().getPath());
        System.setProperty("stub.rows.per.file", "5");
        // Port 0 lets the system pick the port, so the base URL can only be set once start
        // returns.
        server = StubServer.start(0);
        System.setProperty("rest.base.url", "http://127.0.0.1:" + server.getPort());
        // Built last, after every property it may read is in place.
        service = new DruidDumpService();
    }

    @AfterClass
    public static void stopServer() {
        // Teardown runs in the reverse order of startup: the service first, then the server it
        // calls.
        service.destroy();
        server.stop();
    }

    /**
     * Creates a csv export with no column aliases; findPath finds exportId wherever it sits in the
     * answer.
     */
    private static String create(String request) throws Exception {
        String created = service.createExportTask(request, "csv", Collections.<String, String>emptyMap());
        return DruidDumpService.getMapper().readTree(created).findPath("exportId").asText();
    }

    @Test
    public void createExportTaskKeepsTheTotal() throws Exception {
        // New-model request with a like filter on host and cpu > 10 joined by and, grouped by host
        // with avg(cpu) and a having clause; three groups are expected.
        String grouped = "{\"type\":\"TINYF_host_cpu\"," + TIMES + "\"properties\":[\"host\"],\"filter\":{"
            + "\"invFilter\":{\"criteria\":\"c1\",\"condList\":[{\"id\":\"c1\",\"name\":\"host\",\"operator\":\"like\","
            + "\"value\":\"'web%'\"}]},\"operator\":\"and\",\"dataFilter\":{\"criteria\":\"c2\",\"condList\":["
            + "{\"id\":\"c2\",\"name\":\"cpu\",\"operator\":\">\",\"value\":\"10\"}]}},"
            + "\"groupBy\":[\"host\"],\"stat\":[{\"name\":\"cpu\",\"formula\":\"avg(cpu)\"}],\"having\":\"avg(cpu) > 20\"}";
        String exportId = create(grouped);

        assertFalse(exportId.isEmpty());
        // The total is stored when the task is created, keyed by exportId, before any queryTask
        // call.
        assertEquals(Long.valueOf(3), DruidDumpService.getExportTotal().get(exportId));

        // Old-model period table grouped by res_ins_id and a property column, with four groups
        // expected.
        String periodGrouped = "{\"type\":\"tbl_data_res_1120_5\"," + TIMES + "\"groupBy\":[\"res_ins_id\",\"r1120_p1015\"],"
            + "\"stat\":[{\"name\":\"r1120_i1001\",\"formula\":\"sum(r1120_i1001)\"}]}";
        assertEquals(Long.valueOf(4), DruidDumpService.getExportTotal().get(create(periodGrouped)));

        // A data filter on time_id alone, with eight rows expected.
        String periodLater = "{\"type\":\"tbl_data_res_1120_5\"," + TIMES + "\"properties\":[\"res_ins_id\"],"
            + "\"filter\":{\"dataFilter\":{\"criteria\":\"c1\",\"condList\":[{\"id\":\"c1\",\"name\":\"time_id\","
            + "\"operator\":\">\",\"value\":\"1700000000000\"}]}}}";
        assertEquals(Long.valueOf(8), DruidDumpService.getExportTotal().get(create(periodLater)));
    }

    @Test
    public void queryTaskAnswersStatusAndTotal() throws Exception {
        // Properties start with __time; the header check below expects it back as time_id.
        String period = "{\"type\":\"tbl_data_res_1120_5\"," + TIMES
            + "\"properties\":[\"__time\",\"res_ins_id\",\"r1120_p1015\"],\"indicators\":[\"r1120_i1001\"],"
            + "\"filter\":{\"invFilter\":{\"criteria\":\"c1\",\"condList\":[{\"id\":\"c1\",\"name\":\"r1120_p1015\","
            + "\"operator\":\">\",\"value\":\"10\"}]}}}";
        String exportId = create(period);
        // With true the answer holds a data array whose first entry carries the status, and a
        // top-level total.
        JsonNode task = DruidDumpService.getMapper().readTree(service.queryTask(exportId, true));

        assertEquals("success", task.path("data").path(0).path("status").asText());
        assertEquals(9, task.path("total").asLong());
        // Asking for 9 rows reads the header as well, where __time is renamed time_id.
        assertEquals(Arrays.asList("time_id", "res_ins_id", "r1120_p1015", "r1120_i1001"),
            service.dumpData(exportId, 9).getHeader());
    }

    @Test
    public void dumpDataPagesSpanExportFiles() throws Exception {
        // PLAIN gives twelve rows, which at five rows a file spans three files.
        String exportId = create(PLAIN);
        // Caching through queryTask runs before dumpData so the files are ready for reading.
        service.queryTask(exportId, true);

        List<String> cpus = new ArrayList<>();
        ReportData second = null;
        // Each dumpData call continues from where the last one stopped for the same exportId: page
        // 1 gives rows 1 to 4, page 2 rows 5 to 8 across the first and second files, page 3 rows 9
        // to 12.
        for (int page = 1; page <= 3; page++) {
            ReportData data = service.dumpData(exportId, 4);
            assertEquals("success", data.getStatusInfo());
            assertEquals(12, data.getTotal());
            assertEquals(Arrays.asList("res_ins_id", "host", "cpu"), data.getHeader());
            assertEquals(4, data.getDatas().size());
            // Column index 2 is cpu, collected to check the ascending order holds across file
            // borders.
            data.getDatas().forEach(row -> cpus.add(row.get(2)));
            // Keeps page two for the row check after the loop.
            second = page == 2 ? data : second;
        }

        // rows 5 to 8: the last row of the first file and three of the second
        assertEquals(Arrays.asList("res-1", "web-1", "35.5"), second.getDatas().get(3));
        assertEquals(Arrays.asList("8.5", "9.0", "12.0", "15.5", "18.0", "22.0", "28.5", "35.5", "41.0", "47.0",
            "55.0", "61.5"), cpus);
        // Once the last row is read, the reader for this export is gone from the cache.
        assertFalse(DruidDumpService.getCsvReaders().containsKey(exportId));
    }

    @Test
    public void dumpDataAnswersAFileThatCannotBeRead() throws Exception {
        String exportId = create(PLAIN);
        // Appends an unterminated quoted field to part-00002.csv of this export before caching, so
        // reading reaches a broken line.
        Files.write(Paths.get(EXPORT_DIR.getRoot().getPath(), "dump_export", exportId, "part-00002.csv"),
            "\"unterminated\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        service.queryTask(exportId, true);

        // Asking for 20 rows, more than the twelve, reads through every file; the failure comes
        // back as status text, not an exception.
        assertEquals("download hdfs file occur exception", service.dumpData(exportId, 20).getStatusInfo());
    }

    @Test
    public void refusedRequestAndBadRowAreAnswered() throws Exception {
        try {
            // A hyphen in the type is refused at creation with HTTP 400, before any task exists.
            create(PLAIN.replace("TINYF_host_cpu", "TINYF-host"));
            fail("a type that is not chars was accepted");
        } catch (ServiceException e) {
            assertEquals(400, e.getHttpCode());
        }

        String exportId = create(PLAIN);
        service.queryTask(exportId, true);
        // A row count of 0 is answered with status text rather than an exception.
        assertEquals("param error , row 0", service.dumpData(exportId, 0).getStatusInfo());
    }

    @Test
    public void destroyRejectsCachingButStillQueries() throws Exception {
        String exportId = create(PLAIN);
        // A separate instance, so destroying it leaves the shared service running; it still finds
        // the task the shared service created.
        DruidDumpService stopped = new DruidDumpService();
        stopped.destroy();

        // Without caching, queryTask still answers success after destroy.
        assertTrue(stopped.queryTask(exportId, false).contains("\"status\":\"success\""));
        try {
            // With caching the work goes to the shut-down executor, which throws
            // RejectedExecutionException.
            stopped.queryTask(exportId, true);
            fail("caching ran after destroy");
        } catch (RejectedExecutionException e) {
            // Reads executorService directly, so that field must stay visible to this package.
            assertTrue(stopped.executorService.isShutdown());
        }
    }
}
