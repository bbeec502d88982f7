package com.solvavo.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to hold a {@link Map} instance containing the exception details.
 * Follows the convention used as input to Java Services
 * <br/>"{A -> underlyingException, B -> errorMessage, C -> errorCode, D -> errorDetails}"
 * 
 *
 */
@Target({ ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface KonyException {

}
