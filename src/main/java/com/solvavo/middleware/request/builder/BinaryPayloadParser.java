package com.solvavo.middleware.request.builder;

import com.google.gson.JsonObject;
import com.solvavo.middleware.api.processor.impl.RequestPayload;
import com.solvavo.middleware.appservices.common.constants.OperationEnum;
import com.solvavo.middleware.appservices.common.util.UploadFileContainer;
import com.solvavo.middleware.common.BinaryOperandAttributes;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.request.parser.RequestData;
import com.wellato.adapter.model.BinaryContent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.servlet.ServletRequestContext;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Parser of a request on the binary field of one record (getBinary, createBinary, updateBinary,
 * deleteBinary): the record is the query's parameters, that is the primary key (for createBinary
 * the fields of the new record) and "fieldName", the binary field. createBinary and updateBinary
 * take the binary from the body, the first file of a multipart/form-data body, else the body
 * itself; it goes into the record as request param "data", base64 text.
 */
public class BinaryPayloadParser extends AbstractPayloadParser {

	private static final Logger LOGGER = Logger.getLogger(BinaryPayloadParser.class);

	/** The uploaded binary; null for operations that take none. */
	private final UploadFileContainer upload;

	public BinaryPayloadParser(HttpServletRequest httpServletRequest, RequestContext context,
			HttpServletResponse httpServletResponse, JsonObject record, Map<String, String> queryParams,
			UploadFileContainer upload) {
		super(httpServletRequest, context, httpServletResponse, record, queryParams);
		this.upload = upload;
	}

	/**
	 * One row: the record with the uploaded binary; the request and response are wrapped as for
	 * any record.
	 */
	@Override
	public RequestData parse() throws Exception {
		ObjectServiceRequestData requestData = RecordPayloadParser.newRequestData(this);
		JsonObject record = getTotalPayload().getAsJsonObject().deepCopy();
		if (upload != null) {
			record.addProperty(BinaryOperandAttributes.data.name(),
					new BinaryContent(upload.getFieldValue(), upload.getContentType()).getBase64());
		}
		requestData.addRow(prepareRowWithMetadata(record));
		RecordPayloadParser.setWrappers(requestData, httpServletRequest, httpServletResponse, false);
		return requestData;
	}

	/**
	 * Whether the operation is one of the binary operations.
	 */
	static boolean isBinaryOperation(String operation) {
		return OperationEnum.getBinary.name().equals(operation) || OperationEnum.createBinary.name().equals(operation)
				|| OperationEnum.updateBinary.name().equals(operation) || OperationEnum.deleteBinary.name().equals(operation);
	}

	/**
	 * The record of the query's parameters, with the body's binary for createBinary and
	 * updateBinary.
	 */
	static BinaryPayloadParser create(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
			RequestContext context) throws MiddlewareException {
		Map<String, String> queryParams = RecordPayloadParser.readQueryParams(httpServletRequest);
		JsonObject record = new JsonObject();
		queryParams.forEach(record::addProperty);
		String operation = context.getDefaultOperation();
		UploadFileContainer upload = OperationEnum.createBinary.name().equals(operation)
				|| OperationEnum.updateBinary.name().equals(operation) ? readUpload(httpServletRequest, context) : null;
		return new BinaryPayloadParser(httpServletRequest, context, httpServletResponse, record, queryParams, upload);
	}

	/**
	 * The bytes of the first file of a multipart/form-data body, else of the body; a payload the
	 * request processor set or read is taken as the body.
	 *
	 * @throws MiddlewareException 10108 when the body cannot be read or a multipart body has no file
	 */
	private static UploadFileContainer readUpload(HttpServletRequest httpServletRequest, RequestContext context)
			throws MiddlewareException {
		byte[] bytes = null;
		RequestPayload processorPayload = (RequestPayload) httpServletRequest.getAttribute("REQUEST_PAYLOAD");
		try {
			if ((processorPayload == null || processorPayload.getInputPayload() == null)
					&& FileUploadBase.isMultipartContent(new ServletRequestContext(httpServletRequest))) {
				FileItemIterator items = new ServletFileUpload().getItemIterator(httpServletRequest);
				while (bytes == null && items.hasNext()) {
					FileItemStream item = items.next();
					if (!item.isFormField()) {
						try (InputStream in = item.openStream()) {
							bytes = IOUtils.toByteArray(in);
						}
					}
				}
				if (bytes == null) {
					throw new MiddlewareException("10108", "The multipart body of the request has no file");
				}
			} else {
				bytes = IOUtils.toByteArray(RecordPayloadParser.getBody(httpServletRequest, context));
			}
		} catch (FileUploadException | IOException e) {
			throw new MiddlewareException("10108", "The body of the request cannot be read: " + e.getMessage());
		}
		LOGGER.debug("Binary of " + bytes.length + " bytes uploaded");
		UploadFileContainer upload = new UploadFileContainer();
		upload.setFieldValue(bytes);
		upload.setContentType(BinaryContent.BINARY_CONTENT_TYPE.BYTES);
		return upload;
	}
}
