package com.solvavo.middleware.utilities;

import java.io.File;

/**
 * File helpers.
 */
public final class MiddlewareIOUtils {

	/**
	 * Returns the file named filePath + extension (the extension is appended as given, e.g.
	 * "_inputs.json"), creating its missing parent directories so the caller can create the file.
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
