/*
 * A base Processor that resolves and throttles a requested service before handing it to a
 * subclass. initConfig records the processor name and configuration once. execute makes sure the
 * request carries an app cache, then validates appID and serviceID. It looks up the service
 * through the app cache for the resolved API version, applies throttling, and delegates to
 * invokeService. Subclasses supply invokeService and getConnector, and can use the protected
 * connector maps.
 */
package com.solvavo.middleware.services;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.connectors.AsyncConnector;
import com.solvavo.middleware.connectors.Connector;
import com.solvavo.middleware.connectors.logservice.MetricsUtils;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.exceptions.ProcessorException;
import com.solvavo.middleware.exceptions.ProcessorInitializationException;
import com.solvavo.middleware.processor.Configuration;
import com.solvavo.middleware.processor.Processor;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.registry.impl.KonyAppCache;
import com.solvavo.middleware.registry.impl.ServiceMetadata;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.throttle.ThrottleUtil;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public abstract class AbstractServiceDelegate implements Processor {

  private static final Logger LOGGER =
      Logger.getLogger(AbstractServiceDelegate.class);

  protected HashMap<String, Connector> connectors_ =
      new HashMap<String, Connector>();
  protected HashMap<String, AsyncConnector> asyncConnectors_ =
      new HashMap<String, AsyncConnector>();

  /**
   * Guards initConfig so that only the first call takes effect.
   */
  protected boolean initialized_ = false;
  protected String processorName_ = null;

  protected Configuration config_ = null;

  @Override
  public void initConfig(String processorName, Configuration config)
      throws ProcessorInitializationException {

    // Later calls with a different name or configuration are silently ignored, keeping the first
    // values.
    if (initialized_) {
      return;
    }
    this.processorName_ = processorName;

    this.config_ = config;

    this.initialized_ = true;

  }

  @Override
  public void execute(DataControllerRequest request,
      DataControllerResponse response) throws ProcessorException {

    // The default cache is installed only when the attribute is absent, so a caller may place a
    // different AppCache under this key beforehand.
    if (request.getAttribute("appregistry_Cache") == null) {

      request.setAttribute("appregistry_Cache",
          KonyAppCache.getInstance());
    }

    Service service = validateRequestAndLookupService(request);
    invokeService(service, request, response);
  }

  protected Service validateRequestAndLookupService(
      DataControllerRequest request) throws ProcessorException {

    LOGGER.debug("Processor Name: " + this.processorName_);

    String serviceID = request.getParameter("serviceID");
    String appID = request.getParameter("appID");
    String objectId = request.getParameter("objectID");
    String apiVersion = request
        .getHeader("X-Kony-API-Version");
    // Records the raw header as "rver" before any fallback, so the value may be blank. "svcver"
    // below records the version actually used.
    MetricsUtils.addParamToMetricsBean(request,
        "rver", apiVersion);
    AppCache appCache = (AppCache) request
        .getAttribute("appregistry_Cache");

    if (StringUtils.isBlank(apiVersion)) {
      // With no version header, the version comes from the app cache for this appID. This happens
      // before appID is checked for blankness.
      apiVersion = MiddlewareUtils.getRuntimeVersion(appCache, appID);
    }

    MetricsUtils.addParamToMetricsBean(request,
        "svcver", apiVersion);

    LOGGER.debug("Service ID: " + serviceID + ", App ID: " + appID);

    // The blank checks run after the version lookup and metrics above. A request missing appID
    // still reaches getRuntimeVersion before failing with 10101.
    if (StringUtils.isBlank(appID)) {
      LOGGER.error("appID is empty. Please provide the appID");
      throw new ProcessorException(this.processorName_,
          "10101",
          "Please provide the appID");
    }

    if (StringUtils.isBlank(serviceID)) {
      LOGGER.error(
          "ServiceID is empty. Please provide the serviceID");
      throw new ProcessorException(this.processorName_,
          "10102",
          "Please provide the serviceID");
    }

    // The cache key combines appID with the header or fallback version. Two requests for the same
    // app with different versions can therefore resolve to different metadata.
    ApplicationMetadata appMetadata =
        (ApplicationMetadata) appCache.getAppMetadata(new AppVersion(appID, apiVersion));
    ServiceMetadata serviceMetadata =
        appMetadata.getServiceMetadata(serviceID);
    Service service = serviceMetadata.getService();
    // Only the requested service counts against the app's request limits, not the services it calls.
    try {
      ThrottleUtil.checkThrottled(serviceMetadata, request);
    } catch (ConnectorException e) {
      throw new ProcessorException(this.processorName_, e.getErrorCode(), e.getHttpStatusCode(), e.getMessage(), e);
    }

    // The objectId is set on the service metadata taken from the cache only when non-blank. A
    // blank value leaves any previous objectId in place.
    if (StringUtils.isNotBlank(objectId)) {

      serviceMetadata.setObjectId(objectId);
    }

    return service;
  }

  /**
   * A direct entry point that skips the cache default, validation and throttling. It returns the
   * request's "results" attribute cast to Result, or null if invokeService stored nothing there.
   */
  public Result execute(Service service, DataControllerRequest request,
      DataControllerResponse response) throws ProcessorException {

    invokeService(service, request, response);

    return (Result) request.getAttribute("results");
  }

  /**
   * Runs the resolved service. The public execute(Service, ...) reads its outcome from the
   * "results" request attribute afterward.
   */
  public abstract void invokeService(Service service,
      DataControllerRequest request, DataControllerResponse response)
      throws ProcessorException;

  public abstract Connector getConnector(String serviceType)
      throws ProcessorException;
}
