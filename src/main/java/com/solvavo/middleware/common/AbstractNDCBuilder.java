/*
 * Fills the logging diagnostic context for one servlet request. buildNDC gathers the tenant id,
 * the configured session attributes and request values, user agent, referer, full URL, timestamp,
 * remote address and the first X-Forwarded-For entry. Each value goes through the shared
 * appendValue as a key and string. Keys named in the NDCLogMaps do-not-log list are skipped, and
 * subclasses can override the protected steps.
 */
package com.solvavo.middleware.common;

import com.wellato.mobilefabric.logger.DiagnosticContext;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.tenant.TenantBean;
import com.solvavo.middleware.utilities.TenantUtilities;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class AbstractNDCBuilder implements NDCBuilder {
	
	NDCLogMaps logMap = NDCLogMaps.getInstance();
	
	protected AbstractNDCBuilder() {
		
	}
	
	public void buildNDC(ServletRequest request) {
		HttpSession session = null;
		String[] logParams = null;
		HttpServletRequest req = (HttpServletRequest) request;
		if (req != null) {
			if (TenantUtilities.isMultiTenant()) {
				appendTenantIdentifier(request);
			}
			// getSession(false) reads an existing session without creating one, so requests with
			// no session skip the session attributes.
			session = req.getSession(false);
			if (session != null) {
				logParams = logMap.LOG_SPECIFIC_PARAM_SESSION;
				for (String paramName : logParams) {
					Object attribute;
					if ((attribute = session.getAttribute(paramName)) != null) {
						appendValue(paramName, attribute);
					}
				}
			}

			logParams = logMap.LOG_SPECIFIC_PARAM_REQUEST;
			for (String paramName : logParams) {
				String param;
				// A header wins over a request parameter of the same name; when neither is present
				// the key is left out.
				if ((param = req.getHeader(paramName)) != null) {
					appendValue(paramName, param);
				} else if ((param = req.getParameter(paramName)) != null) {
					appendValue(paramName, param);
				}
			}
			if (!logMap.DO_NOT_LOG_LIST.contains("UA")) {
				String userAgent = req.getHeader("user-agent");
				userAgent = userAgent != null ? userAgent : "NA";
				appendValue("UA", userAgent);
			}
			if (!logMap.DO_NOT_LOG_LIST.contains("referer")) {
				String referer = req.getHeader("referer");
				referer = referer != null ? referer : "NA";
				appendValue("referer", referer);
			}

			if (!logMap.DO_NOT_LOG_LIST.contains("URL")) {
				String url = buildURL(req);
				url = url == null ? "" : url;
				appendValue("URL", url);
			}
			if (!logMap.DO_NOT_LOG_LIST.contains("TS")) {
				appendValue("TS", Long.valueOf(System.currentTimeMillis()));
			}
			if (!logMap.DO_NOT_LOG_LIST.contains("REMOTEADDRESS")) {
				appendValue("REMOTEADDRESS", request.getRemoteAddr());
			}
			appendForwardedIP(request);
		}
	}
	
	protected void appendTenantIdentifier(ServletRequest request) {
		@SuppressWarnings("unchecked")
		TenantBean<AppCache> tenantBean = TenantUtilities
				.getTenantBeanFromRequest(request);
		appendValue("TENANTENVID", tenantBean.getTenantIdentifier());
	}
	
	protected void appendForwardedIP(ServletRequest request) {
		if (!logMap.DO_NOT_LOG_LIST.contains("X-Forwarded-For")) {
			appendValue("X-Forwarded-For",
					getXForwardedIP((HttpServletRequest) request));
		}
	}
	
protected String getXForwardedIP(HttpServletRequest request) {
	String xff = request.getHeader("X-Forwarded-For");
	if (xff != null) {
		return xff.split("[\\s,]+")[0];
	}
	return null;
}
	
	protected static void appendValue(String key, Object value) {
		// Null becomes the literal text "null", so the key is still added rather than dropped.
		if (value == null) {
			value = "null";
		}

		DiagnosticContext.addCustomFields(key, value.toString());
	}

	protected String buildURL(HttpServletRequest req) {
		String requestUrl = req.getRequestURL().toString();
		String queryString = req.getQueryString();
		// Example: a request URL ending in /app/svc with query a=1 yields .../app/svc?a=1; without
		// a query the URL is returned unchanged.
		if (queryString != null) {
			requestUrl = requestUrl + "?" + queryString;
		}
		return requestUrl;
	}
}
