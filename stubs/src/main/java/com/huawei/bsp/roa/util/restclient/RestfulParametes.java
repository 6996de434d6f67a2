package com.huawei.bsp.roa.util.restclient;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform's REST call parameters: query parameters, raw body and headers.
 */
public class RestfulParametes {
    private final Map<String, String> paramMap = new LinkedHashMap<>();

    private Map<String, String> headerMap = new HashMap<>();

    private String rawData;

    public void put(String key, String value) {
        paramMap.put(key, value);
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    public void putHttpContextHeader(String key, String value) {
        headerMap.put(key, value);
    }
}
