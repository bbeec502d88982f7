package com.solvavo.commons.annotations;

import com.solvavo.middleware.api.ContextParams;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to represent parameters of type {@link Map} that contains important
 * conjunctions of params passed to the service java methods during actual processing in the fabric.
 * The annotation allows including any of the following params to be passed:</br>&nbsp;
 * <ol><li> Service configuration Map details</li>
 * <li> Service Input Parameters Map </li> 
 * <li> Service current Request wrapped to an Abraxas Type </li>
 * <li> Service last Response from previous Task Invocation wrapped to an Abraxas Type </li>
 * <li> Service Result Map
 * <i>(latest version with all results picked from Response applicable to a Java Service Object)</i> </li>
 * <li> Includes all of the above fields</li></ol></br>
 * <b>Allowed values</b>(of {@link ContextParams}):</br>
 * <b> CONFIGMAP, INPUT, REQUEST, RESPONE, RESULT, DEFAULT</b>
 * </br></br>
 * Usage: Must be applied only on parameters of type {@link Map}
 * <br>
 * 
 * @see ContextParams
 * 
 *
 */
@Target({ ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface KonyContext {

	// Chooses which part of the service context the annotated Map parameter receives. If it is
	// omitted, DEFAULT applies, which covers every other constant. The response constant is named
	// RESPONE, and annotations must use that exact name.
	ContextParams parameterName() default ContextParams.DEFAULT;

}
