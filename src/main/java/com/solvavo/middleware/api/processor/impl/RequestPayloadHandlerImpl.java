package com.solvavo.middleware.api.processor.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solvavo.middleware.api.processor.PayloadHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;

/**
 * {@link PayloadHandler} over the body of a request, for its request processor. The body is read
 * from the request on first use and kept in the {@link RequestPayload} (as its input payload), as is
 * a payload set through this handler; the operation then reads the kept payload instead of the
 * request body.
 */
public class RequestPayloadHandlerImpl implements PayloadHandler {

	private final HttpServletRequest request;

	private final RequestPayload requestPayload;

	public RequestPayloadHandlerImpl(HttpServletRequest request, RequestPayload requestPayload) {
		this.request = request;
		this.requestPayload = requestPayload;
	}

	/**
	 * @return the payload as JSON; JsonNull for an empty body
	 * @throws com.google.gson.JsonSyntaxException when the payload is no JSON
	 */
	@Override
	public JsonElement getPayloadAsJson() {
		return JsonParser.parseString(new String(getPayloadBytes(), StandardCharsets.UTF_8));
	}

	@Override
	public void updatePayloadAsJson(JsonElement payload) {
		requestPayload.setInputPayload(new InputData(payload.toString().getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * The callback gets the payload as a stream and the given mime type; a JsonElement it returns
	 * becomes the payload. Its result is returned.
	 */
	@Override
	public <T> T processAndUpdatePayload(String mimeType, BiFunction<InputStream, String, T> callback) {
		T result = callback.apply((InputStream) getInputData().getTypedPayload("jsondata"), mimeType);
		if (result instanceof JsonElement) {
			updatePayloadAsJson((JsonElement) result);
		}
		return result;
	}

	private byte[] getPayloadBytes() {
		try (InputStream in = (InputStream) getInputData().getTypedPayload("jsondata")) {
			return IOUtils.toByteArray(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The kept payload; on first use the request body is read and kept.
	 */
	private InputData getInputData() {
		if (requestPayload.getInputPayload() == null) {
			try (InputStream body = request.getInputStream()) {
				requestPayload.setInputPayload(new InputData(IOUtils.toByteArray(body)));
			} catch (IOException e) {
				throw new UncheckedIOException("Unable to read the request body", e);
			}
		}
		return requestPayload.getInputPayload();
	}
}
