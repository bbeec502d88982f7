package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.request.parser.RequestData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Parser of a pass-through object request: no rows; the body is kept as it came for the backend.
 */
public class PassthroughPayloadParser extends AbstractPayloadParser {

	public PassthroughPayloadParser(HttpServletRequest httpServletRequest, RequestContext context,
			HttpServletResponse httpServletResponse) {
		super(httpServletRequest, context, httpServletResponse);
	}

	@Override
	public RequestData parse() {
		ObjectServiceRequestData requestData = new ObjectServiceRequestData(context.getAppMetadata());
		requestData.setAppVersion(context.getAppVersion());
		ObjectServiceUtil.setQueryParams(httpServletRequest, requestData);
		RecordPayloadParser.setWrappers(requestData, httpServletRequest, httpServletResponse, true);
		return requestData;
	}
}
