package com.huawei.bsp.biz.rest;

/**
 * Stand-in for the host platform's REST back end: the base URL that RestAdapter calls, taken from
 * the system property rest.base.url (by default the stand-in server on this machine).
 */
public final class RestfulBackendProxy {
    /**
     * Base URL used when rest.base.url is not set.
     */
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080";

    private final String baseUrl;

    private RestfulBackendProxy(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static RestfulBackendProxy getRestful() {
        return new RestfulBackendProxy(System.getProperty("rest.base.url", DEFAULT_BASE_URL));
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
