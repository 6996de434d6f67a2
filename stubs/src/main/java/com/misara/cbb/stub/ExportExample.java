package com.misara.cbb.stub;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cbb.olap.dump.model.ExportRep;
import com.huawei.cbb.olap.dump.model.ReportData;
import com.huawei.cbb.olap.dump.service.impl.DruidDumpService;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.cbb.olap.model.MapDataResp;
import com.misara.cbb.olap.util.OLAPUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;

/**
 * Example of the host's part, a stand-in for the program that calls the library:
 * {@code export <request.json> [rows per page] [alias-map.json]} creates an export task, queries it
 * until it ends, downloads its rows page by page and stops the service; {@code olap <request.json>}
 * sends an OLAP query and prints its answer.
 */
public final class ExportExample {
    private static final int DEFAULT_ROWS = 5;

    private static final int MAX_POLLS = 60;

    private static final long POLL_MILLIS = 500L;

    private ExportExample() {
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length >= 2 && "export".equals(args[0])) {
            Map<String, String> aliases = args.length > 3
                ? JsonUtil.fromJson(read(args[3]), Map.class) : Collections.<String, String>emptyMap();
            export(read(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_ROWS, aliases);
        } else if (args.length == 2 && "olap".equals(args[0])) {
            try {
                MapDataResp resp = OLAPUtil.getInstance().queryOLAP(JsonUtil.fromJson(read(args[1]), MapDataReq.class));
                System.out.println("olap: " + JsonUtil.toJson(resp));
            } catch (ServiceException e) {
                System.out.println("refused: http " + e.getHttpCode() + ", " + e.getMessage());
            }
        } else {
            System.out.println("usage: export <request.json> [rows per page] [alias-map.json] | olap <request.json>");
        }
    }

    private static void export(String request, int rows, Map<String, String> aliases) throws IOException,
        InterruptedException {
        DruidDumpService service = new DruidDumpService();
        try {
            String created = service.createExportTask(request, "csv", aliases);
            System.out.println("create: " + created);
            String exportId = DruidDumpService.getMapper().readTree(created).findPath("exportId").asText();
            String status = null;
            for (int i = 0; i < MAX_POLLS && status == null; i++) {
                String task = service.queryTask(exportId, true);
                System.out.println("query: " + task);
                ExportRep rep = JsonUtil.fromJson(task, ExportRep.class);
                if (rep != null && rep.getData() != null && !rep.getData().isEmpty()
                    && ("success".equals(rep.getData().get(0).getStatus())
                        || "failed".equals(rep.getData().get(0).getStatus()))) {
                    status = rep.getData().get(0).getStatus();
                } else {
                    Thread.sleep(POLL_MILLIS);
                }
            }
            if ("success".equals(status)) {
                long read = 0;
                ReportData page;
                do {
                    page = service.dumpData(exportId, rows);
                    System.out.println("page: " + JsonUtil.toJson(page));
                    read += page.getDatas().size();
                } while (page.getDatas().size() == rows && read < page.getTotal());
            }
        } catch (ServiceException e) {
            System.out.println("refused: http " + e.getHttpCode() + ", " + e.getMessage());
        } finally {
            service.destroy();
        }
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
