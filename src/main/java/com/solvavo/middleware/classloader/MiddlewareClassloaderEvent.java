/*
 * Classloader event whose only content is the source object that raised it.
 */
package com.solvavo.middleware.classloader;

import java.util.EventObject;

public class MiddlewareClassloaderEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public MiddlewareClassloaderEvent(Object source) {
        super(source);
    }

}
