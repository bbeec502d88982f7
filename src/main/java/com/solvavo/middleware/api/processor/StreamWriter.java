package com.solvavo.middleware.api.processor;

import com.solvavo.middleware.api.processor.impl.ResponseData;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Writer handle to the existing MW stream. Java services after modifying the
 * response data can finally resign this stream back to the Konylib. Also
 * assumes that firstly, any Konylib exchanged response upon execution of the
 * task, would be persisted across all re-revocations as long as they are called
 * with the same instance of {@link FabricRequestManager}. In effect this also
 * allows to set status code, headers and/or body of the Fabric Response(deviating from original DataSource).
 * on a successive set of calls if the {@link StreamWriter} reference is still in scope/not null.
 * 
 *
 */
public interface StreamWriter {

	/**
	 * The two write overloads accept either a character writer or a raw byte stream as the target.
	 */
	public void write(PrintWriter writer);

	public void write(OutputStream outputStream);

	/**
	 * Replaces the response data that later write calls emit. Status, headers or body may then
	 * differ from the data source.
	 */
	public void setMiddlewareResponse(ResponseData response);
}
