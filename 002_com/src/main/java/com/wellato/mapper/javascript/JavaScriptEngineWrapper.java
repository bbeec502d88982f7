package com.wellato.mapper.javascript;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptException;
import javax.script.SimpleBindings;

import org.apache.log4j.Logger;

/**
 * Holds the shared scripts of the apps, grouped by namespace (the app version's string form).
 * No JavaScript engine is on the class path, so scripts are kept but never run: evalScript fails
 * with a ScriptException.
 */
public class JavaScriptEngineWrapper {

	private static final Logger LOGGER = Logger.getLogger(JavaScriptEngineWrapper.class);

	private final Map<String, List<String>> scriptsByNamespace = new ConcurrentHashMap<String, List<String>>();

	public void addScriptByNamespace(String namespace, String script) {
		LOGGER.debug("Adding script to namespace " + namespace);
		scriptsByNamespace.computeIfAbsent(namespace, key -> new CopyOnWriteArrayList<String>()).add(script);
	}

	public void removeScriptsByNamespace(String namespace) {
		LOGGER.debug("Removing scripts of namespace " + namespace);
		scriptsByNamespace.remove(namespace);
	}

	public Bindings createBindings() {
		return new SimpleBindings();
	}

	/**
	 * Always fails: there is no engine to run the script with the scripts of the namespace.
	 */
	public Object evalScript(String script, ScriptContext scriptContext, String namespace) throws ScriptException {
		throw new ScriptException("No JavaScript engine is available to run scripts of namespace " + namespace);
	}
}
