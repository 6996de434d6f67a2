/*
 * Supports a dump export whose state sits in per-export maps on DruidDumpService (task info,
 * expected total, exported total and CSV readers), each keyed by export id. getExportTotal asks
 * the history service for the row count of a request. New-model (TINYF) requests are sent as a
 * JSON POST to the OLAP endpoint, and others as a GET to the report or analyze endpoint.
 * loopCheckTaskInfo waits until an id's task info and readers exist, isExportCompleted compares
 * the exported count with the expected total, and doEndAction drops every map entry for the id and
 * closes its readers. cacheCountList and cacheHeaderList read dumped CSV files for data row counts
 * and the header.
 */
package com.huawei.cbb.olap.dump.util;

import com.alibaba.fastjson.util.IOUtils;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cbb.olap.dump.model.ExportRequest;
import com.huawei.cbb.olap.dump.service.impl.DruidDumpService;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.huawei.cloudsop.odaehelper.api.conn.file.FileEvent;
import com.opencsv.CSVReader;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.data.history.HistoryDataRsp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * new model export helper
 *
 */
public final class DruidExportHelper {
    private static final Logger LOGGER = OssLogFactory.getLogger(DruidExportHelper.class);

    /**
     * Number of one-second polls in loopCheckTaskInfo, so it waits at most about 600 seconds for
     * the export cache.
     */
    private static final int RETRY_TIME = 600;

    /**
     * REST timeout in milliseconds for the total query: 1000 * 120 = 120000 ms, that is two
     * minutes.
     */
    private static final int TIME_OUT = 1000 * 120;

    private static final String QUERY_ANALYZE_DATAS_URL = "/rest/misara/svc-history/v1/datas/analyze/report";

    private static final String NEW_MODEL_HISTORY_DATA_URL = "/rest/misara/svc-history/v2/datas/olap";

    private static final String HISTORY_DATAS_URL = "/rest/misara/svc-history/v1/datas/report";

    private DruidExportHelper() {
    }

    /**
     * cache current total count and fill in the rowCountList
     * 
     * @param fileEvents fileEvents
     * @return rowCountList
     * @throws IOException IOException
     */
    public static List<String> cacheCountList(List<FileEvent> fileEvents) throws IOException {
        // Holds one entry per file event, in the same order, as a decimal string; cacheHeaderList
        // relies on that index alignment.
        List<String> countList = new ArrayList<>();

        for (int i = 0; i < fileEvents.size(); i++) {
            InputStream is = fileEvents.get(i).getIs();
            InputStreamReader streamReader = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(streamReader);

            // cache header and minus one representatives that don't count head
            long count = reader.lines().count();

            // An empty file has no header to subtract, so it is stored as "0" rather than "-1".
            if (count == 0) {
                countList.add(String.valueOf(0));
            } else {
                countList.add(String.valueOf(count - 1));
            }

            IOUtils.close(reader);
            IOUtils.close(streamReader);
            IOUtils.close(is);
        }
        return countList;
    }

    /**
     * cache current header and fill in the headerList
     * 
     * @param fileEvents fileEvents
     * @param countList countList
     * @return headerList
     * @throws IOException IOException
     */
    public static List<String> cacheHeaderList(List<FileEvent> fileEvents, List<String> countList) throws IOException {
        List<String> headerList = new ArrayList<>();

        for (int i = 0; i < fileEvents.size(); i++) {
            // Files with no data rows are skipped, whether they hold only a header or nothing at
            // all. If every entry is "0", the method returns the empty list it started with.
            if (countList.get(i).equalsIgnoreCase(String.valueOf(0))) {
                continue;
            }
            InputStream is = fileEvents.get(i).getIs();
            InputStreamReader streamReader = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(streamReader);

            // Takes only the first line of the first file that has data and splits it on every
            // comma, with no CSV quote handling. The break below keeps later files from being
            // read.
            headerList = Arrays.asList(
                    reader.lines().limit(1).collect(Collectors.toList()).get(0).split(","));

            IOUtils.close(reader);
            IOUtils.close(streamReader);
            IOUtils.close(is);
            break;
        }
        return headerList;
    }

    /**
     * getExportedTotal is equals to getExportTotal if it's completed
     * 
     * @param csvReaders csvReader
     * @param exportId exportId
     * @return boolean
     */
    public static boolean isExportCompleted(List<CSVReader> csvReaders, String exportId) {

        // A missing exported count counts as zero, so an export that has not written anything yet
        // compares as 0 against the total.
        long exportedTotal = DruidDumpService.getExportedTotal().get(exportId) == null ? 0
                : DruidDumpService.getExportedTotal().get(exportId);

        long exportTotal = DruidDumpService.getExportTotal().get(exportId);

        boolean isCsvReadersEmpty = csvReaders == null || csvReaders.isEmpty();
        // Having no readers left while fewer rows were exported than expected is logged as a
        // mismatch, but it still counts as completed below.
        if (isCsvReadersEmpty && exportedTotal < exportTotal) {
            LOGGER.error(
                    "The number of data dump from ODAE is different from the number we query from queryEngine");
        }

        // Completed when no readers remain or the exported count has reached the total exactly.
        // For example, 500 of 500 is true, while 499 of 500 with readers still open is false.
        return isCsvReadersEmpty || exportedTotal == exportTotal;
    }

    /**
     * clear HashMap after this export
     * 
     * @param exportId exportId
     */
    public static void doEndAction(String exportId) {
        // Each whole map is logged before this export's entry is removed, so the log shows the
        // state of every running export at cleanup time.
        LOGGER.warn("TASKINFO is {}", JsonUtil.toJson(DruidDumpService.getTaskInfo()));
        DruidDumpService.getTaskInfo().remove(exportId);

        LOGGER.warn("EXPORTTOTAL is {}", JsonUtil.toJson(DruidDumpService.getExportTotal()));
        DruidDumpService.getExportTotal().remove(exportId);

        LOGGER.warn("EXPORTED_TOTAL is {}", JsonUtil.toJson(DruidDumpService.getExportedTotal()));
        DruidDumpService.getExportedTotal().remove(exportId);

        List<CSVReader> csvReaders = DruidDumpService.getCsvReaders().get(exportId);
        if (csvReaders != null) {
            // need to close stream.
            csvReaders.stream().forEach(csvReader -> ExportUtil.closeSource(null, csvReader, null, null));
            csvReaders.clear();
            DruidDumpService.getCsvReaders().remove(exportId);
        }
    }


    /**
     * check if task info has produced, if not, wait for it
     * 
     * @param exportId exportId
     * @throws ServiceException interrupted, or task info and readers not produced within the retries
     */
    public static void loopCheckTaskInfo(String exportId) throws ServiceException {

        int count = 0;
        // Both the task info and the reader list must be present. The loop sleeps one second per
        // round and gives up after RETRY_TIME rounds.
        while ((DruidDumpService.getTaskInfo().get(exportId) == null || DruidDumpService.getCsvReaders().get(exportId) == null)
                && count < RETRY_TIME) {
            try {
                TimeUnit.SECONDS.sleep(1);
                count++;
            } catch (InterruptedException e) {
                // An interrupt during the wait ends it at once with a ServiceException instead of
                // continuing to poll.
                throw new ServiceException("get header count occur a exception ");
            }
        }
        // The check is repeated after the loop because it may have stopped on the retry limit
        // rather than because the cache appeared.
        if (DruidDumpService.getTaskInfo().get(exportId) == null || DruidDumpService.getCsvReaders().get(exportId) == null) {
            LOGGER.error("the export cache is not ready, exportId is {}", exportId);
            throw new ServiceException("the export cache is not ready, exportId is " + exportId);
        }

        LOGGER.warn("Succeeded in exporting the ID cache. exportId is {}", exportId);
    }

    /**
     * get the export total according to request.
     * 
     * @param exportRequest exportRequest
     * @return total
     * @throws ServiceException -
     */
    public static Long getExportTotal(ExportRequest exportRequest) throws ServiceException {
        LOGGER.warn("exportRequest = {}", exportRequest);
        boolean isAnalyze = isAnalyze(exportRequest);

        boolean isNewModel = isNewModel(exportRequest);

        LOGGER.warn("isAnalyze = {}, isNewModel = {}", isAnalyze, isNewModel);

        String reqJson = getReqJson(exportRequest);
        // The JSON body and the endpoint both depend on the same two flags: whether the request
        // has groupBy columns, and whether its type starts with TINYF.
        return getTotal(reqJson, isAnalyze, isNewModel);

    }

    private static Long getTotal(String reqJson, boolean isAnalyze, boolean isNewModel)
            throws ServiceException {
        // Stays 0 when there is no response, the status is not 200, or the body is empty, so a
        // failed query reads as zero rows.
        Long total = 0L;

        RestfulParametes restfulParametes = new RestfulParametes();
        RestfulOptions restfulOptions = new RestfulOptions();

        restfulOptions.setRestTimeout(DruidExportHelper.TIME_OUT);

        RestfulResponse response = null;
        if (isNewModel) {
            response = getNewModelResponse(restfulParametes, restfulOptions, reqJson);
        } else {
            response = getResponse(restfulParametes, restfulOptions, reqJson, isAnalyze);
        }
        if (response != null && response.getStatus() == 200
                && StringUtils.isNotEmpty(response.getResponseContent())) {
            HistoryDataRsp rsp = JsonUtil.fromJson(response.getResponseContent(), HistoryDataRsp.class);
            total = rsp.getTotal();
        }
        return total;
    }

    private static RestfulResponse getNewModelResponse(RestfulParametes restfulParametes,
            RestfulOptions restfulOptions, String reqJson) throws ServiceException {
        // The new-model query is a POST with the request JSON as the raw body, sent with a JSON
        // content type.
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        restfulParametes.setRawData(reqJson);
        return new RestAdapter(RestfulBackendProxy.getRestful()).post(NEW_MODEL_HISTORY_DATA_URL,
                restfulParametes, restfulOptions);
    }

    private static RestfulResponse getResponse(RestfulParametes restfulParametes,
            RestfulOptions restfulOptions, String reqJson, boolean isAnalyze)
            throws ServiceException {
        // The old-model query is a GET whose JSON travels in the "request" parameter. The analyze
        // URL is used when groupBy is set, and the report URL otherwise.
        restfulParametes.put("request", reqJson);
        return new RestAdapter(RestfulBackendProxy.getRestful()).get(
                isAnalyze ? QUERY_ANALYZE_DATAS_URL : HISTORY_DATAS_URL, restfulParametes,
                restfulOptions);
    }

    private static String getReqJson(ExportRequest exportRequest) {
        String reqJson = null;
        // Only grouped requests are split by model. A request without groupBy always becomes a
        // history data request, even for a TINYF type, which is then still posted to the new-model
        // URL.
        if (isAnalyze(exportRequest)) {
            reqJson = isNewModel(exportRequest)
                    ? JsonUtil.toJson(ExportUtil.transferToNewModelAnalyzeRequest(exportRequest))
                    : JsonUtil.toJson(ExportUtil.transferToAnalyzeRequest(exportRequest));
        } else {
            reqJson = JsonUtil.toJson(ExportUtil.transferToHistoryDataReq(exportRequest));
        }
        return reqJson;
    }

    private static boolean isAnalyze(ExportRequest exportRequest) {
        // A null groupBy list and an empty one are treated the same, as a plain non-grouped query.
        return exportRequest.getGroupBy() != null && !exportRequest.getGroupBy().isEmpty();
    }

    private static boolean isNewModel(ExportRequest exportRequest) {
        return exportRequest.getType().startsWith("TINYF");
    }
}
