/*
 * Converts unified export requests into HistoryDataReq, AnalyzeDataReq and AnalyzeRequest objects,
 * builds REST call parameters, closes file and CSV resources, and keeps a static cache of finished
 * export tasks. cacheSuccessTaskId parses a task status reply and, on success, stores the parsed
 * ExportInfo under its export id. findExportInfoById and both verifyReportReq overloads read that
 * same map, so a report request passes validation only after the task's success reply has been
 * cached. The three transfer methods copy the type, filter and time window and set a fixed record
 * range of 1 to 10; the two older protocols also shorten condition names through convertFilter.
 */
package com.huawei.cbb.olap.dump.util;

import com.alibaba.fastjson.util.IOUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.cbb.olap.dump.model.AnalyzeDataReq;
import com.huawei.cbb.olap.dump.model.ExportInfo;
import com.huawei.cbb.olap.dump.model.ExportRep;
import com.huawei.cbb.olap.dump.model.ExportRequest;
import com.huawei.cbb.olap.dump.model.Period;
import com.huawei.cbb.olap.dump.model.ReportData;
import com.huawei.cloudsop.odaehelper.api.conn.file.FileEvent;
import com.huawei.cloudsop.odaehelper.api.conn.file.IFileDatasetConn;
import com.opencsv.CSVReader;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.data.history.HistoryDataReq;
import com.misara.cbb.data.history.RecordRange;
import com.misara.cbb.dataquery.history.req.AnalyzeRequest;
import com.misara.cbb.dataquery.history.req.Condition;
import com.misara.cbb.dataquery.history.req.Filter;
import com.misara.cbb.dataquery.history.req.Indicator;
import com.misara.cbb.dataquery.history.req.Range;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

/**
 * 导出相关的工具方法。
 */
public final class ExportUtil {
    
    private static final Logger LOGGER = OssLogFactory.getLogger(ExportUtil.class);
    
    /**
     * One instance serves every JSON read and write in this class and is also handed out by
     * getMapper; it is never reconfigured here.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Keyed by export id and written only by cacheSuccessTaskId. A ConcurrentHashMap, so puts and
     * reads from separate threads need no extra locking.
     */
    private static final ConcurrentHashMap<String, ExportInfo> EXPORT_INFO_MAP = new ConcurrentHashMap<String, ExportInfo>();
    
    private static final int NUM_2 = 2;
    
    /**
     * Upper bound of the record range 1 to 10 that every transfer method sets on its request.
     */
    private static final int TOTAL_QUERY_RANGE_END = 10;

    private ExportUtil() {
        
    }

    /**
     * 
     * 获取 mapper
     * 
     * @return mapper
     */
    public static ObjectMapper getMapper() {
        return MAPPER;
    }
    
    /**
     * 该方法用于关闭资源。
     * 
     * @param reader
     *            读取器
     * @param fileEvents
     *            文件事件列表
     * @param fileDataSetConn
     *            文件数据集连接
     * @param streamReader
     *            输入流读取器
     */
    public static void closeStream(BufferedReader reader, List<FileEvent> fileEvents,
        IFileDatasetConn fileDataSetConn, InputStreamReader streamReader) {
        // Closes the reader, then the stream reader, then each file event's input stream, then the
        // connection. A null or empty fileEvents list and a null connection are skipped.
        IOUtils.close(reader);
        IOUtils.close(streamReader);
        if (CollectionUtils.isNotEmpty(fileEvents)) {
            for (FileEvent fileEvent : fileEvents) {
    
                IOUtils.close(fileEvent.getIs());
            }
        }
        if (fileDataSetConn != null) {
    
            fileDataSetConn.close();
        }
    }
    
    /**
     * 关闭csv reader和hdfs资源。 closeSource。
     * 
     * @param is
     *            输入流
     * @param csvReader
     *            csv读取器
     * @param fileEvents
     *            文件事件列表
     * @param fileDataSetConn
     *            文件数据集连接
     */
    public static void closeSource(InputStream is, CSVReader csvReader, List<FileEvent> fileEvents,
        IFileDatasetConn fileDataSetConn) {
        // Same order as closeStream, but for a raw input stream and a CSV reader.
        IOUtils.close(is);
        IOUtils.close(csvReader);
        if (CollectionUtils.isNotEmpty(fileEvents)) {
            for (FileEvent fileEvent : fileEvents) {
    
                IOUtils.close(fileEvent.getIs());
            }
        }
        if (fileDataSetConn != null) {
    
            fileDataSetConn.close();
        }
    }

    /**
     * 构建所有的请求参数, json放在raw_data。 除get类型之外的请求，是以json的格式放在rest的rawData中;
     * get类型的请求，以map类型放在restParameters的params中； 并设置http头信息。
     * 
     * @param type
     *            请求的method
     * @param requestMap
     *            请求的map
     * @return RestfulParametes 返回restFul请求参数。
     */
    public static RestfulParametes constructRestfulParametes(String type, Map<String, String> requestMap) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        RestfulParametes restParametes = new RestfulParametes();
        restParametes.setHeaderMap(headers);
        try {
            // Only a type of "get", in any letter case, sends the entries as separate request
            // parameters. Any other type, null included, sends the whole map as one JSON body,
            // e.g. {"a":"1"} with POST becomes raw data {"a":"1"}.
            if ("get".equalsIgnoreCase(type)) {
                for (Map.Entry<String, String> entry : requestMap.entrySet()) {
                    restParametes.put(entry.getKey(), entry.getValue());
                }
            } else {
                restParametes.setRawData(getMapper().writeValueAsString(requestMap));
            }
        } catch (JsonProcessingException e) {
            // On a serialisation error the headers are still set and the parameters are returned
            // with no body.
            LOGGER.error("constructRestfulParametes fail {}", e.getMessage());
        }
        return restParametes;
    }
    /**
     * cacheSuccessTaskId: 使用json序列化的key-value缓存
     * 
     * @param exportId
     *            导出id
     * @param rep
     *            返回结果
     * @return 任务成功且导出信息解析成功时返回true
     */
    public static boolean cacheSuccessTaskId(String exportId, String rep) {
        boolean isFinish = false;
        ExportRep exportRep = JsonUtil.fromJson(rep, ExportRep.class);
        // A reply that does not parse, or one with an empty data list, counts as not finished.
        if (exportRep != null && CollectionUtils.isNotEmpty(exportRep.getData())) {
            // Only the first data entry's status is read. Any status other than success or failed
            // returns false without logging.
            String status = exportRep.getData().get(0).getStatus();
            if ("success".equalsIgnoreCase(status)) {
                String info = exportRep.getData().get(0).getExportInfo();
                try {
                    ExportInfo exportInfo = getMapper().readValue(info, ExportInfo.class);
                    // A repeated success for the same export id replaces the earlier ExportInfo.
                    EXPORT_INFO_MAP.put(exportId, exportInfo);
                    isFinish = true;
                } catch (IOException e) {
                    // A success whose exportInfo text does not parse leaves the map untouched and
                    // returns false.
                    LOGGER.error("exportInfo is illeagal exportInfo = {}", info);
                }
            }
            if ("failed".equalsIgnoreCase(status)) {
                LOGGER.error("taskid:{} is failed , details is {}", exportId, rep);
            }
        } else {
            LOGGER.error("taskid is null on hdfs");
        }
        return isFinish;
    }
    /**
     * findExportInfoById: exportid查询
     * 
     * @param exportId
     *            id
     * @return exportInfo
     */
    public static ExportInfo findExportInfoById(String exportId) {
        return EXPORT_INFO_MAP.get(exportId);
    }
    
    

    /**
     * verifyReportReq 校验输入参数
     * 
     * @param exportId
     *            id
     * @param row
     *            记录号
     * @param reportData
     *            返回ReportData
     * @return 结果 boolean
     */
    public static boolean verifyReportReq(String exportId, int row, ReportData reportData) {
        // Fails while the export id has no cached ExportInfo, that is, before cacheSuccessTaskId
        // has accepted its success reply. Rows are 1-based, so row 0 is rejected.
        if (exportId == null || !EXPORT_INFO_MAP.containsKey(exportId)) {
            reportData.setStatusInfo("exportId is error, it is not exist or it not finished ");
            return false;
        }
        if (row < 1) {
            reportData.setStatusInfo("param error , row " + row);
            return false;
        }
        return true;
    }
    /**
     * verifyReportReq 校验报表的输入的参数。 verifyReportReq
     * 
     * @param exportId
     *            导出id
     * @param start
     *            记录起始行
     * @param end
     *            记录结束行
     * @param reportData
     *            错误信息修改。
     * @return boolean. true OK
     */
    public static boolean verifyReportReq(String exportId, int start, int end, ReportData reportData) {
        if (exportId == null || !EXPORT_INFO_MAP.containsKey(exportId)) {
            reportData.setStatusInfo("exportId is error, it is not exist or it not finished ");
            return false;
        }
        // Accepts 1 <= start <= end. For example, start 3 with end 3 passes (one record), while
        // start 3 with end 2 fails, and so does start 0.
        if (end - start < 0 || start < 1) {
            reportData.setStatusInfo("param error , start " + start + ", end " + end);
            return false;
        }
        return true;
    }

    /**
     * transferToHistoryDataReq
     * @param exportRequest 导出对象
     * @return  历史数据协议
     */
    public static HistoryDataReq transferToHistoryDataReq(ExportRequest exportRequest) {
        HistoryDataReq req = new HistoryDataReq();
        String exportType = exportRequest.getType();
        // Types starting with TINYF are passed through with period 0 and the filter left as is.
        // Every other type must end in <type>_<period name>, so it needs at least one underscore.
        if (exportType.startsWith("TINYF")) {
            req.setType(exportType);
            req.setPeriod(0);
            req.setFilter(exportRequest.getFilter());      
        } else {
            // Example: "x_y_z" gives type "y", and the period value comes from
            // Period.getPeriodByPeriodName("z").
            String[] splits = exportType.split("_");
            req.setType(splits[splits.length - NUM_2]);
            req.setPeriod((int) Period.getPeriodByPeriodName(splits[splits.length - 1]).getValue());
            req.setFilter(convertFilter(exportRequest.getFilter()));
        }
        // Only the __time property is requested.
        req.setProperties(Arrays.asList("__time"));
        RecordRange range = new RecordRange();
        range.setStart(1L);
        range.setEnd(TOTAL_QUERY_RANGE_END);
        req.setRange(range);
        req.setStartTime(exportRequest.getStartTime());
        req.setEndTime(exportRequest.getEndTime());
        return req;
    }

    /**
     * Returns a copy made by a JSON round trip, so renaming conditions leaves the request's own
     * filter unchanged. A null filter becomes an empty Filter.
     */
    private static Filter convertFilter(Filter filter) {
        if (filter == null) {
            return new Filter();
        }
        Filter newFilter = JsonUtil.fromJson(JsonUtil.toJson(filter), Filter.class);
        handleFilter(newFilter.getDataFilter());
        handleFilter(newFilter.getInvFilter());
        handleFilter(newFilter.getExtFilter());
        return newFilter;
    }
    
    private static void handleFilter(Condition condition) {
        if (condition == null || condition.getCondList() == null) {
            return;
        }
        // Names are rewritten in place on the copied conditions.
        condition.getCondList().stream().forEach(cond -> {
            String name = cond.getName();
            // A name is shortened only if it contains an underscore, is not a column string
            // property (compared in lower case) and is not row_id.
            if (name.contains("_")
                    && !Constant.getColumnStrProperty().contains(name.toLowerCase(Locale.ENGLISH))
                    && !"row_id".equalsIgnoreCase(name)) {
                // Keeps the second underscore-separated part without its first character, e.g.
                // "ab_c12_d" splits into ab, c12 and d, giving "12".
                String tempName = name.split("_")[1].substring(1);
                cond.setName(tempName);
            }
        });
    }
    
    /**
     * 工具方法，转换为复杂查询模型协议。
     * @param exportRequest 统一导出协议
     * @return 复杂查询模型协议
     */
    public static AnalyzeDataReq transferToNewModelAnalyzeRequest(ExportRequest exportRequest) {
        // Builds the new-model request without renaming anything: the type, filter, properties and
        // indicators are copied as given.
        AnalyzeDataReq req = new AnalyzeDataReq();
        String exportType = exportRequest.getType();
        req.setType(exportType);
        req.setFilter(exportRequest.getFilter());
        req.setProperties(exportRequest.getProperties());
        req.setIndicators(exportRequest.getIndicators());
        RecordRange range = new RecordRange();
        range.setStart(1L);
        range.setEnd(TOTAL_QUERY_RANGE_END);
        req.setRange(range);
        req.setStartTime(exportRequest.getStartTime());
        req.setEndTime(exportRequest.getEndTime());
        List<String> groupBy = exportRequest.getGroupBy();
        // Group-by and stat are set together, and only for a non-empty group-by list; otherwise
        // both stay unset.
        if (groupBy == null || groupBy.isEmpty()) {
            return req;
        }
        req.setGroupBy(groupBy);
        req.setStat(exportRequest.getStat());
        return req;
    }
    
    /**
     * 工具方法，转换为旧查询模型协议。
     * @param exportRequest 统一导出协议
     * @return 旧查询模型协议
     */
    public static AnalyzeRequest transferToAnalyzeRequest(ExportRequest exportRequest) {
        AnalyzeRequest req = new AnalyzeRequest();
        String exportType = exportRequest.getType();
        // Uses the same type_period split as transferToHistoryDataReq, but with no TINYF branch.
        String[] splits = exportType.split("_");
        req.setType(splits[splits.length - NUM_2]);
        req.setPeriod((int) Period.getPeriodByPeriodName(splits[splits.length - 1]).getValue());
        req.setFilter(convertFilter(exportRequest.getFilter()));
        
        Indicator indicator = new Indicator();
        // The single indicator id comes from the first stat entry's name, cut the same way as
        // condition names ("s_k42" gives "42"), so stat must hold at least one entry.
        indicator.setIndicatorId(exportRequest.getStat().get(0).getName().split("_")[1].substring(1));
        indicator.setAggregationType("21");
        req.setIndicators(Arrays.asList(indicator));
        
        // A null group-by list, or one holding only res_ins_id in any letter case, yields the
        // properties [res_ins_id]; any other list is mapped name by name.
        if (exportRequest.getGroupBy() != null && (exportRequest.getGroupBy().size() != 1
                || !exportRequest.getGroupBy().get(0).equalsIgnoreCase("res_ins_id"))) {
            req.setProperties(exportRequest.getGroupBy().stream().map(group -> {
                // Column string properties are kept as they are; other names lose their prefix as
                // in handleFilter.
                if (Constant.getColumnStrProperty().contains(group.toLowerCase(Locale.ENGLISH))) {
                    return group;
                }
                String[] sp = group.split("_");
                return sp[1].substring(1);
            }).collect(Collectors.toList()));
        } else {
            req.setProperties(Arrays.asList("res_ins_id"));
        }
        
        // The raw group-by list, not the renamed one, goes into groupBys, and it may be null.
        req.setGroupBys(exportRequest.getGroupBy());
        req.setSelectObjs(getSelectObjs(exportRequest));
        Range range = new Range();
        range.setStart(1);
        range.setEnd(TOTAL_QUERY_RANGE_END);
        req.setRange(range);
        req.setStartTime(exportRequest.getStartTime());
        req.setEndTime(exportRequest.getEndTime());
        return req;
    }
    
    /**
     * Collects the ids named by res_ins_id conditions in the InvFilter condition list. It returns
     * an empty list when there is no filter or no InvFilter.
     */
    private static List<String> getSelectObjs(ExportRequest exportRequest) {
        List<String>selectObjs = new ArrayList<>();
        if (exportRequest.getFilter() == null || exportRequest.getFilter().getInvFilter() == null) {
            return selectObjs;
        }
        exportRequest.getFilter().getInvFilter().getCondList().stream().forEach(cond -> {
            String name = cond.getName();
            if (!"res_ins_id".equalsIgnoreCase(name)) {
                return;
            }
            String value = cond.getValue();
            // A bracketed list loses its brackets and quotes: "('a','b')" becomes "a,b" and then
            // [a, b]. An unbracketed value is split on commas as is, with its quotes kept.
            if (value.startsWith("(") && value.endsWith(")")) {
                value = value.substring(1, value.length() - 1);
                value = value.replaceAll("'", "");
            }
            // Several res_ins_id conditions add to the same list in order, with duplicates kept.
            selectObjs.addAll(Arrays.asList(value.split(",")));
        });
        return selectObjs;
    }
    
}
