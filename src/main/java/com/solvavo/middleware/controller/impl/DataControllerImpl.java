/*
 * Loads an XML controller definition into name-keyed maps of processor, sequence, app and channel
 * settings. It then routes each request to a sequence chosen from the app ID and channel, building
 * sequences and processors by reflection on first use and caching them. The static HTTP entry
 * point initialises the shared controller from a file under the middleware home if needed, wraps
 * the servlet request in a controller request that carries copied attributes, and runs it. It
 * turns the outcome, or any controller exception, into a JSON string or a pass-through backend
 * response with cookies and status headers. Loading, reloading and the lookup methods synchronise
 * on the controller instance, and reloading clears every map and cache before parsing again.
 */
package com.solvavo.middleware.controller.impl;

import com.wellato.mobilefabric.util.ReflectionUtils;
import com.solvavo.middleware.cache.MemcacheProperties;
import com.solvavo.middleware.common.Closer;
import com.solvavo.middleware.common.KHttpServletRequestWrapper;
import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.config.DBConfigSubject;
import com.solvavo.middleware.config.DataControllerConfigDocument;
import com.solvavo.middleware.config.DataControllerConfigDocument.DataControllerConfig;
import com.solvavo.middleware.config.DataControllerConfigDocument.DataControllerConfig.AppConfiguration.Application;
import com.solvavo.middleware.config.DataControllerConfigDocument.DataControllerConfig.ChannelConfiguration.Channel;
import com.solvavo.middleware.config.DataControllerConfigDocument.DataControllerConfig.ProcessorConfiguration;
import com.solvavo.middleware.config.DataControllerConfigDocument.DataControllerConfig.ProcessorConfiguration.Config;
import com.solvavo.middleware.config.DataControllerConfigDocument.DataControllerConfig.SequenceConfiguration;
import com.solvavo.middleware.config.DataControllerConfigDocument.Factory;
import com.solvavo.middleware.config.Observer;
import com.solvavo.middleware.controller.AsyncHandler;
import com.solvavo.middleware.controller.DataController;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerRequestFactory;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.dataobject.ResultToJSON;
import com.solvavo.middleware.exceptions.ControllerException;
import com.solvavo.middleware.exceptions.ControllerInitializationException;
import com.solvavo.middleware.exceptions.ExceptionUtil;
import com.solvavo.middleware.exceptions.MetricsException;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.exceptions.ProcessorInitializationException;
import com.solvavo.middleware.exceptions.SequenceException;
import com.solvavo.middleware.exceptions.SequenceInitializationException;
import com.solvavo.middleware.metrics.KonyCustomMetrics;
import com.solvavo.middleware.processor.Attribute;
import com.solvavo.middleware.processor.Configuration;
import com.solvavo.middleware.processor.Processor;
import com.solvavo.middleware.processor.impl.ConfigurationImpl;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.request.parser.IRequestData;
import com.solvavo.middleware.sequence.AsyncSequence;
import com.solvavo.middleware.sequence.Sequence;
import com.solvavo.middleware.session.Session;
import com.solvavo.middleware.utilities.ConfigPathUtil;
import com.solvavo.middleware.utilities.ConfigUtility;
import com.solvavo.middleware.utilities.MaskUtils;
import com.solvavo.middleware.utilities.MetricsBeanUtils;
import com.solvavo.middleware.utilities.RequestUtils;
import com.solvavo.middleware.utilities.ResponseUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.http.cookie.Cookie;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

/**
 * Holds the configuration read by load and the sequences and processors built from it; the class
 * loader chosen at construction is the one used to instantiate every configured sequence and
 * processor class.
 */
public class DataControllerImpl implements DataController {
	
	private static final Logger LOGGER = Logger.getLogger(DataControllerImpl.class);
	
	/**
	 * A single handler instance is shared by all asynchronous requests and placed in each child
	 * context by the asynchronous processDataRequest.
	 */
	private static final DataControllerImplAsyncHandler CONTROLLER_IMPL_ASYNC_HANDLER = new DataControllerImplAsyncHandler();
	
	public DataControllerImpl() {
		// Defaults to the loader that loaded this class, so configured sequence and processor
		// classes must be visible to it.
		classLoader = DataControllerImpl.class.getClassLoader();
	}
	
	public DataControllerImpl(final ClassLoader classLoader) {
		this.classLoader = classLoader;
	}
	
	/**
	 * Set only after a successful load through init(InputStream); while it is false,
	 * prepareSequence rejects every request with code 5000.
	 */
	private boolean initialized = false;
	/**
	 * Remembered by init(String) so that reloadConfig re-reads the same file; when blank,
	 * reloadConfig falls back to the default classpath resource.
	 */
	private String configFileName;
	
	/**
	 * Raw configuration entries keyed by trimmed name, as parsed by load; getProcessor and
	 * getSequence instantiate from these.
	 */
	private final HashMap<String, ProcessorConfiguration> processorConfig = new HashMap<String, ProcessorConfiguration>();
	private final HashMap<String, SequenceConfiguration> sequenceConfig = new HashMap<String, SequenceConfiguration>();
	/**
	 * Maps the key appid:channel, both parts trimmed, to a sequence name; getSequence(appid,
	 * channel) consults it first.
	 */
	private final HashMap<String, String> appConfig = new HashMap<String, String>();
	/**
	 * Maps a trimmed channel name to a sequence name; used as the fallback when no app-specific
	 * entry matches.
	 */
	private final HashMap<String, String> channelConfig = new HashMap<String, String>();
	
	/**
	 * Initialised sequences are cached by name after the first getSequence call and cleared by
	 * reloadConfig so that new configuration takes effect.
	 */
	private final HashMap<String, Sequence> sequences = new HashMap<String, Sequence>();
	
	/**
	 * Initialised processors are cached by name after the first getProcessor call and likewise
	 * cleared on reload.
	 */
	private final HashMap<String, Processor> processors = new HashMap<String, Processor>();
	
	private final ClassLoader classLoader;
	
	@Override
	public void init() throws ControllerInitializationException {
		// Reads the default definition through this class's own loader, not the classLoader field;
		// configFileName stays unset, so a later reloadConfig uses the same resource.
		init(getClass().getClassLoader().getResourceAsStream(
				DEFAULT_CONTROLLER_DEFFILE_NAME));
	}

	@Override
	public void init(String configFileName)
			throws ControllerInitializationException {
		try {
			// Stored before the file is opened, so even a failed open leaves reloadConfig pointing
			// at this file.
			this.configFileName = configFileName;
			try (FileInputStream controllerFile = new FileInputStream(configFileName)) {
				init(controllerFile);
			}
		} catch (Exception e) {
			// Any failure, including a missing file or an error already translated by load, is
			// rethrown as one generic code-5000 exception that does not chain the original as its
			// cause.
			MaskUtils.maskTrace(e.getMessage(), e);
			throw new ControllerInitializationException(
					"5000", "Controller Configuration Initialization or loading Error");
		}
	}

    public void init(InputStream controllerFileStream) throws ControllerInitializationException {
        // A load that throws leaves initialized false, so the next call tries again; after a
        // success, later calls return at once and only reloadConfig re-reads the definition.
        if (!initialized) {
            load(controllerFileStream);
            initialized = true;
        }
    }
	
	@Override
	public boolean isInitialized() {
		return initialized;
	}
	
	private synchronized void load(InputStream controllerFileStream) throws ControllerInitializationException {
		LOGGER.info("configuration loading started");
		try {
			// Maps the no-namespace URI onto the config namespace, so definitions written without
			// a namespace still parse into the generated XMLBeans types.
			final Map<String, String> nsSubst = new HashMap<String, String>();
			nsSubst.put("", "config.middleware.solvavo.com");
			final XmlOptions parseOptions = new XmlOptions();
			parseOptions.setLoadSubstituteNamespaces(nsSubst);
			
			final DataControllerConfigDocument dccd = Factory.parse(controllerFileStream, parseOptions);
			final DataControllerConfig dcd = dccd.getDataControllerConfig();
			
			final ProcessorConfiguration[] pc = dcd.getProcessorConfigurationArray();
			for (int i = 0; i < pc.length; i++) {
				final String name = pc[i].getName();
				LOGGER.debug("Adding Processor : " + name);
				// Names are trimmed as keys while getProcessor looks up the name as given, so a
				// name padded with spaces in the file is found by its bare form; a duplicate name
				// replaces the earlier entry.
				processorConfig.put(name.trim(), pc[i]);
			}
			LOGGER.debug("Processor configurations loaded");
			final SequenceConfiguration[] sc = dcd.getSequenceConfigurationArray();
			for (int i = 0; i < sc.length; i++) {
				final String name = sc[i].getName();
				LOGGER.debug("Adding Sequence : " + name);
				sequenceConfig.put(name.trim(), sc[i]);
			}
			LOGGER.debug("Sequence configurations loaded");
			final DataControllerConfig.AppConfiguration ac = dcd.getAppConfiguration();
			if (ac != null) {
				final Application[] ap = ac.getApplicationArray();
				if (ap != null) {
					for (int i = 0; i < ap.length; i++) {
						final String id = ap[i].getAppid();
						final String channel = ap[i].getChannelName();
						// Entries missing an appid, channel or sequence are skipped silently; for
						// example appid A1, channel mobile and sequence S give the key A1:mobile
						// mapped to S.
						if (id != null && channel != null
								&& ap[i].getSequence() != null) {
							appConfig.put(id.trim() + ":" + channel.trim(), ap[i].getSequence().trim());
						}
					}
				}
				LOGGER.debug("Application configurations loaded");
			}
			final DataControllerConfig.ChannelConfiguration cc = dcd.getChannelConfiguration();
			if (cc != null) {
				final Channel[] ch = cc.getChannelArray();
				if (ch != null) {
					for (int i = 0; i < ch.length; i++) {
						final String channelName = ch[i].getName();
						LOGGER.debug("Adding Channel : " + channelName);
						// An entry without a name or sequenceName is logged and skipped rather
						// than failing the whole load.
						if (channelName != null && ch[i].getSequenceName() != null) {
							channelConfig.put(channelName.trim(), ch[i].getSequenceName().trim());
						} else {
							LOGGER.debug("Either Channel is not defined or sequenceName attribute is missing for : " + channelName);
						}
					}
				}
				LOGGER.debug("Application configurations loaded");
			}
		} catch (IOException iex) {
			MaskUtils.maskTrace(iex.getMessage(), iex);
			throw new ControllerInitializationException(
					"5000", "Controller Configuration Initialization or loading Error");
		} catch (XmlException xex) {
			MaskUtils.maskTrace(xex.getMessage(), xex);
			throw new ControllerInitializationException(
					"5000", "Controller Configuration Initialization or loading Error");
		}
		LOGGER.debug("configurations loading ended");
	}
	
	@Override
	public synchronized void reloadConfig()
			throws ControllerInitializationException {
		try {
			// All maps and caches are cleared before reading, so if the reload fails the
			// controller is left with empty configuration while initialized stays true.
			processorConfig.clear();
			sequenceConfig.clear();
			appConfig.clear();
			channelConfig.clear();
			sequences.clear();
			processors.clear();
			// Reloads from the file given to init(String) when one was recorded, otherwise from
			// the default classpath resource.
			if (StringUtils.isNotBlank(configFileName)) {
				try (FileInputStream controllerFile = new FileInputStream(configFileName)) {
					load(controllerFile);
				}
			} else
				load(getClass().getClassLoader().getResourceAsStream(DEFAULT_CONTROLLER_DEFFILE_NAME));
			LOGGER.debug(" Configuration is reloaded ");
		} catch (Exception e) {
			MaskUtils.maskTrace(e.getMessage(), e);
			throw new ControllerInitializationException(
					"5000", "Controller Configuration Initialization or loading Error");
		}
	}
	
	/**
	 * Picks the sequence name in three steps: the appid:channel entry, then the channel entry,
	 * then the literal default. For example, with appConfig holding A1:web and channelConfig
	 * holding web, app A1 on web uses the app entry, app B2 on web uses the channel entry, and app
	 * B2 on sms falls through to default.
	 */
	public synchronized String getSequence(String appid, String channelName) {
		// Null arguments become the text null inside the key, so the lookup misses unless such a
		// key was configured, rather than throwing.
		final String key = appid + ":" + channelName;
		String seqName = appConfig.get(key);
		if (seqName == null) {
			seqName = channelConfig.get(channelName);
			if (seqName == null) {
				seqName = "default";
				LOGGER.debug("Sequence is not configured for app - " + appid
						+ ", channel -" + channelName
						+ " default sequence is choosen");
			}
		}
		return seqName;
	}
	
		/**
		 * Static servlet-side entry point. It makes sure the shared controller is initialised,
		 * builds a controller request, runs it, and returns the JSON body string, or null in
		 * pass-through mode or when JSON conversion fails. Errors become a JSON error result or a
		 * pass-through error body, and the finally block merges custom metrics and copies headers
		 * and cookies to the servlet response.
		 */
		public static String processHttpRequest(HttpServletRequest request,
			HttpServletResponse response, HashMap<String, String> frontendPathParams) throws ControllerInitializationException {
		DataController dc = DataController.InstanceManager.getInstance();
		final Object cacheObj = request.getAttribute("cacheid");
		
		// The cache id is logged only when a memcache cluster is configured.
		if (StringUtils.isNotBlank((String) MemcacheProperties.CLUSTER.getFromConfig())) {
			MaskUtils.logDebugWithMasking("Cache id provided by memcache", "cacheid", String.valueOf(cacheObj));
		}
		
		// Initialisation is lazy: the definition file name comes from a property, defaulting to
		// the standard name, and is resolved under the middleware boot config folder of the
		// middleware home.
		if (!dc.isInitialized()) {
			try {
				final String controllerDef = ConfigUtility.getProperty(CONTROLLER_DEFFILE_PROPERTY,DEFAULT_CONTROLLER_DEFFILE_NAME);
				final String fileName = ConfigPathUtil.getMiddlewareHome()+ "/middleware/middleware-bootconfig/"+controllerDef;
				dc.init(fileName);
			} catch (ControllerInitializationException cie) {
				LOGGER.debug("IN MWServlet - Controller Initialization Exception. Error code: "+  cie.getErrorCode());
				// The cause's error code is only logged; callers receive a generic exception with
				// an empty code.
				throw new ControllerInitializationException("", "DataController Can not be Initialized");
			} 
		}
		
		// The parsed request data must already be on the servlet request as the requestdata
		// attribute; the service id read from it is used only in a log message.
		final IRequestData requestData = (IRequestData) request.getAttribute("requestdata");
		final String serviceId = requestData.getServiceId();
		final DataControllerRequest drequest = DataControllerRequestFactory.newInstance(request, frontendPathParams);
		// Copies servlet-side attributes onto the controller request so that downstream code can
		// read them from it.
		drequest.setAttribute("cacheid", cacheObj);
		drequest.setAttribute("tenantBean", request.getAttribute("tenantBean"));
		drequest.setAttribute("cacheDirector",
				RequestUtils.getAttribute(request, "cacheDirector"));
		drequest.setAttribute("appregistry_Cache", requestData.getAppCache());
		drequest.setAttribute("gatewaywrapperobject", requestData.getMbaasGateWayWrapper());
		drequest.setAttribute("metricsBean",request.getAttribute("metricsBean"));
		// Set HTTP Entity for Pass Thru
		if (requestData.getRequestPassThrough()) {
			// For request pass-through the raw body stream is attached; getStream gives null when
			// the stream cannot be obtained.
			drequest.setAttribute("passThruHttpEntity", getStream(request));
		}
		// Preset to an empty response so the catch and finally blocks have an object to work with
		// when processDataRequest throws.
		DataControllerResponse dresponse = new DataControllerResponseImpl();
		String responseStr = null;
		
		try {
			dresponse = dc.processDataRequest(drequest);
			if (requestData.getResponsePassThrough()) {
				// Pass-through copies only the backend status here; headers and body are copied in
				// the finally block.
				response.setStatus(dresponse.getStatusCode());
			} else {
				// Otherwise the return value is the JSON string that processResponse left on the
				// response.
				responseStr = (String) dresponse.getAttribute(
						"chunkedresults_json");
			}
		} catch (ControllerException ce) {
			if (!requestData.getResponsePassThrough()) {
				Result result = null;
				// A partial result stored by the sequence under ResultOnException is used for the
				// error reply, and the attribute is cleared so that a later failure on this
				// request does not pick it up.
				if (drequest.getAttribute("ResultOnException") != null) {
					result = (Result) drequest.getAttribute("ResultOnException");
					// do not simply re-use the previous result
					drequest.setAttribute("ResultOnException", null);
				} else
					result = new Result();

				MetricsBeanUtils.addParamToMetricsBean(request, "errstack",
						ExceptionUtils.getFullStackTrace(ce));

				// add Kony specific error attributes created from
				// MiddlewareException
				String mfCode = ExceptionUtil.addErrorAttributes(result, ce);
				// When the exception yields a code, the request id is added to the body and the
				// code is stored in the internal headers, from which the finally block forwards it
				// to the client.
				if (mfCode != null) {
					result.addParam(new Param("requestid", RequestUtils.getRequestId(request), "string"));
					dresponse.getHeaders().put("X-Kony-MFCode", mfCode);
				}
				
				drequest.setAttribute("results", result);
				try {
					responseStr = ResultToJSON.convert(result, dresponse);
				} catch (Exception je) {
					LOGGER.error(
							"Json String Syntax Error while Constructing JSON String from Result Object for service:"
									+ serviceId, je);
				}
			} else {
				updatePassThroughErrorResponse(response, dresponse, ce);
			}
		} catch (ControllerInitializationException ce) {
			if (!requestData.getResponsePassThrough()) {
				Result result = null;
				if (drequest.getAttribute("ResultOnException") != null) {
					result = (Result) drequest.getAttribute("ResultOnException");
					// do not simply re-use the previous result
					drequest.setAttribute("ResultOnException", null);
				} else
					result = new Result();

				// add Kony specific error attributes created from
				// MiddlewareException
				ExceptionUtil.addErrorAttributes(result, ce);
				request.setAttribute("errstack",
						ExceptionUtils.getFullStackTrace(ce));
				// A missing isCookieSupported attribute counts as no cookie support.
				boolean isCookieSupported = request.getAttribute("isCookieSupported")!=null && 
						  Boolean.valueOf(
								(Boolean)request.getAttribute("isCookieSupported")).booleanValue();
		
				Object cacheid = request.getAttribute("cacheid");
				//If cookie is none and cacheid present then need to send cacheid back to client
				if((!isCookieSupported) && cacheid!=null){
					result.addParam(new Param("cacheid", (String)cacheid, "string"));
				}
				drequest.setAttribute("results", result);
				
				try {
					responseStr = ResultToJSON.convert(result, dresponse);
				} catch (Exception je) {
					LOGGER.error("Json String Syntax Error while Constructing JSON String from Result Object : ", je);
				}
			} else {
				updatePassThroughErrorResponse(response, dresponse, ce);
			}
		}  finally {
			// Custom metrics gathered during the request are merged into the service metrics even
			// when processing failed; a failure to merge is logged and does not change the reply.
			KonyCustomMetrics customMetrics = (KonyCustomMetrics) drequest
					.getAttribute("customMetrics");
			try {
				if (customMetrics != null) {
					drequest.getServicesManager().getKonyCustomMetrics()
							.addCustomMetrics(customMetrics.getCustomMetrics());
				}
			} catch (AppRegistryException | MetricsException e) {
				LOGGER.error("Error while adding custom metrics to metrics bean",
						e);
			}

			// In pass-through mode the backend headers and body are copied straight to the servlet
			// response; an IllegalStateException during the copy is logged instead of thrown.
			if (requestData.getResponsePassThrough()) {
				try {
					ResponseUtils.addResponseHeadersToServletResponse(response,
							dresponse);
					ResponseUtils.copyBackendResponseToServletResponse(response,
							dresponse);
				} catch (IllegalStateException e) {
					LOGGER.error("Error while setting pass through response", e);
				}
			} else {
				if (StringUtils.isNotBlank(responseStr)) {
					MetricsBeanUtils.addParamToMetricsBean(request,
							"mw_response_context_data", responseStr);
				}
				// The overload without a servlet response passes null here, so cookies and headers
				// are skipped and only the string is returned.
				if (response != null) {
					List<Cookie> cookiesList = dresponse.getDeviceCookies();
					if (cookiesList != null) {
						for (final Cookie apacheCookie : cookiesList) {
							final String cookieName = apacheCookie.getName();
							// Device cookies are forwarded except those without a name and those
							// named cacheid or JSESSIONID.
							if (cookieName != null
									&& !"cacheid"
											.equals(cookieName)
									&& !"JSESSIONID"
											.equals(cookieName)) {
								response.addCookie(servletCookieFromApacheCookie(apacheCookie));
							}
						}
					}
					ResponseUtils.addResponseHeaders(request, response,
							dresponse.getDeviceHeaders());
					// The service opstatus and message are echoed from the internal headers
					// together with the request id.
					Map<String, String> statusHeaderMap = new HashMap<String, String>();
					statusHeaderMap.put("X-Kony-Service-Opstatus", dresponse
							.getHeaders().get("X-Kony-Service-Opstatus"));
					statusHeaderMap.put("X-Kony-Service-Message", dresponse
							.getHeaders().get("X-Kony-Service-Message"));
					String requestId = RequestUtils.getRequestId(request);
					// Prevent injection of CRLF in the header
					requestId = (requestId == null) ? ""
							: requestId.replace('\r', ' ').replace('\n', ' ');
					statusHeaderMap.put("X-Kony-RequestId",
							requestId);
					final String mfCode = dresponse.getHeaders().get(
							"X-Kony-MFCode");
					// The code header is sent only when the error path stored a non-blank code.
					if (StringUtils.isNotBlank(mfCode)) {
						statusHeaderMap.put("X-Kony-MFCode", mfCode);
					}
					ResponseUtils.addResponseHeaders(request, response,
							statusHeaderMap);
				}
			}
		}

		return responseStr;
	}
	
	/**
	 * Uses the wrapper's stored stream data when the request is the wrapper type, otherwise the
	 * container input stream; on IOException it logs and returns null.
	 */
	private static InputStream getStream(HttpServletRequest request) {
		InputStream inputStream = null;
		try {
			if (request instanceof KHttpServletRequestWrapper) {
				inputStream = ((KHttpServletRequestWrapper) request).getStreamData();
			} else { 
				inputStream = request.getInputStream();
			}
		} catch (IOException e) {
			LOGGER.error("Unable to get the request stream", e);
		}
		return inputStream;
	}
	
	/**
	 * Writes a pass-through error: it applies the exception's HTTP status when one is given and,
	 * only if no backend body was captured, writes the exception message, or its toString when the
	 * message is null, as the body.
	 */
	public static void updatePassThroughErrorResponse(
			HttpServletResponse response, DataControllerResponse dresponse,
			MiddlewareException me) {
		LOGGER.error("Error in passthru reponse phase ", me);

		// The status is set before the body is written, which commits the response.
		// -1 means no status was given, and the current status is left unchanged.
		if (me.getHttpStatusCode() != -1) {
			response.setStatus(me.getHttpStatusCode());
		}
		// handle only if backend response is not written
		if (dresponse.getAttribute("chunkedresults_json") == null) {
			String errorResponse = me.getMessage() == null ? me.toString()
					: me.getMessage();
			PrintWriter pw = null;
			try {
				pw = response.getWriter();
				pw.write(errorResponse);
				pw.flush();
			} catch (IOException e) {
				LOGGER.error("Error while setting passthru error reponse ", e);
			} finally {
				// The writer is closed quietly whether or not the write succeeded.
				Closer.closeQuietly(pw);
			}
		}
	}
	
	/**
	 * Convenience overload that reads the frontend path parameters from the frontend_path_params
	 * request attribute; the unchecked cast passes null on when the attribute is absent.
	 */
	public static String processHttpRequest(HttpServletRequest request,
			HttpServletResponse response) throws ControllerInitializationException {
		
		// Additional request parameters taken from the frontend path
		HashMap<String, String> frontendPathParams = (HashMap<String, String>) RequestUtils.getAttribute(request,
				"frontend_path_params");
		return processHttpRequest(request, response, frontendPathParams);
	}
	
	/**
	 * Overload for callers without a servlet response: passing null makes the main method skip
	 * cookies and status headers.
	 */
	public static String processHttpRequest(HttpServletRequest request, HashMap<String, String> frontendPathParams) 
			throws ControllerInitializationException {
		return processHttpRequest(request, null, frontendPathParams);
	}
	
	/**
	 * Synchronous path: it resolves the sequence and runs it, mapping sequence errors to
	 * controller errors that keep code, HTTP status and cause, while sequence initialisation
	 * errors keep only code and message.
	 */
	@Override
	public DataControllerResponse processDataRequest(
			DataControllerRequest request)
			throws ControllerInitializationException, ControllerException {

		final Sequence seq = prepareSequence(request);
		DataControllerResponse response=null;
		try {
			response = seq.execute(request);
		} catch (SequenceException se) {
			MaskUtils.maskTrace(se.getMessage(), se);
			throw new ControllerException(se.getErrorCode(), se.getHttpStatusCode(), se.getMessage(),se);
		} catch(SequenceInitializationException se) {
			MaskUtils.maskTrace(se.getMessage(), se);
			throw new ControllerInitializationException(se.getErrorCode(), se.getMessage());
		}

		// Runs only on success, copying the request's JSON string onto the response when the
		// sequence did not set one.
		processResponse(request, response);
		return response;
	}

	/**
	 * Asynchronous path: the sequence from prepareSequence must be an AsyncSequence, or the cast
	 * throws ClassCastException. Lookup errors are reported to the parent context's handler with
	 * an empty response instead of being thrown; otherwise the sequence runs with a child context
	 * that links to the parent and carries the shared controller handler.
	 */
	@Override
	public void processDataRequest(DataControllerRequest request, Context parentContext) {
		
		final Context context = new Context();
		context.put("parentContext", parentContext);
		
		final AsyncSequence seq;
		try {
			seq=(AsyncSequence) prepareSequence(request);
		} catch(ControllerException exception) {
			final DataControllerResponse response = new DataControllerResponseImpl();
			((AsyncHandler) parentContext.get("handler")).onError(request, response, exception, parentContext);
			return;
		}
		
		context.put("handler", CONTROLLER_IMPL_ASYNC_HANDLER);
		seq.execute(request, context);
	}

	/**
	 * Falls back to the request's chunkedresults_json attribute when the sequence left none on the
	 * response.
	 */
	private void processResponse(DataControllerRequest request, DataControllerResponse response) {
		LOGGER.debug("Following are parameters of controller response");
		if (response.getAttribute("chunkedresults_json")==null) {
			response.setAttribute("chunkedresults_json",
					request.getAttribute("chunkedresults_json"));	
		}
	}
	
	/**
	 * Validates the request and returns the sequence to run: it fails with 5000 before init, with
	 * 5001 when no channel is given, and with 5002 when appID or serviceID is missing on any
	 * channel other than sms, wap-ad and rc-ad, which may omit them.
	 */
	private Sequence prepareSequence(DataControllerRequest request) throws ControllerException {
		if (!initialized) {
			throw new ControllerException(
					"5000",
					"Controller not initialized. please call init method on Controller");
		}
		final String appID = request.getParameter("appID");
		final String serviceID = request
				.getParameter("serviceID");
		final String channel = request.getParameter("channel");
		if (channel == null) {
			LOGGER.fatal("Mandatory request params channel is missing or null");
			throw new ControllerException(
					"5001",
					"Mandatory request params channel is missing or null");			
		} else if (!channel.equals("sms") && !channel.equals("wap-ad")
				&& !channel.equals("rc-ad") && (appID == null || serviceID == null)) {
			LOGGER.fatal("Mandatory request params such as appid, serviceid  may be missing or nulls");
			throw new ControllerException(
					"5002",
					"Mandatory request params such as appid, serviceid may be missing or nulls");
		}
		// An existing session is only logged at debug level; a new one is created when none
		// exists, so the sequence runs with a session.
		Session session = request.getSession(false);
		
		boolean callService = true;
		
		LOGGER.debug("Using an already created session and purposely not creating one here.");
		
		if (session == null) {
			session = request.getSession(true);
			LOGGER.debug("Creating a new session in process data request.");
		} else {
			if(LOGGER.isDebugEnabled()) {
				if (StringUtils.isNotBlank((String) MemcacheProperties.CLUSTER.getFromConfig())) {
					MaskUtils.logDebugWithMasking("Reusing the existing session.", "sessionid", session.getId());
				}
				try {
					final Enumeration<?> en = session.getAttributeNames();
					final StringBuffer buf = new StringBuffer(128);
					buf.append("Following are parameters of the session of controller request");
					
					while((en != null) && (en.hasMoreElements())) {
						final String key = (String)en.nextElement();
						// Values under keys in the mask list are masked when they are strings;
						// other values and other keys are logged as they are.
						if (MaskUtils.getKeyList().contains(key)) {
							if (session.getAttribute(key) instanceof String){
								buf.append(" "+key).append(" = ").append(MaskUtils.maskString((String)session.getAttribute(key)));
							} else {
								buf.append(" "+key).append(" = ").append(session.getAttribute(key));
							}
						} else {
							buf.append(" "+key).append(" = ").append(session.getAttribute(key));
						}
					}
					LOGGER.debug(buf.toString());
				} catch(Exception ex) {
					LOGGER.error("Error Caught.", ex);
				}				
			}
		}
		request.setAttribute("callService", callService);

		// appID may be null on the exempt channels, giving a key such as null:sms that misses
		// unless configured, so routing falls back to the channel entry.
		final String sequenceName = getSequence(appID, channel);
		LOGGER.debug("Sequence choosen is " + sequenceName);

		return getSequence(sequenceName);
	}
	
	/**
	 * Returns the cached processor or builds one: it looks up the configuration (5004 if absent),
	 * instantiates the configured class through classLoader (5005 if that throws or yields null),
	 * calls initConfig with the attributes from the config element, then registers observers and
	 * caches it. Nothing is cached when a step fails, so the next call retries.
	 */
	@Override
	public synchronized Processor getProcessor(final String name)
			throws ControllerInitializationException {
		Processor pr = processors.get(name);
		if (pr != null) {
			return pr;
		}
		final ProcessorConfiguration pc = processorConfig.get(name);
		if (pc == null) {
			LOGGER.fatal("Error Code : MW5004  - Processor definition doesnt exist : "+ name);
			throw new ControllerInitializationException(
					"5004", "Processor definition doesnt exist.");
		} 
		
		try {
			pr = (Processor)ReflectionUtils.newInstanceQuietly(classLoader, pc.getClass1());
		} catch (Exception ex) {
			LOGGER.fatal("Error Code : MW5005 - Problem in loading/creating the Processor class "+ name, ex);
			throw new ControllerInitializationException(
					"5005", "problem in loading/creating the Processor class.");
		}
		if (pr == null) {
			LOGGER.fatal("Error Code : MW5005 - Problem in loading/creating the Processor class "+ name);
			throw new ControllerInitializationException(
					"5005", "problem in loading/creating the Processor class.");
		}

		LOGGER.debug(name + " Processor is loaded ");
		
		// Null when the processor entry has no config element, and initConfig then receives null.
		final Configuration cfg = getConfiguration(pc);
		try {
			pr.initConfig(name, cfg);
		} catch (ProcessorInitializationException pie) {
			MaskUtils.maskTrace(" Problem in initializing the Processor " + name, pie);
			throw new ControllerInitializationException(pie.getErrorCode(), pie.getMessage());
		}
		LOGGER.debug(name + " Processor is initialized ");

		// Observer processors are registered once initConfig has succeeded, so a failed attempt
		// leaves no observer behind.
		if(pr instanceof Observer) {
			DBConfigSubject.getInstance().registerObserver((Observer)pr);
		}
		processors.put(name, pr);

		return pr;
	}
	
	/**
	 * Unlike getProcessor, a missing entry raises a ControllerException with code 5004, and no
	 * instance is built.
	 */
	@Override
	public synchronized ProcessorConfiguration getProcessorConfiguration(String name)
			throws ControllerException {
		final ProcessorConfiguration pc = processorConfig
				.get(name);
		if (pc == null) {
			LOGGER.fatal("Processor doesnt exist : " + name);
			throw new ControllerException("5004", "Processor doesnt exist");
		}
		return pc;
	}
	
		
	/**
	 * Builds a name-keyed attribute map from the attr entries; a repeated name keeps the last
	 * value, and a missing config element gives null rather than an empty configuration.
	 */
	private Configuration getConfiguration(final ProcessorConfiguration pc) {
		final Config cfg = pc.getConfig();
		if (cfg != null) {
			final Config.Attr[] attr = cfg.getAttrArray();
			final HashMap<String, Attribute> attrs = new HashMap<String, Attribute>();
			for (int i = 0; (attr != null) && (i < attr.length); i++) {
				attrs.put(attr[i].getName(), new Attribute(attr[i].getName(), attr[i].getType(), attr[i].getValue()));
			}
			return new ConfigurationImpl(attrs);
		}
		return null;
	}
	
	/**
	 * Same build-and-cache pattern as getProcessor, for sequences: 5101 when undefined and 5102
	 * when instantiation throws or returns null. initConfig receives the raw configuration and
	 * this controller, and the sequence is cached only after it succeeds.
	 */
	@Override
	public synchronized Sequence getSequence(String name) throws ControllerException {
		Sequence seq = sequences.get(name);
		if (seq != null) {
			return seq;
		}
		final SequenceConfiguration sc = sequenceConfig.get(name);
		if (sc == null) {
			LOGGER.fatal("Error Code: MW5101 Sequence definition doesnt exist: "+ name);
			throw new ControllerException("5101", "Sequence definition doesnt exist.");
		}

		try {
			seq = (Sequence)ReflectionUtils.newInstanceQuietly(classLoader, sc.getClass1());
		} catch (Exception ex) {
			LOGGER.fatal("Error Code: MW5102 Problem in loading/creating the Sequence class -" +  name, ex);
			throw new ControllerException("5102", "problem in loading/creating the Sequence class.");
		}
		if (seq == null) {
			LOGGER.fatal("Error Code: MW5102 Problem in loading/creating the Sequence class -" + name);
			throw new ControllerException("5102", "problem in loading/creating the Sequence class.");
		}

		LOGGER.debug(name + " Sequence is loaded ");

		try {
			seq.initConfig(sc, this);
		} catch (SequenceInitializationException sie) {
			MaskUtils.maskTrace(" Problem in initializing the Sequence " + name, sie);
			throw new ControllerException(sie.getErrorCode(), sie.getMessage());
		}
		LOGGER.debug(name + " Sequence is initialized ");

		sequences.put(name, seq);

		return seq;
	}
	
	/**
	 * Returns the live map, not a copy, so callers see the controller's current state, including
	 * reloadConfig clearing it in place.
	 */
	public HashMap<String, ProcessorConfiguration> getProcessorConfig() {
		return processorConfig;
	}

	public HashMap<String, SequenceConfiguration> getSequenceConfig() {
		return sequenceConfig;
	}

	public HashMap<String, String> getAppConfig() {
		return appConfig;
	}

	public HashMap<String, String> getChannelConfig() {
		return channelConfig;
	}

	/**
	 * Converts an HttpClient cookie to a servlet cookie, copying name, value, domain, path, secure
	 * flag, comment and version, and turning an absolute expiry date into a relative max age. A
	 * null cookie gives null, and without an expiry date the max age stays at the servlet default.
	 */
	public static javax.servlet.http.Cookie servletCookieFromApacheCookie(Cookie apacheCookie) {
        if (apacheCookie == null)
            return null;


        String name = apacheCookie.getName();
        String value = apacheCookie.getValue();
        // The servlet Cookie constructor validates the name and throws IllegalArgumentException
        // for names it rejects.
        javax.servlet.http.Cookie cookie = new javax.servlet.http.Cookie(name, value);

        value = apacheCookie.getDomain();
        if (value != null)
            cookie.setDomain(value);


        value = apacheCookie.getPath();
        if (value != null)
            cookie.setPath(value);

        cookie.setSecure(apacheCookie.isSecure());

        value = apacheCookie.getComment();
        if (value != null)
            cookie.setComment(value);

        cookie.setVersion(apacheCookie.getVersion());

        Date expiryDate = apacheCookie.getExpiryDate();
        if (expiryDate != null) {
        	// Seconds left until expiry, truncated. For example, an expiry 90,500 ms ahead gives
        	// 90. An expiry already past gives 0, which tells the browser to delete the cookie.
        	long maxAge = Math.max(0, (expiryDate.getTime() - System.currentTimeMillis())/1000);
            cookie.setMaxAge((int)maxAge );
        }


        return cookie;

    }

}
