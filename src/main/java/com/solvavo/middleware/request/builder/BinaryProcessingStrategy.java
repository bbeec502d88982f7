package com.solvavo.middleware.request.builder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvavo.middleware.appservices.common.constants.OperationEnum;
import com.solvavo.middleware.appservices.servlet.AppServicesAsyncHandler;
import com.solvavo.middleware.common.BinaryOperandAttributes;
import com.solvavo.middleware.config.Context;
import com.wellato.adapter.model.BinaryContent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Processes a binary request (BinaryPayloadParser) like a request on one record. A getBinary
 * answered with opstatus 0 is sent as the bytes of its "data" (base64 text) with status 200 and
 * the content type the bytes show (URLConnection's guess, else application/octet-stream); the
 * handler of the context then gets the response data without a response, so nothing else is
 * written. Every other answer goes to the handler as it is.
 */
public class BinaryProcessingStrategy implements RequestProcessingStrategy {

	private static final Logger LOGGER = Logger.getLogger(BinaryProcessingStrategy.class);

	private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

	private final RequestProcessingStrategy rowProcessingStrategy = new RowProcessingStrategy(false);

	@SuppressWarnings("unchecked")
	@Override
	public void process(InputPayloadMetadata inputPayloadMetadata, Context context) {
		List<Row> rows = ((ObjectServiceRequestData) inputPayloadMetadata.getRequestData()).getRowList();
		if (rows.size() == 1 && OperationEnum.getBinary.name().equals(rows.get(0).getMetadata().getAction())) {
			context.put("handler", new DownloadHandler(
					(AppServicesAsyncHandler<ObjectServiceResponseData>) context.get("handler")));
		}
		rowProcessingStrategy.process(inputPayloadMetadata, context);
	}

	/**
	 * Writes a successful download as bytes, then hands over to the handler it wraps.
	 */
	private static final class DownloadHandler implements AppServicesAsyncHandler<ObjectServiceResponseData> {

		private final AppServicesAsyncHandler<ObjectServiceResponseData> handler;

		DownloadHandler(AppServicesAsyncHandler<ObjectServiceResponseData> handler) {
			this.handler = handler;
		}

		@Override
		public void onSuccess(HttpServletRequest request, HttpServletResponse response,
				ObjectServiceResponseData responseData, Context context) {
			Object answer = responseData.getResposne();
			if (answer instanceof JsonObject && isDownload((JsonObject) answer)) {
				String data = ((JsonObject) answer).get(BinaryOperandAttributes.data.name()).getAsString();
				try {
					writeBytes(new BinaryContent(data, BinaryContent.BINARY_CONTENT_TYPE.BASE64).getBytes(), response);
				} catch (IOException | IllegalArgumentException e) {
					handler.onError(request, response, e, context);
					return;
				}
				responseData.setResponseStream(null);
			}
			handler.onSuccess(request, response, responseData, context);
		}

		@Override
		public void onError(HttpServletRequest request, HttpServletResponse response, Exception exception,
				Context context) {
			handler.onError(request, response, exception, context);
		}

		private static boolean isDownload(JsonObject answer) {
			JsonElement opstatus = answer.get("opstatus");
			JsonElement data = answer.get(BinaryOperandAttributes.data.name());
			return opstatus != null && opstatus.isJsonPrimitive() && opstatus.getAsLong() == 0L && data != null
					&& data.isJsonPrimitive();
		}

		private static void writeBytes(byte[] bytes, HttpServletResponse response) throws IOException {
			String contentType = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
			LOGGER.debug("Sending a binary of " + bytes.length + " bytes");
			response.setStatus(HttpServletResponse.SC_OK);
			response.setContentType(contentType != null ? contentType : DEFAULT_CONTENT_TYPE);
			response.setContentLength(bytes.length);
			response.getOutputStream().write(bytes);
		}
	}
}
