package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.request.parser.RequestData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Turns a request whose context is prepared, authorized and validated into its request data.
 */
public interface RequestBuilder {

    RequestData build(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
            RequestContext requestContext) throws Exception;
}
