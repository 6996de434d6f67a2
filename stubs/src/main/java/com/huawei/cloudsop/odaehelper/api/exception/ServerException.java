package com.huawei.cloudsop.odaehelper.api.exception;

/**
 * Stand-in for the data platform's server-side failure.
 */
public class ServerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServerException(String message) {
        super(message);
    }
}
