package com.wellato.mapper.javascript;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.apache.log4j.Logger;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

/**
 * Runs the JavaScript of the apps on a Nashorn engine. Each app version (the namespace) has its
 * shared scripts (JS assets), evaluated in the script context before the script itself. Scripts
 * reach only the Java classes of the allowed list by name; the objects bound in the context are
 * usable whatever their class. With an executor, a script running longer than the CPU limit (in
 * milliseconds) is cancelled; the memory limit is not measured.
 */
public class JavaScriptEngineWrapper {

	private static final Logger LOGGER = Logger.getLogger(JavaScriptEngineWrapper.class);

	private final Map<String, List<String>> scriptsByNamespace = new ConcurrentHashMap<String, List<String>>();

	private final ScriptEngine engine;

	private final ExecutorService executorService;

	private final int maxCpuTime;

	public JavaScriptEngineWrapper() {
		this(0, List.of(), null);
	}

	JavaScriptEngineWrapper(int maxCpuTime, List<Class<?>> allowedClasses, ExecutorService executorService) {
		Set<String> allowedClassNames = allowedClasses.stream().map(Class::getName).collect(Collectors.toSet());
		this.engine = new NashornScriptEngineFactory().getScriptEngine(allowedClassNames::contains);
		this.executorService = executorService;
		this.maxCpuTime = maxCpuTime;
	}

	public void addScriptByNamespace(String namespace, String script) {
		LOGGER.debug("Adding script to namespace " + namespace);
		scriptsByNamespace.computeIfAbsent(namespace, key -> new CopyOnWriteArrayList<String>()).add(script);
	}

	public void removeScriptsByNamespace(String namespace) {
		LOGGER.debug("Removing scripts of namespace " + namespace);
		scriptsByNamespace.remove(namespace);
	}

	public Bindings createBindings() {
		return engine.createBindings();
	}

	/**
	 * The value of the script's last statement, e.g. false for "x = 1; false".
	 */
	public Object evalScript(String script, ScriptContext scriptContext, String namespace) throws ScriptException {
		if (executorService == null) {
			return eval(script, scriptContext, namespace);
		}
		Future<Object> future = executorService.submit(() -> eval(script, scriptContext, namespace));
		try {
			return future.get(maxCpuTime, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			future.cancel(true);
			throw new ScriptException("Script of namespace " + namespace + " ran longer than " + maxCpuTime + " ms");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ScriptException(e);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof ScriptException) {
				throw (ScriptException) e.getCause();
			}
			throw new ScriptException(e);
		}
	}

	private Object eval(String script, ScriptContext scriptContext, String namespace) throws ScriptException {
		for (String sharedScript : scriptsByNamespace.getOrDefault(namespace, List.of())) {
			engine.eval(sharedScript, scriptContext);
		}
		return engine.eval(script, scriptContext);
	}
}
