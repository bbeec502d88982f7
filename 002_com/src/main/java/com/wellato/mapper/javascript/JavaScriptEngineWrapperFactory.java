package com.wellato.mapper.javascript;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Creates script holders for the tenants' app caches.
 */
public final class JavaScriptEngineWrapperFactory {

	private JavaScriptEngineWrapperFactory() {
	}

	/**
	 * The limits and the pool apply only to running scripts, which the wrapper does not do.
	 */
	public static JavaScriptEngineWrapper getNSJavaScriptEngineWrapper(int maxCpuTime, int maxMemory,
			List<Class<?>> allowedClasses, ExecutorService executorService) {
		return new JavaScriptEngineWrapper();
	}
}
