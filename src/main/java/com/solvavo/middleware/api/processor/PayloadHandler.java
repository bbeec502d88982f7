package com.solvavo.middleware.api.processor;

import com.google.gson.JsonElement;

import java.io.InputStream;
import java.util.function.BiFunction;

/**
 * Defines poatefull fabric methods that can be invoked by different java
 * services to mutate the service response data(late stages of fabric
 * processing).
 * 
 * This interface gives way for mutations of the fabric task payload (of late
 * stages) such as post processors. Responses from the datasource can be
 * retrieved either through {@link #getPayloadAsJson()} or
 * {@link #processAndUpdatePayload(String, BiFunction)}.
 * 
 *
 */
public interface PayloadHandler {

	/**
	 * @return converted Object of a json payload associated with a Fabric Task
	 */
	public JsonElement getPayloadAsJson();

	/**
	 * Replace the original contents of a fabric task payload (of response), with
	 * the contents of this method arg.
	 * <p>
	 * caution : Fabric/Konylib unmarshaling to the Fabric agnostic Object may
	 * fail.
	 * </p>
	 * 
	 * @param payload
	 */
	public void updatePayloadAsJson(JsonElement payload);

	/**
	 * A custom option to operate on the actual stream in lower byte level.
	 * Caution to handle exceptions.
	 * <p>
	 * caution : Fabric/Konylib unmarshaling to the Fabric agnostic Object may
	 * fail.
	 * </p>
	 */
	public <T> T processAndUpdatePayload(String mimeType, BiFunction<InputStream, String, T> callback);

}
