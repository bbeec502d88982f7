package com.solvavo.middleware.utilities;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stable keys from text.
 */
public final class DigestUtil {

	/**
	 * SHA-256 of the UTF-8 bytes, as 64 lower-case hex characters.
	 */
	public static String digest(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java runtime provides SHA-256.
			throw new IllegalStateException(e);
		}
	}

	private DigestUtil() {
	}
}
