/*
 * Jackson-bound analysis result holding a total record count, a header row, a status message and
 * rows of string cells. Getter detection is off, so serialization reads the fields directly, while
 * the annotated setters remain visible for deserialization. Header and datas start empty, so a
 * fresh instance serializes them as empty arrays rather than null.
 */
package com.huawei.cbb.olap.dump.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ReportData {

    /* 总纪录数 */
    @Valid
    @JsonProperty("total")
    private long total;

    /* 表头 */
    @Valid
    @JsonProperty("header")
    private List<String> header = new ArrayList<>();

    /* 状态信息。空表示正常，其他表示错误信息。 */
    @Valid
    @JsonProperty("statusInfo")
    private String statusInfo;

    /* 分析结果数据 */
    @Valid
    @JsonProperty("datas")
    private List<List<String>> datas = new ArrayList<>();

    public long getTotal() {
        return total;
    }

    public List<String> getHeader() {
        return header;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public List<List<String>> getDatas() {
        return datas;
    }

    @JsonProperty("total")
    public void setTotal(long total) {
        this.total = total;
    }

    @JsonProperty("header")
    public void setHeader(List<String> header) {
        this.header = header;
    }

    @JsonProperty("statusInfo")
    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    @JsonProperty("datas")
    public void setDatas(List<List<String>> datas) {
        // Accepts whatever list it is given, including null, replacing the empty default.
        this.datas = datas;
    }
}
