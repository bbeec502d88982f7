/*
 * Wraps the servlet response writer so that text written through it is sent to the gateway, which
 * computes a response integrity hash. The hash is set as the X-Kony-Integrity header, and that
 * header is listed in Access-Control-Expose-Headers so cross-origin callers can read it. The body
 * written out is the text read back from the gateway's integrity stream, not the raw argument. For
 * multipart/form-data only the header is produced and nothing is written. A gateway or IO failure
 * writes an error message in place of the body.
 */
package com.solvavo.middleware.response;

import com.wellato.api.auth.common.Integrity;
import com.wellato.api.auth.common.ResultCode;
import com.wellato.api.gateway.Gateway;
import com.wellato.api.gateway.GatewayException;
import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.exceptions.MiddlewareException;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class HttpIntegrityPrintWriter extends PrintWriter{
    private final static Logger LOGGER = Logger.getLogger(HttpIntegrityPrintWriter.class);

    private final Gateway mbaasGateway;
    private final String integrityHeader;
    private final String mimeType;
    private final HttpServletResponse response;

    /**
     * Captures the underlying response writer once; the response is kept so headers can still be
     * set while content is written.
     */
    public HttpIntegrityPrintWriter(HttpServletResponse response, final Gateway mbaasGateway, final String integrityHeader, final String mimeType) throws IOException {
        super(response.getWriter());
        this.response = response;
        this.mbaasGateway = mbaasGateway;
        this.integrityHeader = integrityHeader;
        this.mimeType = mimeType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(String content) {

        LOGGER.debug("Inside write method of HttpIntegrityPrintWriter class");
        try {
            Integrity integrity = null;
            // Blank content with any other mime type matches neither branch, so nothing at all is
            // written for it.
            if (StringUtils.isNotBlank(content) && !"multipart/form-data".equalsIgnoreCase(this.mimeType)) {
                // The content is encoded as UTF-8 bytes; the matching decode when writing back
                // uses the same charset, so text round-trips unchanged.
                integrity = this.mbaasGateway.generateResponseIntegrity(this.integrityHeader, content.getBytes(StandardCharsets.UTF_8), this.mimeType);
                this.response.setHeader("Access-Control-Expose-Headers", "X-Kony-Integrity");
                this.response.setHeader("X-Kony-Integrity", integrity.getIntegrityHash());
                // Writes the gateway's returned stream rather than the argument, so whatever the
                // gateway emits becomes the response body.
                super.write(IOUtils.toString(integrity.getInputStream(), StandardCharsets.UTF_8));
            }
            // For multipart the content argument is ignored: the hash is computed with null bytes
            // and no body is written here.
            if ("multipart/form-data".equalsIgnoreCase(this.mimeType)) {
                integrity = this.mbaasGateway.generateResponseIntegrity(this.integrityHeader, null, "multipart/form-data");
                this.response.setHeader("Access-Control-Expose-Headers", "X-Kony-Integrity");
                this.response.setHeader("X-Kony-Integrity", integrity.getIntegrityHash());
            }
        } catch (GatewayException | IOException e) {
            LOGGER.error("Error occurred while validating integrity on response", e);
            final MiddlewareException me = new MiddlewareException(String.valueOf(ResultCode.FAILURE_GENERATE_INTEGRITY_HEADER.getCode()),
                    ResultCode.FAILURE_GENERATE_INTEGRITY_HEADER.getMessage(), e);
            // The error text goes through the same writer, so the client receives it in place of
            // the expected body.
            super.write(ObjectServiceUtil.getErrorMsgByMiddlewareException(me));
        }
    }
}
