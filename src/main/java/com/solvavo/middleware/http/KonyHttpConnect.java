/*
 * CONNECT request built from a URL string, on the entity-enclosing base so it can carry a body.
 */
package com.solvavo.middleware.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

class KonyHttpConnect extends HttpEntityEnclosingRequestBase {

	KonyHttpConnect(final String uri) {
		super();
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return HttpMethods.CONNECT.name();
	}

}
