package com.wellato.mapper.javascript;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.log4j.Logger;

/**
 * Creates script holders for the tenants' app caches.
 */
public final class JavaScriptEngineWrapperFactory {

	private static final Logger LOGGER = Logger.getLogger(JavaScriptEngineWrapperFactory.class);

	private JavaScriptEngineWrapperFactory() {
	}

	/**
	 * A wrapper for a sandboxed (namespaced) engine. The CPU, memory and class limits and the
	 * monitor pool apply only to running scripts, which the wrapper does not do, so they are only
	 * logged.
	 */
	public static JavaScriptEngineWrapper getNSJavaScriptEngineWrapper(int maxCpuTime, int maxMemory,
			List<Class<?>> allowedClasses, ExecutorService executorService) {
		LOGGER.debug(String.format("Creating namespaced script holder (cpu limit %d, memory limit %d, %d allowed classes)",
				maxCpuTime, maxMemory, allowedClasses.size()));
		return new JavaScriptEngineWrapper();
	}
}
