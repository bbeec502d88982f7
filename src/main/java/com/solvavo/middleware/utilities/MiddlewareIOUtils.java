package com.solvavo.middleware.utilities;

import java.io.File;

/**
 * File helpers.
 */
public final class MiddlewareIOUtils {

	/**
	 * The file filePath + extension, with its missing parent directories created.
	 */
	public static File getFileForFileNameAndExtension(String filePath, String extension) {
		File file = new File(filePath + extension);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return file;
	}

	private MiddlewareIOUtils() {
	}
}
