/*
 * Holds stateless helpers and one shared HTTP client. executeHttpMethod sends a request through
 * getHttpClient and copies the backend's answer into the DataControllerResponse. It tells the
 * optional event notifier about the call before and after. getHttpClient builds a new client
 * whenever DefaultSSLContextFactory hands back a different SSL context. addXmlToResult walks the
 * service's output metadata recursively, taking params and nested datasets from the document
 * through getElementsByName.
 */
package com.solvavo.middleware.connectors;

import com.google.gson.JsonObject;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Dataset;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Record;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.registry.vo.Service;
import com.wellato.adapter.event.DataAdapterEvent;
import com.wellato.adapter.event.DataAdapterEventNotifier;
import com.wellato.adapter.event.DataAdapterEventType;
import com.wellato.adapter.event.EventDetail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helpers shared by the connectors: XML escaping, the backend HTTP call and the mapping of an XML
 * document onto a Result.
 */
public final class ConnectorUtils {

    private static final Logger LOGGER = Logger.getLogger(ConnectorUtils.class);

    /**
     * Read and written only in the synchronized getHttpClient; httpClientSSLContext is the context
     * the current client was built with.
     */
    private static CloseableHttpClient httpClient;
    private static SSLContext httpClientSSLContext;

    private ConnectorUtils() {
    }

    /**
     * Escapes the five XML special characters, e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     * Null stays null.
     */
    public static String forXML(String value) {
        if (value == null) {
            return null;
        }
        // The capacity is only a starting size; escapes grow the builder as needed.
        StringBuilder escaped = new StringBuilder(value.length());
        // Works on UTF-16 chars; halves of a surrogate pair match no case and pass through
        // unchanged.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Each ampersand is escaped, so text that is already escaped, such as &amp;,
                // becomes &amp;amp;.
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                case '\'':
                    escaped.append("&apos;");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * With request pass-through (config "isReqPassThru" true), the client's query string is appended
     * to the backend URL, e.g. http://h/p?a=1 plus b=2 gives http://h/p?a=1&b=2. Otherwise the URL is
     * returned unchanged.
     */
    @SuppressWarnings("rawtypes")
    public static String updateQueryString(String url, DataControllerRequest request, HashMap configMap) {
        // String.valueOf turns an absent key into "null", which parses to false; a Boolean value
        // works as well as a String.
        boolean isReqPassThru = configMap != null && Boolean.parseBoolean(String.valueOf(configMap.get("isReqPassThru")));
        String queryString = request.getQueryString();
        // A blank or absent query string leaves the URL as it is, so no stray ? or & is added.
        if (!isReqPassThru || StringUtils.isBlank(queryString)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + queryString;
    }

    /**
     * Sends the request and copies status, headers, Location, cookies and body into the response;
     * with "isResPassThru" the body goes, buffered, into the attribute "chunkedresults_json".
     */
    public static void executeHttpMethod(HttpRequestBase httpRequest, Map<String, Object> configMap,
            DataControllerRequest request, DataControllerResponse response, String encoding,
            DataAdapterEventNotifier eventNotifier) throws IOException {
        // The event sent before the call carries only the method and URI; with no notifier no
        // events are sent.
        if (eventNotifier != null) {
            DataAdapterEvent requestEvent = new DataAdapterEvent(DataAdapterEventType.IntegrationServiceInput);
            requestEvent.addEventDetails("Request", eventDetail("URL", httpRequest.getMethod() + " " + httpRequest.getURI()));
            eventNotifier.notify(requestEvent);
        }
        LOGGER.debug("Calling backend " + httpRequest.getMethod() + " " + httpRequest.getURI()
                + " for service " + request.getParameter("serviceID"));
        // A null map or an absent key means the body is read as text rather than passed through.
        boolean isResPassThru = configMap != null && Boolean.parseBoolean(String.valueOf(configMap.get("isResPassThru")));
        HttpClientContext context = HttpClientContext.create();
        // A new cookie store for each call keeps one call's cookies apart from another's on the
        // shared client; the store then holds exactly the cookies this exchange set.
        BasicCookieStore cookieStore = new BasicCookieStore();
        context.setCookieStore(cookieStore);
        String body = null;
        // try-with-resources closes the response when done; both branches below read the body
        // before that close.
        try (CloseableHttpResponse httpResponse = getHttpClient().execute(httpRequest, context)) {
            response.setStatusCode(httpResponse.getStatusLine().getStatusCode());
            for (Header header : httpResponse.getAllHeaders()) {
                // When a header repeats, put keeps the last value under its name.
                response.getHeaders().put(header.getName(), header.getValue());
            }
            Header location = httpResponse.getFirstHeader("Location");
            if (location != null) {
                response.setLocation(location.getValue());
            }
            // Copies the cookies the store gathered during this exchange.
            response.setCookies(new ArrayList<Cookie>(cookieStore.getCookies()));
            HttpEntity entity = httpResponse.getEntity();
            if (isResPassThru) {
                // BufferedHttpEntity reads a streamed body into memory, so the bytes stay readable
                // after the response is closed.
                response.setAttribute("chunkedresults_json", entity != null ? new BufferedHttpEntity(entity) : null);
            } else {
                // EntityUtils.toString uses the Content-Type charset when there is one; encoding
                // applies only when the entity names none.
                body = entity != null ? EntityUtils.toString(entity, encoding) : null;
                response.setResponse(body);
            }
        }
        // Reached only if the call and the read succeeded; an IOException skips this log and the
        // output event.
        LOGGER.debug("Backend responded with status code " + response.getStatusCode());
        if (eventNotifier != null) {
            DataAdapterEvent responseEvent = new DataAdapterEvent(DataAdapterEventType.IntegrationServiceOutput);
            // With pass-through, body is still null here, so the event carries a null
            // ResponseBody.
            responseEvent.addEventDetails("Response", eventDetail("ResponseBody", body));
            eventNotifier.notify(responseEvent);
        }
    }

    /**
     * Maps an XML document onto the result by the service's output params and datasets, matching
     * element names without namespace prefix.
     */
    public static void addXmlToResult(Result result, Service service, Document document) {
        Element root = document.getDocumentElement();
        // Params are searched among all descendants of the root, so a name that also occurs inside
        // a dataset element matches its first occurrence in document order.
        addParams(result, service.getServiceOutput().getParams(), root);
        addDatasets(result, service.getServiceOutput().getDatasets(), root);
    }

    private static void addParams(Record record, List<com.solvavo.middleware.registry.vo.Param> params, Element scope) {
        for (com.solvavo.middleware.registry.vo.Param param : params) {
            List<Element> elements = getElementsByName(scope, param.getName());
            // An absent element gives an empty string, not null, and only the first match counts,
            // e.g. two amount elements give the first one's text.
            String value = elements.isEmpty() ? "" : elements.get(0).getTextContent();
            // A blank datatype becomes string; others are lower-cased, so String and STRING give
            // the same type.
            String type = StringUtils.isBlank(param.getDataType()) ? "string" : param.getDataType().toLowerCase();
            record.addParam(new Param(param.getName(), value, type));
        }
    }

    private static void addDatasets(Record record, List<com.solvavo.middleware.registry.vo.Dataset> datasets, Element scope) {
        for (com.solvavo.middleware.registry.vo.Dataset datasetMeta : datasets) {
            // The dataset is added even when no element matches, so every dataset in the metadata
            // appears in the result, empty or not.
            Dataset dataset = new Dataset(datasetMeta.getId());
            // Each matching element at any depth becomes one record, including same-named elements
            // nested inside another match.
            for (Element element : getElementsByName(scope, datasetMeta.getId())) {
                Record datasetRecord = new Record();
                // Recursing with element as the scope limits child params and datasets to this
                // record's subtree.
                addParams(datasetRecord, datasetMeta.getParams(), element);
                addDatasets(datasetRecord, datasetMeta.getDatasets(), element);
                dataset.addRecord(datasetRecord);
            }
            record.addDataset(dataset);
        }
    }

    /**
     * Descendants of scope whose name without prefix equals name, in document order.
     */
    private static List<Element> getElementsByName(Element scope, String name) {
        List<Element> found = new ArrayList<Element>();
        // Yields every descendant element, not the scope element itself.
        NodeList descendants = scope.getElementsByTagName("*");
        for (int i = 0; i < descendants.getLength(); i++) {
            Element element = (Element) descendants.item(i);
            // getLocalName is null when the DOM was built without namespace awareness. The node
            // name may then carry a prefix, which the substring strips: indexOf gives -1 without a
            // colon, so substring(0) keeps the whole name, e.g. ns:item gives item.
            String elementName = element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
            if (name.equals(elementName.substring(elementName.indexOf(':') + 1))) {
                found.add(element);
            }
        }
        return found;
    }

    private static EventDetail eventDetail(String key, String value) {
        // The JSON object is built anew each time the detail is asked for, from the captured key
        // and value.
        return () -> {
            JsonObject json = new JsonObject();
            json.addProperty(key, value);
            return json;
        };
    }

    /**
     * One client for all calls, rebuilt when the SSL context changes (new server certificates).
     * The replaced client is left open, as calls may still be using it.
     */
    private static synchronized CloseableHttpClient getHttpClient() {
        // Asked on every call, so the first request after a certificate change gets a new client.
        SSLContext sslContext = DefaultSSLContextFactory.getSSLContext();
        // Compared by identity: the factory returns the same instance until the certificates
        // change, so a different object means new trust material.
        if (httpClient == null || sslContext != httpClientSSLContext) {
            // useSystemProperties takes the JVM's proxy and similar settings, while setSSLContext
            // puts the factory's context in place of the system one.
            httpClient = HttpClients.custom().useSystemProperties().setSSLContext(sslContext).build();
            httpClientSSLContext = sslContext;
        }
        return httpClient;
    }
}
