/*
 * Declares two constants, STRINGIFIED_NULL and IGNORE_NULL, with no behaviour attached.
 */
package com.solvavo.commons.constants;

public enum JsonNullModeEnum {
	STRINGIFIED_NULL, IGNORE_NULL;
}
