package com.wellato.adapter.model;

/**
 * Named values of one asynchronous adapter or connector call (handler, request, response, ...). It
 * keeps its values like the middleware's call-chain context.
 */
public class Context extends com.solvavo.middleware.config.Context {
}
