package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.request.parser.RequestData;

/**
 * Reads the payload of a request into its request data.
 */
public interface PayloadParser {

    RequestData parse() throws Exception;
}
