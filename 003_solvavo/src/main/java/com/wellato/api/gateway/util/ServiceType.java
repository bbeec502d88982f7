package com.wellato.api.gateway.util;

/**
 * Kind of server an environment's gateway serves. Part of the stand-in gateway library (see
 * com.wellato.api.gateway.Gateway); no kind is told apart in this project yet.
 */
public enum ServiceType {
}
