package com.huawei.bsp.roa.util.restclient;

/**
 * Stand-in for the host platform's REST answer: the HTTP status and the body.
 */
public class RestfulResponse {
    private int status;

    private String responseContent;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }
}
