package com.solvavo.middleware.request.builder;

import com.solvavo.commons.xss.XSSValidator;
import com.solvavo.middleware.exceptions.XssException;
import com.solvavo.middleware.request.parser.RequestData;
import com.solvavo.middleware.utilities.MetricsBeanUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.owasp.validator.html.AntiSamy;
import org.owasp.validator.html.Policy;
import org.owasp.validator.html.PolicyException;

/**
 * Builds the request data of one request: parses the payload with the kind's parser, checks the
 * request against XSS and records the service in the metrics bean. A builder serves one request.
 */
public abstract class AbstractRequestBuilder implements RequestBuilder {

    private static final Logger LOGGER = Logger.getLogger(AbstractRequestBuilder.class);

    /** The default AntiSamy policy, shipped in the AntiSamy library. */
    private static final String XSS_POLICY_RESOURCE = "antisamy.xml";

    private static XSSValidator sharedXssValidator;

    protected HttpServletRequest httpServletRequest;

    protected HttpServletResponse httpServletResponse;

    protected RequestContext requestContext;

    protected XSSValidator xssValidator;

    /**
     * The request data is built first; the metrics are recorded after it, once the payload has
     * told the service id.
     */
    @Override
    public RequestData build(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
            RequestContext requestContext) throws Exception {
        this.httpServletRequest = httpServletRequest;
        this.httpServletResponse = httpServletResponse;
        this.requestContext = requestContext;
        this.xssValidator = getSharedXssValidator();
        RequestData requestData = buildCore();
        addServiceInfoToMetricsBean();
        return requestData;
    }

    protected abstract PayloadParser getPayloadParser() throws Exception;

    protected abstract void addProcessingStrategy(PayloadParser payloadParser, RequestData requestData);

    protected abstract RequestData buildCore() throws Exception;

    protected RequestData parsePayload() throws Exception {
        PayloadParser payloadParser = getPayloadParser();
        RequestData requestData = payloadParser.parse();
        addProcessingStrategy(payloadParser, requestData);
        return requestData;
    }

    /**
     * Records the app as service group and the service id.
     */
    protected void addServiceInfoToMetricsBean() {
        MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "svcgroup", requestContext.getAppId());
        MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "svcid", requestContext.getServiceId());
    }

    protected void doXSSCheck() throws XssException {
        xssValidator.doXSSCheck(httpServletRequest, httpServletResponse);
    }

    /**
     * One validator for all requests, made on first use.
     */
    private static synchronized XSSValidator getSharedXssValidator() throws PolicyException {
        if (sharedXssValidator == null) {
            LOGGER.debug("Loading the XSS policy " + XSS_POLICY_RESOURCE);
            Policy policy = Policy.getInstance(AbstractRequestBuilder.class.getClassLoader().getResource(
                    XSS_POLICY_RESOURCE));
            sharedXssValidator = new XSSValidator(new AntiSamy(policy));
        }
        return sharedXssValidator;
    }
}
