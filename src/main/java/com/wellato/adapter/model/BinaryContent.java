package com.wellato.adapter.model;

import java.util.Base64;

/**
 * The value of a binary field: its content, held as the bytes themselves or as base64 text, as
 * the content type says. A content of null stands for no binary.
 */
public class BinaryContent {

    /**
     * How a binary content is held.
     */
    public enum BINARY_CONTENT_TYPE {
        /** A byte[]. */
        BYTES,
        /** The base64 text of the bytes (a String). */
        BASE64
    }

    /** The datatype of the fields whose values are binary contents. */
    public static final String DATATYPE = "binary";

    private final Object content;
    private final BINARY_CONTENT_TYPE contentType;

    public BinaryContent(Object content, BINARY_CONTENT_TYPE contentType) {
        this.content = content;
        this.contentType = contentType;
    }

    public BINARY_CONTENT_TYPE getContentType() {
        return contentType;
    }

    /**
     * The bytes, or null for no binary.
     *
     * @throws IllegalArgumentException when base64 content is no base64 text
     */
    public byte[] getBytes() {
        if (content == null) {
            return null;
        }
        return contentType == BINARY_CONTENT_TYPE.BASE64 ? Base64.getDecoder().decode((String) content) : (byte[]) content;
    }

    /**
     * The base64 text of the bytes, or null for no binary.
     */
    public String getBase64() {
        if (content == null) {
            return null;
        }
        return contentType == BINARY_CONTENT_TYPE.BASE64 ? (String) content : Base64.getEncoder().encodeToString((byte[]) content);
    }
}
