package com.solvavo.middleware.tenant.impl;

import com.solvavo.middleware.tenant.ReadableTenantEnvManager;

/**
 * Base class for readable tenant environment managers.
 */
public abstract class AbstractReadableTenantEnvManager implements ReadableTenantEnvManager {
}
