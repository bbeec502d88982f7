package com.obvara.fileservice;

import com.solvavo.middleware.controller.DataControllerRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Reads the form items of a multipart HTTP request behind a DataControllerRequest.
 */
public final class MultipartHandler {

	private MultipartHandler() {
	}

	/**
	 * True when the original request is an HTTP multipart request.
	 */
	public static boolean isMultipartRequest(DataControllerRequest request) {
		Object originalRequest = request.getOriginalRequest();
		return originalRequest instanceof HttpServletRequest
				&& ServletFileUpload.isMultipartContent((HttpServletRequest) originalRequest);
	}

	/**
	 * The form items of the multipart request, in order; null when the request is not multipart.
	 * Each uploaded file is written to a temporary file (deleted when the JVM exits). Field values
	 * are decoded with the request's character encoding, else UTF-8.
	 */
	public static List<FormItem> handleMultipart(DataControllerRequest request) throws FileUploadException, IOException {
		if (!isMultipartRequest(request)) {
			return null;
		}
		HttpServletRequest httpRequest = (HttpServletRequest) request.getOriginalRequest();
		String encoding = httpRequest.getCharacterEncoding() != null ? httpRequest.getCharacterEncoding() : "UTF-8";
		List<FileItem> fileItems = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(httpRequest);
		List<FormItem> formItems = new ArrayList<FormItem>();
		for (FileItem fileItem : fileItems) {
			if (fileItem.isFormField()) {
				formItems.add(new FormItem(fileItem.getFieldName(), fileItem.getString(encoding), null));
			} else {
				File file = File.createTempFile("upload", ".tmp");
				file.deleteOnExit();
				try (InputStream in = fileItem.getInputStream()) {
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				fileItem.delete();
				formItems.add(new FormItem(fileItem.getFieldName(), fileItem.getName(), file));
			}
		}
		return formItems;
	}

	/**
	 * One form item: a field with its value, or a file with its client-side file name as value.
	 */
	public static class FormItem {

		private final String paramName;
		private final String paramValue;
		private final File file;

		FormItem(String paramName, String paramValue, File file) {
			this.paramName = paramName;
			this.paramValue = paramValue;
			this.file = file;
		}

		public String getParamName() {
			return paramName;
		}

		public String getParamValue() {
			return paramValue;
		}

		public boolean isFile() {
			return file != null;
		}

		/**
		 * The temporary file holding the upload; null for a field.
		 */
		public File getFile() {
			return file;
		}
	}
}
