package com.misara.cbb.common.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.io.IOException;

/**
 * JSON helpers on Jackson. Unknown properties are ignored when reading.
 */
public final class JsonUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(JsonUtil.class);

    private static final ObjectMapper MAPPER = new ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtil() {
    }

    /**
     * Writes an object as JSON text.
     *
     * @param obj the object
     * @return the JSON text, or null when the object cannot be written
     */
    public static String toJson(Object obj) {
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (IOException e) {
            LOGGER.error("toJson failed {}", e.getMessage());
            return null;
        }
    }

    /**
     * Reads JSON text as an object of the given class.
     *
     * @param json  the JSON text
     * @param clazz the class to read
     * @param <T>   the type to read
     * @return the object, or null for null text or text that cannot be read
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, clazz);
        } catch (IOException e) {
            LOGGER.error("fromJson failed {}", e.getMessage());
            return null;
        }
    }
}
