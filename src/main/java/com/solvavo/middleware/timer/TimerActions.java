/*
 * Three timer actions: publish services, delete services, health check.
 */
package com.solvavo.middleware.timer;

public enum TimerActions {
    SERVICES_PUBLISH,SERVICES_DELETE, HEALTH_CHECK
}
