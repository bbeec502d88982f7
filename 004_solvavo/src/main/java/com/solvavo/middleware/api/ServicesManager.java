package com.solvavo.middleware.api;

import com.solvavo.middleware.metrics.KonyCustomMetrics;
import com.solvavo.middleware.metrics.MetricsBean;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.tenant.TenantBean;

/**
 * Offered to custom code of one request: its custom metrics, its operation, and builders to invoke
 * other operations of its tenant.
 */
public class ServicesManager {

    private final KonyCustomMetrics konyCustomMetrics;
    private final TenantBean<AppCache> tenantBean;
    private final OperationData operationData;

    public ServicesManager(TenantBean<AppCache> tenantBean, OperationData operationData, MetricsBean metricsBean) {
        this.tenantBean = tenantBean;
        this.operationData = operationData;
        this.konyCustomMetrics = new KonyCustomMetrics(metricsBean);
    }

    public KonyCustomMetrics getKonyCustomMetrics() {
        return konyCustomMetrics;
    }

    /** The request's operation; custom code may change it in place. */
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
