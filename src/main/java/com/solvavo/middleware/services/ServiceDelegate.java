/*
 * Routes a service call to a connector chosen by the service's type, either synchronously through
 * invokeService or asynchronously through execute, and then post-processes the connector's Result
 * in handleResult. Connectors are created lazily by loadConnector from configuration entries keyed
 * by the service type, plus "async-" and the type, and are cached in connectors_ and
 * asyncConnectors_ for reuse across calls. The async path packs the request, response, metadata,
 * this delegate and the parent context into an adapter Context and gives the shared
 * ServiceDelegateAsyncHandler to the connector, which later calls back into handleResult.
 * updateConfiguration attaches or detaches execution observers on every cached connector when the
 * trace level changes.
 */
package com.solvavo.middleware.services;

import com.solvavo.middleware.cache.CacheUtils;
import com.solvavo.middleware.classloader.MiddlewareClassloaderFactory;
import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.config.DatasourcePayloadLogger;
import com.solvavo.middleware.config.Observer;
import com.solvavo.middleware.config.TraceLogProperties;
import com.solvavo.middleware.connectors.AsyncConnector;
import com.solvavo.middleware.connectors.Connector;
import com.solvavo.middleware.connectors.WrapperAsyncConnector;
import com.solvavo.middleware.controller.AsyncHandler;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.dataobject.ResultToJSON;
import com.solvavo.middleware.datasourcelogs.LogDataSourceData;
import com.solvavo.middleware.datasourcelogs.ServiceExecutionObserver;
import com.solvavo.middleware.environment.EnvironmentFactory;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.exceptions.ConnectorInitializationException;
import com.solvavo.middleware.exceptions.MBaaSException;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.exceptions.ProcessorException;
import com.solvavo.middleware.factory.KonyAppFactory;
import com.solvavo.middleware.jmx.mbeans.ActiveServiceCount;
import com.solvavo.middleware.mbaas.MiddlewareMBaasUtils;
import com.solvavo.middleware.processor.AsyncProcessor;
import com.solvavo.middleware.processor.Attribute;
import com.solvavo.middleware.registry.impl.ServiceMetadata;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.session.Session;
import com.solvavo.middleware.utilities.ConfigUtility;
import com.solvavo.middleware.utilities.MaskUtils;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ServiceDelegate extends AbstractServiceDelegate
    implements AsyncProcessor, Observer {
    private static final Logger LOGGER = Logger.getLogger(ServiceDelegate.class);
    /**
     * One static handler instance serves every async call; it has no fields, so all per-call data
     * travels in the Context that invokeServiceAsyncContext fills.
     */
    private static final ServiceDelegateAsyncHandler serviceDelegateAsyncHandler = new ServiceDelegateAsyncHandler();

    /**
     * Synchronous path: it resolves the connector, runs it, maps each connector-side exception to
     * a ProcessorException carrying this processor's name, and passes the Result to handleResult.
     * getConnector runs outside the try, so its ProcessorException propagates unchanged.
     */
    @Override
    public void invokeService(Service service, DataControllerRequest request, DataControllerResponse response)
            throws ProcessorException {

        String serviceType = service.getServiceType();
        Connector connector = getConnector(serviceType);
        Result res = null;
        String svcID = service.getId();
        ActiveServiceCount actSvcCount = null;

        try {

            // The connector is told which processor is calling before execute runs.
            connector.setCallingProcessor(this);
            // The active-service counter exists only when mbeans.instantiation is true (default
            // false); the finally block checks the same flag so the count is decremented even when
            // execute throws.
            if(ConfigUtility.getBoolean("mbeans.instantiation",false)){
                actSvcCount = new ActiveServiceCount(svcID);
            }
            // The service may be replaced by the validated one, and the replacement is also what
            // handleResult sees.
            service = MiddlewareMBaasUtils.validateIdentityProviderChanges(service, request.getHeaderMap(), request);
            res = connector.execute(service, request, response);
        }
        catch (MBaaSException ce) {
            MaskUtils.maskTrace(ce.getMessage() + " for service " + svcID, ce);
            throw new ProcessorException(processorName_, ce.getErrorCode(), ce.getHttpStatusCode(), ce.getMessage(), ce);
        }
        catch (ConnectorInitializationException ce) {
            MaskUtils.maskTrace(ce.getMessage() + " for service " + svcID, ce);
            // Unlike the other two mappings, no HTTP status code is carried over for
            // initialization failures.
            throw new ProcessorException(processorName_, ce.getErrorCode(), ce.getMessage(), ce);
        }
        catch (ConnectorException ce) {
            MaskUtils.maskTrace(ce.getMessage() + " for service " + svcID, ce);
            throw new ProcessorException(processorName_, ce.getErrorCode(), ce.getHttpStatusCode(), ce.getMessage(), ce);
        }
        finally {
            if(ConfigUtility.getBoolean("mbeans.instantiation",false) && actSvcCount != null){
                actSvcCount.decrementServiceCount(svcID);
            }
        }
        // Runs after the finally block, so the counter is already decremented; a null res from the
        // connector becomes error 10106 there.
        handleResult(service, request, res, svcID);
    }
    
    /**
     * Async counterpart of invokeService: lookup or identity-validation failures are reported to
     * the parent context's "handler" instead of being thrown, while the connector's own outcome
     * arrives later through serviceDelegateAsyncHandler.
     */
    private void invokeServiceAsyncContext(Service service, DataControllerRequest request, DataControllerResponse response, Context parentContext) {
        String serviceType = service.getServiceType();
        // This adapter Context is distinct from the middleware Context parameter; it is the object
        // handed to the connector and returned to the handler callbacks.
        com.wellato.adapter.model.Context context = new com.wellato.adapter.model.Context();
        // The parent handler is read before the try so both catch blocks can report to it.
        AsyncHandler parentAsyncHandler = (AsyncHandler)parentContext.get("handler");
        try {
            AsyncConnector connector = getAsyncConnector(serviceType);
            connector.setServiceDelegate(this);
            Service changedService=MiddlewareMBaasUtils.validateIdentityProviderChanges(service, request.getHeaderMap(), request);
            ServiceMetadata serviceMetadata = MiddlewareUtils.getServiceMetadata(changedService);
            // These keys must match what ServiceDelegateAsyncHandler reads back: parentContext,
            // serviceDelegate, serviceMetadata, request and response.
            context.put("parentContext", parentContext);
            context.put("serviceDelegate", this);
            context.put("serviceMetadata", serviceMetadata);
            context.put("request", request);
            context.put("response", response);
            context.put("handler", serviceDelegateAsyncHandler);
            // The configuration map is built from the metadata's service, i.e. the
            // identity-validated one.
            connector.executeAsync(serviceMetadata, request, response, context, MiddlewareUtils.populateConfigMap(serviceMetadata.getService(), serviceMetadata));
        } catch(MBaaSException exception) {
            // MBaaSException is wrapped keeping its error code and HTTP status, matching the
            // synchronous mapping.
            parentAsyncHandler.onError(request, response, new ProcessorException(processorName_, exception.getErrorCode(), exception.getHttpStatusCode(), exception.getMessage(), exception), parentContext);
        }
            catch(ProcessorException exception) {
            parentAsyncHandler.onError(request, response, exception, parentContext);
        }
    }

    /**
     * AsyncProcessor entry point; a failed request validation or service lookup is delivered to
     * the parent handler's onError, so callers see errors only through callbacks.
     */
    @Override
    public void execute(DataControllerRequest request, DataControllerResponse response, Context parentContext) {
        try {
            Service service = validateRequestAndLookupService(request);
            invokeServiceAsyncContext(service, request, response, parentContext);
        } catch (ProcessorException e) {
            ((AsyncHandler) parentContext.get("handler")).onError(request, response, e, parentContext);
        }
        }

    /**
     * Handle the result fetched by invoking service. The result is populated in
     * the Request attribute.
     *
     * @param service
     * @param request
     * @param res
     * @param svcID
     *
     * @throws ProcessorException
     */
    void handleResult(Service service, DataControllerRequest request, Result res, String svcID)
        throws ProcessorException {

        if (res == null) {
            LOGGER.error("Results fetched by connector is null for service " + svcID);
            throw new ProcessorException(processorName_, "10106", "Results fetched by connector is null for service " + svcID);
        }
        // The result is published as the "results" attribute first; later edits to res (session
        // params removed, cacheid added) remain visible through it because the same object is
        // stored.
        request.setAttribute("results", res);
        // getSession(false) does not create a session; with no session the distributed block is
        // skipped and any output param targeted at the session fails with 6000 below.
        Session session = request.getSession(false);
        //Only after the services have been executed -- handleResult() gets called
        if (EnvironmentFactory.getEnvironment() != null
            && CacheUtils.isSesionDistributed()
            && session != null) {
            //Check if the session has been re-invalidated and re-created by services
            //If yes then regenerate the cache-id
        	LOGGER.debug("Session is distributed");
            // For channel "rc" and a service id of logout or signoff (any case), the session is
            // invalidated and the cache-id handling is skipped.
            if("rc".equals(request.getParameter("channel")) && ("logout".equalsIgnoreCase(svcID)|| "signoff".equalsIgnoreCase(svcID)))           	
            {     
            	LOGGER.debug("ServiceID: " + svcID + " invalidating the session");
            	session.invalidate();
            	LOGGER.debug("Successfuully invalidating the session");
            }
            else
            {
	            // The SESSIONID attribute holds the session id the original request started with;
	            // a different current id means a service re-created the session.
	            HttpServletRequest originalRequest = (HttpServletRequest) request.getOriginalRequest();
	            String sessionId = originalRequest != null ? (String) originalRequest.getAttribute("SESSIONID") : null;
	            if(sessionId != null && !session.getId().equals(sessionId)) {
	            	LOGGER.debug("Session has been re-created, regenerating the cache-id");
	                if(originalRequest != null) {
	                    try {
	                        // Cache re-creation and the SESSIONID update happen together under a
	                        // lock on the request; storing the new id makes a later comparison
	                        // equal, so re-creation is not repeated for that id.
	                        synchronized(originalRequest) {
	                            KonyAppFactory.getSessionManagerInstance().recreateCache(originalRequest);
	                            originalRequest.setAttribute("SESSIONID", session.getId());
	                        }
	                    } catch (Exception e) {
	                    	// A failure is only logged: the call still succeeds and SESSIONID
	                    	// keeps the old value.
	                    	LOGGER.error("Error while re-creating the cache of service " + svcID);
	                    }
	                }
	            }
                
                if(originalRequest != null) {
                	//Need to set the cache-id which would be used for subsequent sticky session calls
                	Object cacheId = originalRequest.getAttribute("cacheid");
                    MaskUtils.logDebugWithMasking("Cache ID Provided by the invoking client", "cacheid", String.valueOf(cacheId));	
                    // True only when the attribute is present and is Boolean true; a missing
                    // attribute counts as no cookie support.
                    boolean isCookieSupported = (originalRequest.getAttribute("isCookieSupported") != null
                            && Boolean.valueOf((Boolean) originalRequest.getAttribute("isCookieSupported")));
                    // Example: isCookieSupported absent and cacheid "abc" gives the result an
                    // extra string param cacheid=abc for the client to send back.
                    if (!isCookieSupported && cacheId != null) {
                        res.addParam(new Param("cacheid", (String) cacheId, "string"));
                    }
                }
            }

        }
        // Pass-through services skip both the session mapping of output params and the payload
        // logging.
        if (!MiddlewareUtils.isResponsePassThrough(service)) {
            List<com.solvavo.middleware.registry.vo.Param> osparams = service.getServiceOutput().getParams();
            List<Param> removeList = new ArrayList<Param>();
            // For each output param whose target is "session", every result param with the same
            // name is copied to the session and queued for removal; with duplicate names all are
            // removed and the last one's value stays in the session.
            for (int i = 0; i < osparams.size(); i++) {
                com.solvavo.middleware.registry.vo.Param param = osparams.get(i);
                String name = param.getName();
                String target = param.getTarget();
                if ("session".equals(target)) {
                    if (session == null) {
                        LOGGER.error("Error 6000: Session deosn't exist where as source is mentioned as session for the param " + target);
                        throw new ProcessorException(service.getServiceType(), "6000", "Session deosnt exist where as source is mentioned as session for service " + svcID);
                    }
                    for (Param pr : res.getAllParams()) {
                        if (pr != null && name.equals(pr.getName())) {
                            MaskUtils.logDebugWithMasking("Setting the session attribute", pr.getName(), pr.getValue());
                            session.setAttribute(pr.getName(), pr.getValue());
                            removeList.add(pr);
                        }
                    }
                }
            }
            // Removal happens after the loops so res.getAllParams() is not changed while it is
            // being iterated.
            if (!removeList.isEmpty()) {
                LOGGER.debug("Removing the parameters which are part of the session from the result object and retaining them in session");
                for (int i = 0; i < removeList.size(); i++) {
                    res.removeParam(removeList.get(i));
                }
            }
            String resString = null;
            // JSON conversion is done only when payload logging or debug logging is on; conversion
            // errors are logged at debug level and never fail the call.
            if (DatasourcePayloadLogger.isEnabled() || LOGGER.isDebugEnabled()) {
                try {
                	resString = ResultToJSON.debugConvert(res);
                    LOGGER.debug("Service response : " + resString);
                    DatasourcePayloadLogger.log("Datasource Payload response for Service : %s",service.getId());
                    DatasourcePayloadLogger.log("Datasource Payload response : %s", resString);
        }
                catch(Exception je) {
                    LOGGER.debug("Error in Result Object Conversion to Json : ", je);
                }
            }
        }
    }

    /**
     * After loadConnector returns without throwing, the map holds an entry for this type.
     */
    @Override
    public Connector getConnector(String serviceType)
        throws ProcessorException {

        loadConnector(serviceType);
        return connectors_.get( serviceType );
    }
    
    public AsyncConnector getAsyncConnector(String serviceType)
        throws ProcessorException {
        
        loadConnector(serviceType);
        return asyncConnectors_.get( serviceType );
    }
    
    /**
     * The check and the creation sit in one block synchronized on connectors_, so two threads
     * asking for the same new type create a single pair; only connectors_ is checked because both
     * maps are written together.
     */
    private void loadConnector(String serviceType) throws ProcessorException {
      synchronized(connectors_) {
        //First check if the connector class instance is available and return that
        Connector connector = connectors_.get(serviceType);
        if (connector == null) {
          // Example: service type "rest" reads the sync class name from parameter "rest" and an
          // optional async class name from "async-rest".
          Attribute attr = config_.getParameter(serviceType);
          Attribute asyncAttr = config_.getParameter("async-" + serviceType);
          if (attr == null) {
            LOGGER.error("Error: serviceType configuration " + serviceType + " is missing or wrong");
            throw new ProcessorException(processorName_, "10103", "Error: serviceType configuration is missing or wrong. Please look at possible serviceTypes");
          }
          String className = (String) attr.value_; //Get the class,
          String asyncClassName = asyncAttr != null ? (String) asyncAttr.value_ : null;
          AsyncConnector asyncConnector;
          try {
            //Create an instance of the class and store it in map
            connector = (Connector)MiddlewareClassloaderFactory.getClassLoaderManager().getInstance(className);
            // Without an async class, the async side is a WrapperAsyncConnector around the sync
            // connector.
            asyncConnector = asyncClassName != null ? (AsyncConnector)MiddlewareClassloaderFactory.getClassLoaderManager().getInstance(asyncClassName) : new WrapperAsyncConnector(connector);
            // Observers are attached at creation only if trace is on now; later changes reach
            // these instances through updateConfiguration.
            if (LogDataSourceData.isTraceEnabled()) {
                doServiceExecutionObserverRegister(connector);
                doServiceExecutionObserverRegister(asyncConnector);
            }
            
          }
          catch (MiddlewareException ex) {
            LOGGER.error("Error MW10105: Error in Instantiating the connector class for service type " + serviceType);
            throw new ProcessorException(processorName_, "10105", "Error in Instantiating the connector class");
          }
          catch (Error ex) {
            //Intercept these errors and log as ERROR MW10104
            LOGGER.error("Error MW10104: Error in Loading / Instantiating the connector class for service type " + serviceType, ex);
            throw new ProcessorException(processorName_, "10104", "Error in Loading / Instantiating the connector class for service type");
          }

          // Nothing is cached on any failure, so the next call for this type tries again.
          if (connector == null) {
            //Unknown class, the connector class loaded is null
            LOGGER.error("Error MW10104 Error in loading the connector class for service type " + serviceType);
            throw new ProcessorException(processorName_, "10104", "Error in loading the connector class");
          }

          connectors_.put(serviceType, connector);
          asyncConnectors_.put(serviceType, asyncConnector);
        } //Create an instance of the connector if its not already available
      }
    }

    /**
     * Only connectors implementing DataAdapterEventNotifier get a new ServiceExecutionObserver;
     * other connectors are left as they are.
     */
    private void doServiceExecutionObserverRegister(Object connector) {
        if (connector instanceof com.wellato.adapter.event.DataAdapterEventNotifier) {
            ((com.wellato.adapter.event.DataAdapterEventNotifier)connector).register(new ServiceExecutionObserver());
            LOGGER.trace("added ServiceExecutionObserver for logs");
        }
    }

    private void doServiceExecutionObserverUnRegister(Object connector) {
        if (connector instanceof com.wellato.adapter.event.DataAdapterEventNotifier) {
            ((com.wellato.adapter.event.DataAdapterEventNotifier)connector).unregister(new ServiceExecutionObserver());
            LOGGER.trace("added ServiceExecutionObserver for logs");
        }
    }
    
    /**
     * Acts only when the map contains the trace level key: "ON" in any case registers observers on
     * every cached sync and async connector, and any other value unregisters them.
     */
    public void updateConfiguration(Map<String,Object>updatedMap) {
        if (updatedMap.containsKey(TraceLogProperties.LEVEL.getName())) {
            String traceLogLevel = (String)updatedMap.get(TraceLogProperties.LEVEL.getName());
            if ("ON".equalsIgnoreCase(traceLogLevel)) {
                for(Connector connector : connectors_.values()) {
                    doServiceExecutionObserverRegister(connector);
                }
                for(AsyncConnector connector : asyncConnectors_.values()) {
                    doServiceExecutionObserverRegister(connector);
                }
            } else {
                for(Connector connector : connectors_.values()) {
                    doServiceExecutionObserverUnRegister(connector);
                }
                for(AsyncConnector connector : asyncConnectors_.values()) {
                    doServiceExecutionObserverUnRegister(connector);
                }                
            }
        }        
    }
}
