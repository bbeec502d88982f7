/*
 * Supplies one function that turns an operation's raw response into an InputStream. toStream
 * checks the response type in order: null or a stream is returned as it is, an HTTP entity gives
 * its content, and a String is encoded with the given charset.
 */
package com.solvavo.middleware.api;

import com.wellato.mobilefabric.exceptions.MobileFabricRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.function.BiFunction;

import org.apache.http.HttpEntity;

/**
 * Converters of an operation's raw response.
 */
public final class TypeParser {

	private TypeParser() {
	}

	/**
	 * Turns a raw response (stream, HTTP entity, or String in the given charset) into a stream.
	 */
	public static BiFunction<Object, String, InputStream> getStreamParser() {
		return TypeParser::toStream;
	}

	private static InputStream toStream(Object response, String charset) {
		try {
			// The cast returns null for null and hands back the caller's own stream, not a copy.
			if (response == null || response instanceof InputStream) {
				return (InputStream) response;
			}
			if (response instanceof HttpEntity) {
				return ((HttpEntity) response).getContent();
			}
			if (response instanceof String) {
				// An unknown charset name raises UnsupportedEncodingException, which is rethrown
				// as MobileFabricRuntimeException below.
				return new ByteArrayInputStream(((String) response).getBytes(charset));
			}
		} catch (UnsupportedEncodingException e) {
			throw new MobileFabricRuntimeException("Unsupported charset " + charset);
		} catch (IOException e) {
			throw new MobileFabricRuntimeException("Unable to read the service response: " + e.getMessage());
		}
		// The response cannot be null here, because null already returned above.
		throw new MobileFabricRuntimeException("Unsupported service response type "
				+ response.getClass().getName());
	}
}
