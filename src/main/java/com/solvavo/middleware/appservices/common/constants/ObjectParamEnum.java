/*
 * Lists the object parameter names as enum constants and resolves a string to one of them.
 */
package com.solvavo.middleware.appservices.common.constants;

public enum ObjectParamEnum {
	storage, cache_timeOut, offline, softdelete_field, delta_context_field,
	conflict_policy, conflict_policy_class, uploadCache;

	/**
	 * Compares against each constant's exact, case-sensitive name, so "Storage" does not match; an
	 * unknown or null name returns null.
	 */
	public static ObjectParamEnum getObjectParamByValue(final String objectParamName) {
			for (final ObjectParamEnum objectParamEnum : ObjectParamEnum.values()) {
					if (objectParamEnum.name().equals(objectParamName)) {
							return objectParamEnum;
					}
			}
			return null;
	}
}
