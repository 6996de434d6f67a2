package com.huawei.bsp.biz.rest;

import com.alibaba.fastjson.util.IOUtils;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the host platform's REST adapter: plain HTTP to the back end's base URL. GET sends
 * the parameters as the query, POST sends the raw data as the body, both with the headers. An
 * answer of any status comes back as it is; a call that cannot connect is a ServiceException.
 */
public class RestAdapter {
    private static final int DEFAULT_TIMEOUT = 30000;

    private final RestfulBackendProxy restful;

    public RestAdapter(RestfulBackendProxy restful) {
        this.restful = restful;
    }

    public RestfulResponse get(String url, RestfulParametes parametes) throws ServiceException {
        return get(url, parametes, null);
    }

    public RestfulResponse get(String url, RestfulParametes parametes, RestfulOptions options)
        throws ServiceException {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : parametes.getParamMap().entrySet()) {
                query.append(query.length() == 0 ? '?' : '&')
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            throw new ServiceException("can not encode the parameters of " + url);
        }
        return send("GET", url + query, parametes, options);
    }

    public RestfulResponse post(String url, RestfulParametes parametes) throws ServiceException {
        return post(url, parametes, null);
    }

    public RestfulResponse post(String url, RestfulParametes parametes, RestfulOptions options)
        throws ServiceException {
        return send("POST", url, parametes, options);
    }

    private RestfulResponse send(String method, String url, RestfulParametes parametes, RestfulOptions options)
        throws ServiceException {
        int timeout = options == null || options.getRestTimeout() <= 0 ? DEFAULT_TIMEOUT : options.getRestTimeout();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(restful.getBaseUrl() + url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            for (Map.Entry<String, String> header : parametes.getHeaderMap().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (parametes.getRawData() != null) {
                conn.setDoOutput(true);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(parametes.getRawData().getBytes(StandardCharsets.UTF_8));
                }
            }
            RestfulResponse response = new RestfulResponse();
            response.setStatus(conn.getResponseCode());
            InputStream is = conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST
                ? conn.getInputStream() : conn.getErrorStream();
            response.setResponseContent(is == null ? null : read(is));
            return response;
        } catch (IOException e) {
            throw new ServiceException(method + " " + url + " failed: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream is) throws IOException {
        try (Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
            return IOUtils.readAll(reader);
        }
    }
}
