package com.solvavo.middleware.common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding).
 */
public final class Base64Coder {

	public static char[] encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data).toCharArray();
	}

	/**
	 * Encodes the UTF-8 bytes of the text.
	 */
	public static String encodeString(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @throws IllegalArgumentException if the text is not valid Base64
	 */
	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text);
	}

	private Base64Coder() {
	}
}
