package com.wellato.api.gateway.util;

/**
 * Part of the STAND-IN for the identity gateway client (an outside service, not part of this
 * project): kind of server an environment's gateway serves; no kind is told apart yet.
 */
public enum ServiceType {
}
