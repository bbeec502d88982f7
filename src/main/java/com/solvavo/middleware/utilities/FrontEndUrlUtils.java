package com.solvavo.middleware.utilities;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Keys of the front-end url mappings: url and verb joined by a line break, Base64 encoded.
 */
public final class FrontEndUrlUtils {

	private static final String SEPARATOR = "\n";

	private FrontEndUrlUtils() {
	}

	public static String generateHash(String url, String verb) {
		return Base64.getEncoder().encodeToString((url + SEPARATOR + verb).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reverses generateHash: element 0 is the url, element 1 the verb.
	 */
	public static String[] decodeHashAndSplit(String hash) {
		String urlVerb = new String(Base64.getDecoder().decode(hash), StandardCharsets.UTF_8);
		int separatorIndex = urlVerb.lastIndexOf(SEPARATOR);
		return new String[] { urlVerb.substring(0, separatorIndex), urlVerb.substring(separatorIndex + SEPARATOR.length()) };
	}
}
