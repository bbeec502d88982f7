/*
 * Maps each HTTP verb name to an Apache HttpClient request factory and a flag saying whether a
 * request body is supported. getHttpMethod turns a verb string into a constant. getHttpRequest
 * then builds the matching request for a URL, and isEntitySupported tells callers whether a body
 * may be attached.
 */
package com.solvavo.middleware.http;

import java.util.function.Function;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;

/*
 * Class represents the different types of operations http protocol
 */
public enum HttpMethods {
	/**
	 * DELETE and CONNECT use the local entity-enclosing subclasses instead of the stock HttpClient
	 * classes; DELETE is flagged for a body, CONNECT is not.
	 */
	GET(false, HttpGet::new), POST(true, HttpPost::new), PUT(true, HttpPut::new), DELETE(true, KonyHttpDelete::new), PATCH(true, HttpPatch::new), OPTIONS(
	        false, HttpOptions::new), TRACE(false, HttpTrace::new), CONNECT(false, KonyHttpConnect::new), HEAD(false, HttpHead::new);

	private final boolean entitySupported;

	/**
	 * Constructor reference taking the request URL string, for example HttpPost::new for POST.
	 */
	private final Function<String, HttpRequestBase> newInstance;

	HttpMethods(boolean entitySupported, Function<String, HttpRequestBase> newInstance) {
		this.entitySupported = entitySupported;
		this.newInstance = newInstance;
	}

	/**
	 * Case-insensitive lookup, so "post" and "Post" both give POST.
	 */
	public static HttpMethods getHttpMethod(String httpmethod) {
		for (HttpMethods method : HttpMethods.values()) {
			if (method.nameEquals(httpmethod))
				return method;
		}
		// An unknown verb yields null, so callers must check before calling getHttpRequest.
		return null;
	}

	public boolean nameEquals(String opertionType) {
		return this.name().equalsIgnoreCase(opertionType);
	}

	public HttpRequestBase getHttpRequest(String requestUrl) {
		return newInstance.apply(requestUrl);
	}

	public boolean isEntitySupported() {
		return entitySupported;
	}
}
