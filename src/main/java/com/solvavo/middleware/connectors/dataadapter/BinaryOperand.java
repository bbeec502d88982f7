package com.solvavo.middleware.connectors.dataadapter;

/**
 * Entity operand on the binary field of one record; the request param "fieldName" names the field.
 */
abstract class BinaryOperand extends EntityOperand {

	protected final String fieldName;

	BinaryOperand(String fieldName) {
		this.fieldName = fieldName;
	}

	String getFieldName() {
		return fieldName;
	}

	/**
	 * Whether the operation writes the binary the request carries (request param "data").
	 */
	abstract boolean writesBinary();
}
