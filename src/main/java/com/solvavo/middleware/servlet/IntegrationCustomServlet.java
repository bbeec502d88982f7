package com.solvavo.middleware.servlet;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to define the custom servlet.
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface IntegrationCustomServlet {

    /**
     * This property is used to define the name of the servlet
     */
    String servletName() default "";

    /**
     * This property is used to define URL pattern for the servlet
     */
    String[] urlPatterns();
}
