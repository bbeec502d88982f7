package com.wellato.mobilefabric.rest;

/**
 * Knows the configured front-end urls and the services they belong to.
 */
public interface ResourceTracer {
}
