package com.solvavo.middleware.api.processor.impl;

import com.google.gson.JsonElement;
import com.solvavo.middleware.api.processor.PayloadHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BiFunction;

/**
 * {@link PayloadHandler} over the JSON response of a request: the operation's answer is put in, a
 * response processor may read and replace it, and the final payload is what the client gets.
 */
public class ResponsePayloadHandlerImpl implements PayloadHandler {

	private volatile JsonElement payload;

	/**
	 * @return the response payload; null while there is none
	 */
	@Override
	public JsonElement getPayloadAsJson() {
		return payload;
	}

	@Override
	public void updatePayloadAsJson(JsonElement payload) {
		this.payload = payload;
	}

	/**
	 * The callback gets the payload's JSON text as a stream (empty without payload) and the given mime
	 * type; a JsonElement it returns becomes the payload. Its result is returned.
	 */
	@Override
	public <T> T processAndUpdatePayload(String mimeType, BiFunction<InputStream, String, T> callback) {
		byte[] bytes = payload != null ? payload.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
		T result = callback.apply(new ByteArrayInputStream(bytes), mimeType);
		if (result instanceof JsonElement) {
			updatePayloadAsJson((JsonElement) result);
		}
		return result;
	}
}
