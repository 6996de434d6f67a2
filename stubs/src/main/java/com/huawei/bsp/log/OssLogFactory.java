package com.huawei.bsp.log;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the host platform's log factory: loggers on SLF4J.
 */
public final class OssLogFactory {
    private OssLogFactory() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(LoggerFactory.getLogger(clazz));
    }

    public static Logger getLog(Class<?> clazz) {
        return getLogger(clazz);
    }
}
