/*
 * Wraps an HttpServletRequest so the integration path can override parameters and headers and can
 * re-read a pass-through body. Values stored with setParameter and setHeader are checked first by
 * every getter, which falls back to the wrapped request when no override exists. The name listings
 * merge both sides, with the overrides winning. With pass-through, the constructor drains the
 * client's body into a byte array, and getStreamData and getInputStream then hand out a fresh
 * stream over it on each call. setResponse links the response wrapper that answers this request.
 */
package com.solvavo.middleware.common;

import com.solvavo.middleware.core.request.AbstractRequestWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;

/**
 * The request as the integration path sees it: parameters and headers set here win over the ones
 * the client sent. For request pass-through the body is read and kept when the wrapper is made.
 */
public class KHttpServletRequestWrapper extends AbstractRequestWrapper {

	/**
	 * Overrides are keyed by exact name, and each entry holds exactly one value.
	 */
	private final Map<String, String[]> parameters = new HashMap<String, String[]>();

	// Header names are case-insensitive.
	private final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * Null unless pass-through; the constructor consumes the original stream, so the body is then
	 * only available through this copy.
	 */
	private final byte[] streamData;

	private KHttpServletResponseWrapper response;

	public KHttpServletRequestWrapper(HttpServletRequest request, boolean isRequestPassThrough) {
		super(request);
		if (isRequestPassThrough) {
			try {
				// The whole body is read at construction; an IOException is rethrown unchecked
				// because the constructor does not declare it.
				streamData = IOUtils.toByteArray(request.getInputStream());
			} catch (IOException e) {
				throw new UncheckedIOException("Unable to read the pass-through request body", e);
			}
		} else {
			streamData = null;
		}
	}

	/**
	 * The request body: the kept copy for pass-through, else the underlying request's stream.
	 */
	public InputStream getStreamData() throws IOException {
		if (streamData != null) {
			return new ByteArrayInputStream(streamData);
		}
		return getRequest().getInputStream();
	}

	@Override
	public ServletInputStream getInputStream() throws IOException {
		if (streamData == null) {
			return super.getInputStream();
		}
		// A new stream on each call lets the body be read more than once, e.g. once by a filter
		// and again by the service.
		final ByteArrayInputStream in = new ByteArrayInputStream(streamData);
		return new ServletInputStream() {
			@Override
			public int read() {
				return in.read();
			}

			@Override
			public int read(byte[] b, int off, int len) {
				return in.read(b, off, len);
			}

			@Override
			public boolean isFinished() {
				// On a byte array stream, available() is the count of unread bytes, so the stream
				// is finished once every byte has been read.
				return in.available() == 0;
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setReadListener(ReadListener readListener) {
				// Only blocking reads are offered; isReady is always true because the data is
				// already in memory.
				throw new IllegalStateException("Non-blocking read is not supported");
			}
		};
	}

	public void setParameter(String name, String value) {
		parameters.put(name, new String[] { value });
	}

	@Override
	public String getParameter(String name) {
		String[] values = parameters.get(name);
		if (values != null) {
			return values[0];
		}
		return super.getParameter(name);
	}

	@Override
	public String[] getParameterValues(String name) {
		String[] values = parameters.get(name);
		if (values != null) {
			// The clone keeps callers from changing the stored override.
			return values.clone();
		}
		return super.getParameterValues(name);
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		// Overrides replace the client's values of the same name, and the merged copy is
		// read-only.
		Map<String, String[]> map = new HashMap<String, String[]>(super.getParameterMap());
		map.putAll(parameters);
		return Collections.unmodifiableMap(map);
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(getParameterMap().keySet());
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	@Override
	public String getHeader(String name) {
		// containsKey is used rather than a null check, so a header overridden with null hides the
		// client's value.
		if (headers.containsKey(name)) {
			return headers.get(name);
		}
		return super.getHeader(name);
	}

	@Override
	public Enumeration<String> getHeaderNames() {
		Set<String> names = new LinkedHashSet<String>();
		Enumeration<String> original = super.getHeaderNames();
		while (original != null && original.hasMoreElements()) {
			String name = original.nextElement();
			// The TreeMap's case-insensitive lookup drops client names that an override also has,
			// whatever their case, so each header is listed once.
			if (!headers.containsKey(name)) {
				names.add(name);
			}
		}
		names.addAll(headers.keySet());
		return Collections.enumeration(names);
	}

	/**
	 * Links the response wrapper that answers this request.
	 */
	public void setResponse(KHttpServletResponseWrapper response) {
		this.response = response;
	}
}
