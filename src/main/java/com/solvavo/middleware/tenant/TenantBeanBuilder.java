package com.solvavo.middleware.tenant;

import com.solvavo.middleware.devicedb.TenantException;
import com.solvavo.middleware.registry.Cacheable;

/**
 * Builds a tenant bean around an application cache.
 *
 * @param <T> type of the application cache held by the tenant bean
 */
public interface TenantBeanBuilder<T extends Cacheable> {

    TenantBeanBuilder<T> with(T appCache);

    TenantBean<T> build() throws TenantException;
}
