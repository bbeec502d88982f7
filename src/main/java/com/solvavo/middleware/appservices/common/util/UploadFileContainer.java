/*
 * Mutable holder that pairs an untyped field value with its binary content type; both stay null
 * until set, and nothing ties the value to the type.
 */
package com.solvavo.middleware.appservices.common.util;

import com.wellato.adapter.model.BinaryContent;

public class UploadFileContainer {

    private Object fieldValue;
    private BinaryContent.BINARY_CONTENT_TYPE contentType;

    public Object getFieldValue () {
        return fieldValue;
    }

    public void setFieldValue (Object fieldValue) {
        this.fieldValue = fieldValue;
    }

    public BinaryContent.BINARY_CONTENT_TYPE getContentType () {
        return contentType;
    }

    public void setContentType (BinaryContent.BINARY_CONTENT_TYPE contentType) {
        this.contentType = contentType;
    }

}
