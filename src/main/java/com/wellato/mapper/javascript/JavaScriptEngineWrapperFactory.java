package com.wellato.mapper.javascript;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Creates the JavaScript engines of the tenants' app caches.
 */
public final class JavaScriptEngineWrapperFactory {

	private JavaScriptEngineWrapperFactory() {
	}

	/**
	 * Scripts run on the executor and are cancelled after maxCpuTime milliseconds; maxMemory is
	 * not measured.
	 */
	public static JavaScriptEngineWrapper getNSJavaScriptEngineWrapper(int maxCpuTime, int maxMemory,
			List<Class<?>> allowedClasses, ExecutorService executorService) {
		return new JavaScriptEngineWrapper(maxCpuTime, allowedClasses, executorService);
	}
}
