package com.solvavo.middleware.utilities;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Parsing of request payload parts.
 */
public final class MiddlewarePayloadParsingUtil {

    private MiddlewarePayloadParsingUtil() {
    }

    /**
     * The parameters of a query string ("a=1&b=x%20y"), names and values URL-decoded (UTF-8); a name
     * without "=" has the value ""; of a repeated name the last value wins. Empty for a blank query.
     */
    public static Map<String, String> parseQueryParams(String queryString) {
        Map<String, String> queryParams = new LinkedHashMap<String, String>();
        if (StringUtils.isBlank(queryString)) {
            return queryParams;
        }
        for (String pair : StringUtils.split(queryString, '&')) {
            int index = pair.indexOf('=');
            String name = index >= 0 ? pair.substring(0, index) : pair;
            String value = index >= 0 ? pair.substring(index + 1) : "";
            queryParams.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return queryParams;
    }
}
