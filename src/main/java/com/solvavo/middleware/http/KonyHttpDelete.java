/*
 * DELETE request on the entity-enclosing base so a body can be attached, unlike the stock
 * HttpDelete.
 */
package com.solvavo.middleware.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class KonyHttpDelete extends HttpEntityEnclosingRequestBase {

	public KonyHttpDelete(final String uri) {
		super();
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return HttpMethods.DELETE.name();
	}

}
