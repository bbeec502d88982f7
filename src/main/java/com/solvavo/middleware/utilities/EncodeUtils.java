/*
 * Converts strings to and from UTF-8 bytes and URL-encodes or decodes form-style text with UTF-8.
 * getEncodingOrDefault picks a charset name and falls back to UTF-8 for anything that is not a
 * non-blank String.
 */
package com.solvavo.middleware.utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * 
 * Utility class to provide common encoding/decoding methods.
 *
 */
public final class EncodeUtils {
    public static final String UTF_8 = "UTF-8";
    private static final Logger LOGGER = Logger.getLogger(EncodeUtils.class);
    
    /**
     * Returns the value unchanged when it is a String with non-whitespace content. Null,
     * non-String objects and blank text such as three spaces all yield UTF-8.
     */
    public static String getEncodingOrDefault(Object encodingProperty) {
	if ((encodingProperty != null) && encodingProperty instanceof String) {
	    String encoding = (String) encodingProperty;
	    if (!encoding.trim().isEmpty())
		return encoding;
	}
	return UTF_8;
    }

    /**
     * Null in gives null out rather than an empty array, so callers must check the result.
     */
    public static byte[] getBytes(String response) {
	if (response != null) {
	    return response.getBytes(StandardCharsets.UTF_8);
	}
	return null;
    }

    /**
     * Needs a non-null array, because this method has no null guard.
     */
    public static String getString(byte[] response) {
	return new String(response, StandardCharsets.UTF_8);
    }
 
    /**
     * URLEncoder uses form encoding, so a space becomes a plus sign: "a b&c" becomes "a+b%26c".
     * The catch branch runs only if UTF-8 is unsupported, and then it uses the platform-default
     * overload.
     */
    public static String encode(String key) {
        String encodedKey = null;
        try {
            encodedKey = URLEncoder.encode(key, UTF_8);
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("Exception while encoding the key with " + UTF_8 + " charset, performing encoding on platform default encoding.", e);
            encodedKey = URLEncoder.encode(key);
        }
        return encodedKey;
    }
    
    /**
     * Reverses encode, so "a+b%26c" turns back into "a b&c".
     */
    public static String decode(String key) {
        String decodedKey = null;
        try {
            decodedKey = URLDecoder.decode(key, UTF_8);
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("Exception while decoding the key with " + UTF_8 + " charset, performing decoding on platform default encoding.", e);
            decodedKey = URLDecoder.decode(key);
        }
        return decodedKey;
    }
    
    private EncodeUtils () {
	// Do Nothing
    }
}
