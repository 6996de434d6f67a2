/*
 * Runs a paged CSV export in three calls that share static maps keyed by export id.
 * createExportTask posts the export to a REST endpoint and records the expected row total.
 * queryTask reads the task status and, when asked, adds that total and hands caching to a single
 * background thread. That thread stores the header and count lists and opens one CSV reader per
 * exported file. dumpData then drains those readers page by page, closing each file as it runs
 * out, until a helper decides the export is complete.
 */
package com.huawei.cbb.olap.dump.service.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cbb.olap.dump.model.ExportInfo;
import com.huawei.cbb.olap.dump.model.ExportRequest;
import com.huawei.cbb.olap.dump.model.OlapSelector;
import com.huawei.cbb.olap.dump.model.ReportData;
import com.huawei.cbb.olap.dump.util.DataQueryUtil;
import com.huawei.cbb.olap.dump.util.DruidExportHelper;
import com.huawei.cbb.olap.dump.util.ExportConstruct;
import com.huawei.cbb.olap.dump.util.ExportHandle;
import com.huawei.cbb.olap.dump.util.ExportUtil;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.huawei.cloudsop.odaehelper.api.conn.DatasetConnHelper;
import com.huawei.cloudsop.odaehelper.api.conn.file.FileEvent;
import com.huawei.cloudsop.odaehelper.api.conn.file.IFileDatasetConn;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;
import com.opencsv.CSVReader;
import com.misara.cbb.common.util.JsonUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.stream.Collectors;

/**
 * drud方式导出
 */
public final class DruidDumpService {
    private static final Logger LOGGER = OssLogFactory.getLogger(DruidDumpService.class);

    private static final String COUNT_NAME = "count";

    private static final String DATASET_NAME = "odae_dump_export_csv";

    /**
     * Expected row total per export id, put by createExportTask. It is returned as the total of
     * every page and as the "total" field of queryTask.
     */
    private static final ConcurrentHashMap<String, Long> EXPORT_TOTAL = new ConcurrentHashMap<String, Long>();

    /**
     * Adds the number of rows served in every page, so a short last page adds only its own rows.
     */
    private static final Map<String, Long> EXPORTED_TOTAL = new ConcurrentHashMap<>();

    /**
     * Per export id, a map holding the "count" and "header" lists built by cacheHeaderAndCount;
     * constructReportData reads the "header" entry.
     */
    private static final Map<String, Map<String, List<String>>> TASK_INFO = new ConcurrentHashMap<>();

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Open readers per export id, each already past its header row, in file order; getReportDatas
     * removes each reader once its file is used up.
     */
    private static final Map<String, List<CSVReader>> CSV_READERS = new ConcurrentHashMap<>();

    /**
     * A single worker thread, so caching jobs from queryTask run one at a time in the order they
     * were submitted.
     */
    ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(1);

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    public static Map<String, Map<String, List<String>>> getTaskInfo() {
        return TASK_INFO;
    }

    public static Map<String, List<CSVReader>> getCsvReaders() {
        return CSV_READERS;
    }

    public static Map<String, Long> getExportedTotal() {
        return EXPORTED_TOTAL;
    }

    public static String getCountName() {
        return COUNT_NAME;
    }

    /**
     * 分批次下载数据
     *
     * @param exportId 导出id
     * @param row      导出表格行数
     * @return dump数据结果
     */
    public ReportData dumpData(String exportId, int row) throws ServiceException {
        DruidExportHelper.loopCheckTaskInfo(exportId);
        ReportData reportData = new ReportData();
        // On a failed check, the ReportData handed to verifyReportReq is returned as it is, so any
        // status the check set reaches the caller.
        if (!ExportUtil.verifyReportReq(exportId, row, reportData)) {
            LOGGER.error("VerifyReportReq is failed");
            return reportData;
        }
        return getReportDatas(exportId, row);
    }

    /**
     * Fills one page of at most row rows. The running count i carries from one reader to the next,
     * so a page can span files. For example, with row 100, where the first file has 30 rows left
     * and the second has 200: 30 rows are read, the first reader hits its end and is removed, then
     * 70 rows come from the second, which stays open for the next call.
     */
    private ReportData getReportDatas(String exportId, int row) {
        LOGGER.warn("exportId: {}, dump {} rows data start", exportId, row);
        ReportData reportData = new ReportData();
        List<CSVReader> csvReaders = CSV_READERS.get(exportId);
        try {
            List<List<String>> datas = new LinkedList<>();
            // With no readers, because caching has not finished or every file is used up, the page
            // has the header and total but no rows.
            if (csvReaders == null || csvReaders.isEmpty()) {
                constructReportData(reportData, exportId, datas);
                return reportData;
            }
            int i = 0;
            for (Iterator<CSVReader> iterator = csvReaders.iterator(); iterator.hasNext();) {
                CSVReader csvReader = iterator.next();
                String[] data = csvReader.readNext();
                while (data != null) {
                    datas.add(Arrays.asList(data));
                    i++;
                    // add need count rows
                    if (i >= row) {
                        break;
                    }
                    data = csvReader.readNext();
                }
                // need download new csv
                if (data == null) {
                    ExportUtil.closeSource(null, csvReader, null, null);
                    iterator.remove();
                }
                if (i >= row) {
                    break;
                }
            }
            constructReportData(reportData, exportId, datas);
            // Running sum of rows served, per export id.
            EXPORTED_TOTAL.put(exportId,
                EXPORTED_TOTAL.get(exportId) == null ? datas.size() : EXPORTED_TOTAL.get(exportId) + datas.size());
        } catch (IOException e) {
            // A read failure closes and drops every reader for this export, so later pages come
            // back empty.
            LOGGER.error("download hdfs file occur exception");
            csvReaders.stream().forEach(csvReader -> ExportUtil.closeSource(null, csvReader, null, null));
            csvReaders.clear();
            reportData.setStatusInfo("download hdfs file occur exception");
            return reportData;
        } finally {
            // This is in finally so the completion check also runs on the failure path, after the
            // readers have been cleared.
            if (DruidExportHelper.isExportCompleted(csvReaders, exportId)) {
                DruidExportHelper.doEndAction(exportId);
            }
        }
        LOGGER.warn("exportId: {}, dump {} rows data success", exportId, row);
        return reportData;
    }

    private void constructReportData(ReportData reportData, String exportId, List<List<String>> datas) {
        reportData.setHeader(TASK_INFO.get(exportId).get("header"));
        reportData.setDatas(datas);
        // This is the expected total from createExportTask, not the size of this page.
        reportData.setTotal(EXPORT_TOTAL.get(exportId));
        reportData.setStatusInfo("success");
    }

    /**
     * 创建导出任务
     *
     * @param exportParam 导出参数
     * @param fileType    文件类型
     * @param map         sso信息
     * @return 响应信息
     * @throws ServiceException s
     */
    public String createExportTask(String exportParam, String fileType, Map<String, String> map) throws
        ServiceException {
        ExportRequest exportRequest = JsonUtil.fromJson(exportParam, ExportRequest.class);
        // The order here matters: verify, count the total, rewrite the avg formulas, then build
        // the selector. The total is counted from the formulas before they are rewritten.
        exportRequest.setNewModel(true);
        try {
            DataQueryUtil.verifyExport(exportRequest);
        } catch (ServiceException e) {
            // Validation failures reach the caller as HTTP 400. Failures after this point keep
            // whatever code they carry.
            e.setHttpCode(400);
            throw e;
        }
        Long total = DruidExportHelper.getExportTotal(exportRequest);
        DataQueryUtil.processAggregate(exportRequest);
        exportRequest.setNewModel(true);
        OlapSelector selector = ExportConstruct.constructExportSelector(exportRequest);
        Map<String, String> requestMap = ExportHandle.handleParam(selector, fileType, total, map);
        LOGGER.warn("the requestMap is: {}", JsonUtil.toJson(requestMap));
        RestfulResponse restfulResponse = new RestAdapter(RestfulBackendProxy.getRestful())
            .post("/rest/odae/v1/dump/export", ExportUtil.constructRestfulParametes("post", requestMap));
        String response = restfulResponse.getResponseContent();
        // A missing body is an error. A body that cannot be parsed is only logged below, and the
        // raw body is still returned.
        if (response == null) {
            throw new ServiceException("the exportParam is illegal, response is null");
        }
        JsonNode readTree = null;
        try {
            readTree = getMapper().readTree(response);
            if (readTree == null) {
                return response;
            }
            // The total is keyed by the first "exportId" field found anywhere in the response
            // tree.
            EXPORT_TOTAL.put(readTree.findPath("exportId").asText(), total);
            LOGGER.warn("EXPORTTOTAL is {}", JsonUtil.toJson(EXPORT_TOTAL));
        } catch (IOException e) {
            LOGGER.error("create task occur a error , IOException");
        }
        LOGGER.warn("createExportTask is response, {}", JsonUtil.toJson(response));
        return response;
    }

    public static ConcurrentHashMap<String, Long> getExportTotal() {
        return EXPORT_TOTAL;
    }

    /**
     * 查询指定ID导出任务
     *
     * @param exportId  导出id
     * @param cacheSign 是否需要缓存信息
     * @return 响应信息
     * @throws ServiceException s
     */
    public String queryTask(String exportId, boolean cacheSign) throws ServiceException {
        String rep;
        Map<String, String> restfulParametes = new HashMap<>();
        restfulParametes.put("exportId", exportId);
        RestfulResponse restfulResponse = null;
        try {
            restfulResponse = new RestAdapter(RestfulBackendProxy.getRestful())
                .get("/rest/odae/v1/dump/export", ExportUtil.constructRestfulParametes("get", restfulParametes));
        } catch (ServiceException e) {
            LOGGER.warn("query export task failed");
            // The original exception is replaced by one generic message.
            throw new ServiceException("query export task failed");
        }
        rep = restfulResponse.getResponseContent();
        if (rep == null) {
            return rep;
        }
        ObjectNode objectNode = null;
        try {
            JsonNode jsonNode = getMapper().readTree(rep);
            if (jsonNode instanceof ObjectNode) {
                objectNode = (ObjectNode) jsonNode;
            }
            if (objectNode == null) {
                return rep;
            }
            if (cacheSign) {
                objectNode.put("total", EXPORT_TOTAL.get(exportId));
            }
        } catch (IOException e) {
            LOGGER.error("query task:{} occur a error IOException", exportId);
        }
        if (cacheSign) {
            // 异步读取hdfs的文件，如果是成功获取，则缓存信息
            cacheSuccessTaskInfo(exportId, rep);
        }
        return objectNode != null ? objectNode.toString() : rep;
    }

    /**
     * Only when cacheSuccessTaskId returns true for this response are the header, count and
     * readers loaded.
     */
    private void cacheSuccessTaskInfo(String exportId, String rep) {
        executorService.execute(() -> {
            if (ExportUtil.cacheSuccessTaskId(exportId, rep)) {
                cacheHeaderAndCount(exportId);
            }
        });
    }

    /**
     * The file events are read three times, once before each use, so the count pass, the header
     * pass and the readers each get their own streams. The count list is built first because the
     * header pass takes it as input. TASK_INFO is filled before CSV_READERS, so an error while the
     * readers are being built leaves header info with no readers. Each error is only logged, and
     * the connection is closed in every case.
     */
    private void cacheHeaderAndCount(String exportId) {
        List<FileEvent> fileEvents = null;
        IFileDatasetConn fileDataSetConn = null;
        try {
            DatasetConnHelper helper = DatasetConnHelper.getInstance();
            fileDataSetConn = helper.createFileConn(DATASET_NAME, new HashMap<String, String>());
            ExportInfo task = ExportUtil.findExportInfoById(exportId);
            LOGGER.warn("readEvents is start");
            fileEvents = getFileEvents(task, fileDataSetConn);
            LOGGER.warn("readEvents is end.");
            if (fileEvents == null || fileEvents.isEmpty()) {
                // Thrown so that an empty result takes the shared catch path, and nothing is
                // cached for this export.
                throw new IOException("fileEvents is null");
            }
            Map<String, List<String>> infoList = new HashMap<>();
            // cache the count data
            List<String> countList = DruidExportHelper.cacheCountList(fileEvents);
            fileEvents = getFileEvents(task, fileDataSetConn);
            // cache the header data
            List<String> headerList = DruidExportHelper.cacheHeaderList(fileEvents, countList);
            infoList.put(COUNT_NAME, countList);
            infoList.put("header", headerList);
            TASK_INFO.put(exportId, infoList);
            fileEvents = getFileEvents(task, fileDataSetConn);
            List<CSVReader> csvReaders = fileEvents.stream()
                .map(FileEvent::getIs)
                .map(is -> {
                    CSVReader csvReader = new CSVReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                    try {
                        // skip the table head row
                        csvReader.skip(1);
                    } catch (IOException e) {
                        LOGGER.error("skip the head row error");
                    }
                    return csvReader;
                })
                .collect(Collectors.toList());
            CSV_READERS.put(exportId, csvReaders);
            LOGGER.warn("TASKINFO add taskId is success. {}", exportId);
            LOGGER.warn("TASKINFO is {}", JsonUtil.toJson(TASK_INFO));
        } catch (IOException | ServerException | DatasetNotFoundException exc) {
            LOGGER.error("download hdfs file occur exception, {}", exc);
        } finally {
            ExportUtil.closeStream(null, null, fileDataSetConn, null);
        }
    }

    /**
     * Reads the task's files by its partition policy name, passing its key name as the "key"
     * parameter.
     */
    private List<FileEvent> getFileEvents(ExportInfo task, IFileDatasetConn fileDataSetConn) throws
        DatasetNotFoundException, IOException, ServerException {
        String partitionPolicies = task.getPartitionPolicyName();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("key", task.getKeyName());
        return fileDataSetConn.readEvents(partitionPolicies, parameters);
    }

    /**
     * shutdown stops new jobs, but caching jobs already queued still run.
     */
    public void destroy() {
        if (executorService != null) {
            executorService.shutdown();
        }
    }
}
