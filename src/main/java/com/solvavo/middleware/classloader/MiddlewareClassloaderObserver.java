/*
 * Callback that takes a classloader event through onUpdate.
 */
package com.solvavo.middleware.classloader;

public interface MiddlewareClassloaderObserver {

	void onUpdate(MiddlewareClassloaderEvent classLoaderEvent);
}
