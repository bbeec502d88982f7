package com.solvavo.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A Simple Out of the Box Exception Handler annotation. Provides the service-level 
 * custom exception handling mechanism for the Java services.
 * <br/>A zero-arg method to be marked with this annotation, would be made available 
 * for execution at runtime only upon any possible failure that might rise within any
 * parallel task methods executed through {@link OnAnyPostHook}.
 * <br/>Here is the method signature by default :
 * E.g:</br>
 * <pre>
 * @OnException
 * void register() {
 *     //User Implementation..
 * }
 * </pre>
 * 
 *
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface OnException {

}
