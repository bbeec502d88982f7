package com.solvavo.middleware.api.processor.impl;

/**
 * The response data a StreamWriter is handed to emit in place of the data source's.
 */
public class ResponseData {
}
