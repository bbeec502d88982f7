package com.solvavo.middleware.api;

/**
 * Currently supported Data Operations from the Fabric Agnostic Data Services.
 * Pertains to a Fabric Task in an Orchestrated Operation (e.g: ObjectMETA Service)
 * 
 *
 */
public enum OperationsEnum {

	 get(), create(), update(), delete(); 
}
