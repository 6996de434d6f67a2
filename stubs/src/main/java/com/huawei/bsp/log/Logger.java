package com.huawei.bsp.log;

/**
 * Stand-in for the host platform's logger: hands each call on to SLF4J.
 */
public class Logger {
    private final org.slf4j.Logger delegate;

    Logger(org.slf4j.Logger delegate) {
        this.delegate = delegate;
    }

    public void info(String format, Object... args) {
        delegate.info(format, args);
    }

    public void warn(String format, Object... args) {
        delegate.warn(format, args);
    }

    public void error(String format, Object... args) {
        delegate.error(format, args);
    }
}
