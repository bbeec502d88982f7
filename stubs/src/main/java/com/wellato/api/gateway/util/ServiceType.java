package com.wellato.api.gateway.util;

/**
 * Kind of server an environment's gateway serves; no kind is told apart yet.
 */
public enum ServiceType {
}
