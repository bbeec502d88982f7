package com.solvavo.middleware.api;

import com.solvavo.middleware.metrics.KonyCustomMetrics;
import com.solvavo.middleware.metrics.MetricsBean;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.tenant.TenantBean;

/**
 * Services offered to the code running for one request: the request's custom metrics (recorded in
 * its metrics bean), the operation the request is for, and builders to invoke other operations of
 * the request's tenant.
 */
public class ServicesManager {

    private final KonyCustomMetrics konyCustomMetrics;
    private final TenantBean<AppCache> tenantBean;
    private final OperationData operationData;

    /**
     * @param tenantBean the tenant whose app cache the operations are looked up in
     * @param operationData the operation the request is for
     * @param metricsBean the request's metrics bean; may be null when the request has none
     */
    public ServicesManager(TenantBean<AppCache> tenantBean, OperationData operationData, MetricsBean metricsBean) {
        this.tenantBean = tenantBean;
        this.operationData = operationData;
        this.konyCustomMetrics = new KonyCustomMetrics(metricsBean);
    }

    /**
     * The custom metrics of the request; what is added there is recorded in its metrics bean.
     */
    public KonyCustomMetrics getKonyCustomMetrics() {
        return konyCustomMetrics;
    }

    /**
     * The operation the request is for; custom code may change it in place.
     */
    public OperationData getOperationData() {
        return operationData;
    }

    /**
     * A new builder of operation data validated against the tenant's app cache.
     */
    public OperationDataBuilder getOperationDataBuilder() {
        return new OperationDataBuilderImpl(tenantBean.getAppCache());
    }

    /**
     * A new builder of an invocation of the given operation in the tenant.
     */
    public ServiceRequestBuilder getRequestBuilder(OperationData operationData) {
        return new ServiceRequestBuilderImpl(operationData, tenantBean);
    }
}
