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
     * A new builder of an invocation of the given operation in the tenant: of an object's operation
     * when the operation data names an object, else of an integration operation.
     *
     * @throws com.solvavo.middleware.registry.AppRegistryException (10109) when the object service
     *             maps no service to the object and operation
     */
    public ServiceRequestBuilder getRequestBuilder(OperationData operationData) {
        if (operationData.getObjectId() != null) {
            return new ObjectServiceRequestBuilderImpl(operationData, tenantBean);
        }
        return new ServiceRequestBuilderImpl(operationData, tenantBean);
    }
}
