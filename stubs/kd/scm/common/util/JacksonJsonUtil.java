package kd.scm.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Replacement for the common module's JSON helper, through Jackson.
 */
public class JacksonJsonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String toJSON(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Cannot write JSON", e);
        }
    }
}
