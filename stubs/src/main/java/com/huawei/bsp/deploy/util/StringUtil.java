package com.huawei.bsp.deploy.util;

import java.util.List;

/**
 * Stand-in for the host platform's string helpers.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static String join(List<String> list, String separator) {
        return String.join(separator, list);
    }
}
