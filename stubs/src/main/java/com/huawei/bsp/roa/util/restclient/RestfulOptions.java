package com.huawei.bsp.roa.util.restclient;

/**
 * Stand-in for the host platform's REST call options: the timeout in milliseconds.
 */
public class RestfulOptions {
    private int restTimeout;

    public int getRestTimeout() {
        return restTimeout;
    }

    public void setRestTimeout(int restTimeout) {
        this.restTimeout = restTimeout;
    }
}
