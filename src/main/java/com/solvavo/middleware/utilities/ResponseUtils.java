/*
 * Copies service output onto the servlet response. addResponseHeaders sets a given header map and
 * mirrors it into the device-response log bean. The two pass-through methods copy a
 * DataControllerResponse's headers and then its body. Headers have to be set before the body,
 * because once the output stream is flushed the response is committed and later setHeader calls
 * have no effect.
 */
package com.solvavo.middleware.utilities;

import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.datasourcelogs.DeviceResponseData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.log4j.Logger;

/**
 * Writes what a service returned onto the servlet response.
 */
public final class ResponseUtils {

    private static final Logger LOGGER = Logger.getLogger(ResponseUtils.class);

    /**
     * Sets each header on the response and records it in the request's "DeviceResLogBean".
     */
    public static void addResponseHeaders(HttpServletRequest request, HttpServletResponse response,
            Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        // Looked up once, before the loop; without the bean the headers are still set, just not
        // recorded.
        DeviceResponseData deviceResponseData = (DeviceResponseData) request.getAttribute("DeviceResLogBean");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // An entry with a null name or value is skipped on both the response and the log bean.
            if (header.getKey() != null && header.getValue() != null) {
                response.setHeader(header.getKey(), header.getValue());
                if (deviceResponseData != null) {
                    deviceResponseData.getHeaders().put(header.getKey(), header.getValue());
                }
            }
        }
    }

    /**
     * Pass-through: copies the backend's headers, except Connection and Transfer-Encoding.
     */
    public static void addResponseHeadersToServletResponse(HttpServletResponse response,
            DataControllerResponse dataControllerResponse) {
        Map<String, String> headers = dataControllerResponse.getHeaders();
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            String name = header.getKey();
            // Connection and Transfer-Encoding are hop-by-hop headers of the backend connection,
            // so they are left to the servlet container.
            if (name != null && header.getValue() != null && !"Connection".equalsIgnoreCase(name)
                    && !"Transfer-Encoding".equalsIgnoreCase(name)) {
                response.setHeader(name, header.getValue());
            }
        }
    }

    /**
     * Pass-through: writes the body ("chunkedresults_json" attribute, else the response text).
     */
    public static void copyBackendResponseToServletResponse(HttpServletResponse response,
            DataControllerResponse dataControllerResponse) {
        Object body = dataControllerResponse.getAttribute("chunkedresults_json");
        // The chunked JSON attribute takes precedence over the response text; when both are null
        // nothing is written.
        if (body == null) {
            body = dataControllerResponse.getResponse();
        }
        if (body == null) {
            return;
        }
        try {
            OutputStream out = response.getOutputStream();
            if (body instanceof InputStream) {
                // try-with-resources closes the backend stream after the copy, also when the copy
                // fails.
                try (InputStream in = (InputStream) body) {
                    IOUtils.copy(in, out);
                }
            } else if (body instanceof HttpEntity) {
                ((HttpEntity) body).writeTo(out);
            } else {
                String encoding = dataControllerResponse.getCharsetEncoding();
                // A blank encoding falls back to UTF-8; an unknown name makes Charset.forName
                // throw an unchecked exception, which the IOException handler below does not
                // catch.
                Charset charset = StringUtils.isNotBlank(encoding) ? Charset.forName(encoding) : StandardCharsets.UTF_8;
                out.write(body.toString().getBytes(charset));
            }
            out.flush();
        } catch (IOException e) {
            // Write failures are logged, not rethrown, so the caller cannot tell a partial body
            // from a full one.
            LOGGER.error("Error while writing the pass-through response", e);
        }
    }

    private ResponseUtils() {
    }
}
