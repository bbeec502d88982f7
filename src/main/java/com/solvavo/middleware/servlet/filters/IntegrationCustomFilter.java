package com.solvavo.middleware.servlet.filters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to define the custom filter.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface IntegrationCustomFilter {

    String filterName() default "";

    /**
     * This property is used to define the order in which filters are executed.
     */
    int filterOrder();

    /**
     * This property is used to define the servlet names to which filter must be mapped.
     */
    String[] servletNames() default {};

    /**
     * This property is used to define URL patterns to which filter must be mapped.
     */
    String[] urlPatterns() default {};

    /**
     * Because filterOrder has no default, this element can never be given through the unnamed
     * shorthand form and must be written as value = {...}.
     */
    String[] value() default {};

    /**
     * This property is used to map filter to the default servlet.
     */
    boolean defaultFilter() default false;
}
