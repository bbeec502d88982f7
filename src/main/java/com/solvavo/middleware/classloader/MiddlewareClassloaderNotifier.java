/*
 * Registers and unregisters classloader observers and takes events meant for them.
 * notify(MiddlewareClassloaderEvent) overloads, not overrides, Object.notify().
 */
package com.solvavo.middleware.classloader;

public interface MiddlewareClassloaderNotifier {

	void register(MiddlewareClassloaderObserver classLoaderObserver);

	void notify(MiddlewareClassloaderEvent classLoaderEvent);

	void unregister(MiddlewareClassloaderObserver classLoaderObserver);

}
