/*
 * Reads mail addresses from an uploaded CSV file and returns them as a filter string with a
 * response code. Every parsed form item is copied onto the request as a parameter, and file items
 * are read into a mail list that Utils.getMailIdFilter converts.
 */
package com.obvara.fileservice;

import com.solvavo.middleware.common.JavaService2;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Result;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class FileUploadService implements JavaService2 {

	@Override
	public Object invoke(String serviceName, Object[] inputArgs, DataControllerRequest requestInstance,
			DataControllerResponse responseInstance) throws Exception {

		// Parsing runs before the multipart check below, so a non-multipart request still goes
		// through handleMultipart, and its items are then ignored.
		List<MultipartHandler.FormItem> formItems = MultipartHandler.handleMultipart(requestInstance);

		String mailIdFilter = "";

		if (MultipartHandler.isMultipartRequest(requestInstance)) {

			if (formItems != null) {
				List<String> userMailList = null;
				for (MultipartHandler.FormItem currFormItem : formItems) {
					requestInstance.addRequestParam_(currFormItem.getParamName(), currFormItem.getParamValue());
					// When several file items are sent, each one overwrites mailIdFilter, so only
					// the last file's filter reaches the result.
					if (currFormItem.isFile()) {

						try {

							// check to be done if have received a file at all
							File uploadedFileObject = currFormItem.getFile();

							try (InputStream fileStreamObject = new FileInputStream(uploadedFileObject);
									BufferedReader bReader = new BufferedReader(new InputStreamReader(fileStreamObject))) {

								userMailList = FileUtils.getMailsFromCSVFile(bReader);
							}

							mailIdFilter = Utils.getMailIdFilter(userMailList);

						} catch (Exception e) {
							// Any failure ends the call at once. The result then holds the wrapped
							// cause's message, or the exception's own message, under
							// customerMailList and has no responseCode.
							Throwable cause = e.getCause() != null ? e.getCause() : e;
							mailIdFilter = cause.getMessage();
							System.out.println("Exception occured" + cause.getMessage());
							Result resultObj = new Result();
							resultObj.addParam(new Param("customerMailList", mailIdFilter));
							return resultObj;
						}

					}
				}
			}
		}

		Result resultObj = new Result();
		
		int responseCode = -1;

		// Example: a filter of "  " trims to empty and gives responseCode "-1", while any
		// non-blank filter gives "200".
		if (!mailIdFilter.trim().equals("")) {
			responseCode = 200;
		}

		resultObj.addParam(new Param("attendeeMailIdFilter", mailIdFilter));
		resultObj.addParam(new Param("responseCode", String.valueOf(responseCode)));

		return resultObj;

	}

}
