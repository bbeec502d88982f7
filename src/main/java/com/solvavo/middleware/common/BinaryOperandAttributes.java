/*
 * Closed set of three attribute names; name() yields each constant's exact spelling.
 */
package com.solvavo.middleware.common;

public enum BinaryOperandAttributes {
    fieldName,
    data,
    fileName
}
