package com.solvavo.middleware.appservices.servlet;

import com.solvavo.middleware.common.TenantConstants;
import com.solvavo.middleware.devicedb.TenantException;
import com.solvavo.middleware.tenant.ReadableTenantEnvManager;
import com.solvavo.middleware.tenant.WritableTenantEnvManager;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Gives each request its tenant bean ("tenantBean"): in multi-tenant mode the tenant named by the
 * server name up to its first dot (the whole name when it has none), else the single tenant. It
 * runs before DCFilter, whose log context names the tenant; a tenant that cannot be loaded is
 * answered with its error.
 */
public class TenantFilter implements Filter {

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		ReadableTenantEnvManager tenantEnvManager = ((WritableTenantEnvManager) request.getServletContext()
				.getAttribute(TenantConstants.TENANT_ENV_MANAGER)).getReadableTenantEnvManager();
		String tenantIdentifier = ObjectUtils.defaultIfNull(
				tenantEnvManager.getTenantIdentifierFromServerName(request.getServerName()), request.getServerName());
		try {
			request.setAttribute(TenantConstants.TENANT_BEAN, tenantEnvManager.getTenantBean(tenantIdentifier));
		} catch (TenantException e) {
			AppServicesFilter.handleException(e, (HttpServletResponse) response);
			return;
		}
		chain.doFilter(request, response);
	}

	@Override
	public void destroy() {
	}
}
