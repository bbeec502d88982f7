/*
 * Serves metadata API requests and writes the resulting metadata string to the response. It reads
 * the parsed request data from the "requestdata" attribute and records version details in an
 * optional metrics bean. If a non-empty $filter is present and the service-version header is not
 * "1.0", the filter is parsed into Criteria, an "eq" timestamp value is extracted from it, and
 * incremental metadata is fetched; otherwise full metadata is fetched for the request URI. The
 * result is attached to the DeviceResLogBean attribute and logged before it is printed.
 */
package com.solvavo.middleware.appservices.servlet;

import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.criteria.Filter;
import com.wellato.adapter.criteria.IFilter;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.util.criteria.CriteriaBuilderFactory;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.appservices.common.dataaccess.exception.DataAccessException;
import com.solvavo.middleware.appservices.common.helper.AfnServletHelper;
import com.solvavo.middleware.datasourcelogs.DeviceResponseData;
import com.solvavo.middleware.datasourcelogs.DiagnosticLogService;
import com.solvavo.middleware.exceptions.ObjectServicesException;
import com.solvavo.middleware.metrics.MetricsBean;
import com.solvavo.middleware.request.builder.ObjectServiceRequestData;
import com.solvavo.middleware.utilities.EncodeUtils;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * A request executor implementation to serve the general Metadata API
 * requests.
 * 
 *
 */
public class MetadataRequestExecutor implements RequestExecutor {
    
    private static final Logger LOGGER = Logger.getLogger(MetadataRequestExecutor.class);
    
    /**
     * Shared instance that getInstance creates on its first call; the class keeps no per-request
     * state in fields.
     */
    private static MetadataRequestExecutor requestExecutor = null;
    
    /**
     * Returns an instance of <code>MetadataRequestExecutor</code>
     *  
     * @return An instance of <code>MetadataRequestExecutor</code>
     */
    public  static MetadataRequestExecutor getInstance() {
        if(requestExecutor == null) {
            requestExecutor = new MetadataRequestExecutor();
        }
        return requestExecutor;
    }
    /*
     * (non-Javadoc)
     * @see com.solvavo.middleware.appservices.servlet.RequestExecutor#executeRequest(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    public void executeRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();
            // The "requestdata" attribute must already be set; if it is missing, the dereference
            // below throws a NullPointerException, which the Throwable branch logs and rethrows
            // wrapped in a DataAccessException.
            ObjectServiceRequestData requestData = (ObjectServiceRequestData)request.getAttribute("requestdata");
            AppVersion appVersion = requestData.getAppVersion();
            String objectName = requestData.getObjectId();
            Map<String, String> queryParamMap = requestData.getQueryParamMap();
            String metadata = null;
            // A null or empty value here sends the request to the full metadata path.
            String odataString = queryParamMap.get("$filter");
            MetricsBean metricsBean = (MetricsBean)request.getAttribute("metricsBean");
            if(metricsBean != null){
                // "rver" records the header exactly as sent, even when null or empty, while
                // "svcver" gets the runtime version from the app cache for the appID parameter
                // when the header is empty.
                String apiVersion = (String)requestData.getCustomParam("X-Kony-Service-Version");
                metricsBean.addParam("rver", apiVersion);
                if(StringUtils.isEmpty(apiVersion)){
                    apiVersion = MiddlewareUtils.getRuntimeVersion(requestData.getAppMetadata().getAppCache(), request.getParameter("appID"));
                }
                metricsBean.addParam("svcver", apiVersion);
                // The 200 status is recorded before any metadata is fetched, so a later failure
                // does not change the value set here.
                metricsBean.addParam("httpStatusCode", 200);
            }
            // Both conditions are needed for the incremental path; for example, a request with a
            // $filter and header "1.0" still gets full metadata.
            if (!StringUtils.isEmpty(odataString) && !"1.0".equals(requestData.getCustomParam("X-Kony-Service-Version"))) {
                // Rebuilds the query-string form "$filter=<encoded value>", because that is the
                // form the criteria builder is given.
                odataString = "$filter=" + EncodeUtils.encode(odataString);
                Criteria criteria = getCriteriaFromOdataString(odataString);
                // Null when no timestamp equality filter exists; it is passed on unchanged.
                String timestamp = getTimestampFromCriteria(criteria);
                metadata = AfnServletHelper.performGetIncrementalMetadata(appVersion, timestamp, objectName, requestData);
            } else {
                metadata = AfnServletHelper.performGetMetadata(requestData, request.getRequestURI());
            }

            // The DeviceResLogBean attribute must be present. Its body is set before logging, and
            // the response is written only after logging.
            DeviceResponseData deviceResponseData = (DeviceResponseData) request.getAttribute("DeviceResLogBean");
            deviceResponseData.setBody(DiagnosticLogService.convertToJSONQuietly(metadata));
            DiagnosticLogService.logDeviceResponseData((DeviceResponseData) request.getAttribute("DeviceResLogBean"));
            out.print(metadata);
        } catch (DataAccessException e) {
            throw new ServletException(e);
        } catch (ObjectServicesException e) {
            // Only the message is kept, so the original exception's stack trace is not attached to
            // the ServletException.
            throw new ServletException(e.getMessage());
        } catch (Throwable t) {
            // Any other failure, including parse errors from a malformed filter, is logged here
            // and wrapped in a DataAccessException.
            LOGGER.error("Error occurred in getMetadata ", t);
            DataAccessException dae = new DataAccessException(t);
            throw new ServletException(dae);
        }
    }
    
    private Criteria getCriteriaFromOdataString(String odataString) throws DataAdapterException {
        return CriteriaBuilderFactory.create(odataString).getCriteria();
    }
    
    /**
     * Scans the top-level filters in order and returns the value of the first Filter whose key is
     * "timestamp" and whose type is "eq", both matched case-insensitively. Other IFilter kinds are
     * skipped. For example, [name eq x, TIMESTAMP eq 5] gives "5", and [timestamp gt 5] gives
     * null.
     */
    private String getTimestampFromCriteria(Criteria criteria) {
        List<IFilter> filtersList = criteria.getFilters();
        for (int i = 0; i < filtersList.size(); i++) {
            IFilter filter = filtersList.get(i);
            if (filter instanceof Filter) {
                Filter timeStampFilter = (Filter) filter;
                String filterType = timeStampFilter.getFilterType().toString();
                if ("timestamp".equalsIgnoreCase(timeStampFilter.getFilterKey().toString()) && "eq".equalsIgnoreCase(filterType)) {
                    return timeStampFilter.getFilterValue().toString();
                }
            }
        }
        return null;
    }
}
