/*
 * Builds request data for a pass-through call without parsing any rows. It copies the query
 * params, wraps the servlet request and response, then assembles one data controller request
 * addressed to the service of the object's default operation. That request is stored in the input
 * payload metadata, so its getDcr hands back this instance.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.common.KHttpServletRequestWrapper;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerRequestFactory;
import com.solvavo.middleware.request.parser.RequestData;
import com.solvavo.middleware.utilities.RequestUtils;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * Parser of a pass-through object request: no rows; one data controller request for the
 * operation's service (channel: the request's, else "rc"), with the query's params and the body
 * kept as it came for the backend.
 */
public class PassthroughPayloadParser extends AbstractPayloadParser {

	/** Request attributes the data controller request takes over, as AbstractOperationStrategy does. */
	private static final String[] REQUEST_ATTRIBUTES = { "cacheid", "tenantBean", "cacheDirector", "metricsBean" };

	public PassthroughPayloadParser(HttpServletRequest httpServletRequest, RequestContext context,
			HttpServletResponse httpServletResponse) {
		super(httpServletRequest, context, httpServletResponse);
	}

	@Override
	public RequestData parse() throws Exception {
		ObjectServiceRequestData requestData = new ObjectServiceRequestData(context.getAppMetadata());
		requestData.setAppVersion(context.getAppVersion());
		ObjectServiceUtil.setQueryParams(httpServletRequest, requestData);
		RecordPayloadParser.setWrappers(requestData, httpServletRequest, httpServletResponse, true);
		// The wrapper that setWrappers stored (called with true) is taken out and set back, so the
		// request data still holds it while this method uses it as a KHttpServletRequestWrapper
		// for its stream data.
		KHttpServletRequestWrapper requestWrapper = (KHttpServletRequestWrapper) requestData.getAndRemoveHttpServletRequest();
		requestData.setHttpServletRequest(requestWrapper);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appID", context.getAppId());
		params.put("serviceID", ObjectServiceUtil.getServiceId(context.getAppMetadata(), context.getObjectId(),
				context.getDefaultOperation()));
		params.put("objectID", context.getObjectId());
		String channel = httpServletRequest.getParameter("channel");
		// A missing or blank channel, such as "  ", becomes "rc".
		params.put("channel", StringUtils.isNotBlank(channel) ? channel : "rc");
		DataControllerRequest dcr = DataControllerRequestFactory.newInstance(requestWrapper, params);
		dcr.getHeaderMap().put("X-Kony-API-Version", context.getAppVersion().getVersion());
		for (String attribute : REQUEST_ATTRIBUTES) {
			dcr.setAttribute(attribute, RequestUtils.getAttribute(httpServletRequest, attribute));
		}
		dcr.setAttribute("appregistry_Cache", context.getAppCache());
		// The body as the wrapper kept it, handed to the backend unparsed.
		dcr.setAttribute("passThruHttpEntity", requestWrapper.getStreamData());
		// Setting it here means getDcr returns this request rather than a default one built with
		// null params.
		requestData.getInputPayloadMetadata().setDcr(dcr);
		return requestData;
	}
}
