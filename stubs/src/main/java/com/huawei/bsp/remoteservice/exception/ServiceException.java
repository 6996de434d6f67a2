package com.huawei.bsp.remoteservice.exception;

/**
 * Stand-in for the host platform's service exception: a checked exception with an HTTP code.
 */
public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    private int httpCode;

    public ServiceException(String message) {
        super(message);
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
