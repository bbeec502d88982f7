/*
 * Checks a request against the gateway and, on success, passes the caller's identity on to
 * logging, metrics and the request context. authorize builds a gateway wrapper from the auth
 * header when one is present and enforces authorization for non-public apps. doPostAuthentication
 * takes that wrapper and stores it on the request context. Callers run authorize first, then pass
 * its result to doPostAuthentication.
 */
package com.solvavo.middleware.request.builder;

import com.wellato.api.gateway.Gateway;
import com.wellato.api.gateway.GatewayConfig;
import com.wellato.api.gateway.GatewayException;
import com.solvavo.middleware.config.LoggerProperties;
import com.solvavo.middleware.datasourcelogs.DiagnosticLogService;
import com.solvavo.middleware.http.HttpMethods;
import com.solvavo.middleware.mbaas.MBAASGateWayWrapper;
import com.solvavo.middleware.mbaas.MiddlewareMBaasUtils;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.vo.SecurityTypeEnum;
import com.solvavo.middleware.tenant.TenantBean;
import com.solvavo.middleware.utilities.LoggerUtility;
import com.solvavo.middleware.utilities.MetricsBeanUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class Authenticator {
	private static final Logger LOGGER = Logger.getLogger(Authenticator.class);

	private RequestContext requestContext;

	public Authenticator(RequestContext authContext) {
		requestContext = authContext;
	}

	/**
	 * Outcomes: with the gateway disabled it returns null and checks nothing. For a public app it
	 * returns the wrapper if a header is present, else null, and never rejects. Otherwise a
	 * missing header or a failed check throws with MBAAS_AUTHORIZATION_ERROR.
	 */
	public MBAASGateWayWrapper authorize() throws GatewayException, AuthorizationException {
		LOGGER.debug(" Inside authorize()");
		MBAASGateWayWrapper gatewayWrapper = null;
		boolean isAuthorized = false;
		if (requestContext.isGatewayEnabled()) {
			boolean isSecurityPublic = SecurityTypeEnum.isSecurityPublicApp(requestContext.getSecurityLevel());
			boolean hasAuthHeader = StringUtils.isNotBlank(requestContext.getAuthHeader());
			// The wrapper is built even for public apps, so that a caller's identity, when
			// present, still reaches doPostAuthentication.
			if (hasAuthHeader) {
				gatewayWrapper = getGatewayWrapperInstance();
			}
			if (!isSecurityPublic) {
				String requestedMethod = getRequestedMethod();
				// Without a header the wrapper stays null and isAuthorized stays false, so a
				// non-public request with no header is rejected.
				if (gatewayWrapper != null) {
					isAuthorized = gatewayWrapper.isAuthorized(requestContext.getSecurityLevel(),
							requestContext.getResourceUrl(), requestedMethod, requestContext.getResourceName());
				}
				if (!isAuthorized) {
					throwAuthorizationException(AuthorizationException.MBAAS_AUTHORIZATION_ERROR);
				}
			}

		}

		return gatewayWrapper;
	}

	/**
	 * Always throws. The message is looked up from the code, and the exception carries the app id
	 * from the request context.
	 */
	public void throwAuthorizationException(String errorcode) throws AuthorizationException {
		String errorMessage = AuthorizationException.getErrorMessage(errorcode);
		throw new AuthorizationException(errorcode, errorMessage, requestContext.getAppId());
	}

	public void doPostAuthentication(HttpServletRequest httpServletRequest, MBAASGateWayWrapper gatewayWrapper) {
		// A null wrapper, from a disabled gateway or a public app without a header, skips every
		// post-authentication step.
		if (gatewayWrapper != null) {
			LOGGER.debug("Authorization check is successful");
			String userId = gatewayWrapper.getClaimsToken().getUserId();
			// The log level may change dynamically when this user id matches the configured user
			// criteria.
			LoggerUtility.matchAndSetDynamicLogLevel(LoggerProperties.USER_ID_LOG_CRITERIA, userId);
			matchAndSetLevelForAppName(gatewayWrapper);
			addAppIDToMetricsBean(httpServletRequest, gatewayWrapper);
			DiagnosticLogService.saveLogMetaIntoNDC("userId", userId);
			requestContext.setGateWayWrapper(gatewayWrapper);
		}
	}

	protected String getRequestedMethod() {
		String requestedMethod = getRequestContext().getRequestedMethod();
		// Upload requests are authorized as POST. Any other method passes through unchanged.
		return "upload".equals(requestedMethod) ? HttpMethods.POST.name() : requestedMethod;
	}

	protected RequestContext getRequestContext() {
		return requestContext;
	}

	protected MBAASGateWayWrapper getGatewayWrapperInstance() throws GatewayException {
		TenantBean<AppCache> tenantBean = requestContext.getTenantBean();
		// The gateway config comes from the tenant bean through the cache director. The auth
		// header and the request id are then used to build the wrapper.
		GatewayConfig gateWayConfig = tenantBean.getGatewayConfig(requestContext.getCacheDirector());
		return MiddlewareMBaasUtils.getGatewayWrapper(requestContext.getAuthHeader(), requestContext.getRequestId(),
				gateWayConfig);
	}

	private void matchAndSetLevelForAppName(MBAASGateWayWrapper gatewayWrapper) {
		String criteria = (String) LoggerProperties.MFAPP_NAME_LOG_CRITERIA.getFromConfig();
		// Skips when the criteria are blank or exactly "{}", and also when the wrapper has no app
		// id.
		if (StringUtils.isNotBlank(criteria) && !"{}".equalsIgnoreCase(criteria)) {
			String appID = gatewayWrapper.getFabricAppId();
			if (appID != null) {
				LoggerUtility.matchAndSetDynamicLogLevel(LoggerProperties.MFAPP_NAME_LOG_CRITERIA, appID);
			}
		}
	}

	private void addAppIDToMetricsBean(HttpServletRequest httpServletRequest, MBAASGateWayWrapper gatewayWrapper) {
		// add app id attribute to metrics bean
		Gateway gatewayInstance = gatewayWrapper.getGateway();
		// A failure to read the app attributes is only logged. The metrics then lack these values,
		// but authorization is not affected.
		try {
			final Map<String, Object> appAttributes = gatewayInstance.getAppAttributes();
			final String appId = (String) appAttributes.get("app_id");
			final String appName = (String) appAttributes.get("app_name");
			// The app id is recorded under both "aid" and "mfaid", and the app name under both
			// "aname" and "mfaname".
			MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "aid",
					appId);

			MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "mfaid",
					appId);
			MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "aname",
					appName);
			MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "mfaname",
					appName);
			MetricsBeanUtils.addParamToMetricsBean(httpServletRequest, "mfbaseid",
					appAttributes.get("baseid"));
		} catch (GatewayException e) {
			LOGGER.error("Failed to get Gateway attributes.");
		}
	}

}
