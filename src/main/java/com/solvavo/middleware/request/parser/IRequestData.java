package com.solvavo.middleware.request.parser;

import com.solvavo.middleware.mbaas.MBAASGateWayWrapper;
import com.solvavo.middleware.registry.AppCache;

/**
 * What the data controller reads of a prepared request (request attribute "requestdata").
 */
public interface IRequestData {

    String getServiceId();

    AppCache getAppCache();

    MBAASGateWayWrapper getMbaasGateWayWrapper();

    boolean getRequestPassThrough();

    boolean getResponsePassThrough();
}
