package com.solvavo.middleware.servlet;

import com.google.common.primitives.Bytes;
import com.solvavo.middleware.classloader.MiddlewareClassloaderFactory;
import com.solvavo.middleware.classloader.MiddlewareClassloaderManager;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.servlet.filters.IntegrationCustomFilter;
import com.solvavo.middleware.servlet.listeners.IntegrationHttpSessionListener;
import com.solvavo.middleware.servlet.listeners.IntegrationServletContextListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.servlet.Filter;
import javax.servlet.FilterRegistration;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRegistration;
import javax.servlet.http.HttpSessionListener;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Finds the classes annotated with IntegrationCustomServlet, IntegrationCustomFilter,
 * IntegrationServletContextListener and IntegrationHttpSessionListener on the web app's class path
 * and in the custom jars of customlib/ (through the loaders of the class loader manager), and
 * registers them with the servlet context at start.
 * <ul>
 * <li>Servlet: named servletName (the class name when blank), mapped to urlPatterns.</li>
 * <li>Filter: named filterName (the class name when blank), added in ascending filterOrder after
 * the web.xml filters, for REQUEST dispatches; mapped to servletNames and to the URL patterns of
 * urlPatterns and value (value is another way to give URL patterns). A defaultFilter is registered
 * always, and one that names no servlet and no pattern is mapped to the container's default
 * servlet ("default"); any other filter that names no servlet and no pattern is skipped.</li>
 * <li>HttpSessionListener: added to the context.</li>
 * <li>ServletContextListener: the container accepts none added from a listener, so it is created
 * here, its contextInitialized called at once and its contextDestroyed by {@link #contextDestroyed}.</li>
 * </ul>
 * A class found on both is taken from the web app's class path.
 */
public final class IntegrationCustomRegistrar {
	private static final Logger LOGGER = Logger.getLogger(IntegrationCustomRegistrar.class);

	/** The name under which containers register their default servlet. */
	private static final String DEFAULT_SERVLET_NAME = "default";
	/** The start of the descriptors of the annotations in a class file's constant pool. */
	private static final byte[] ANNOTATION_DESCRIPTOR_PREFIX = ("L" + IntegrationCustomServlet.class.getPackage().getName()
			.replace('.', '/') + "/").getBytes(StandardCharsets.UTF_8);
	private static final List<Class<? extends Annotation>> ANNOTATIONS = Arrays.asList(IntegrationCustomServlet.class,
			IntegrationCustomFilter.class, IntegrationServletContextListener.class, IntegrationHttpSessionListener.class);
	private static final List<ServletContextListener> CONTEXT_LISTENERS = new CopyOnWriteArrayList<>();

	/**
	 * Scans and registers; must run in contextInitialized of a listener declared in web.xml.
	 */
	public static void register(ServletContextEvent event) throws IOException, MiddlewareException {
		ServletContext context = event.getServletContext();
		Map<String, Class<?>> classes = new LinkedHashMap<>();
		scan(webAppClassPath(context.getClassLoader()), context.getClassLoader(), classes);
		MiddlewareClassloaderManager manager = MiddlewareClassloaderFactory.getClassLoaderManager();
		manager.acquireReadLock();
		try {
			for (ClassLoader loader : customLoaders(manager)) {
				if (loader instanceof URLClassLoader) {
					scan(Arrays.asList(((URLClassLoader) loader).getURLs()), loader, classes);
				}
			}
		} finally {
			manager.releaseReadLock();
		}
		LOGGER.info("Annotated servlets, filters and listeners found: " + classes.keySet());

		List<Class<?>> filters = new ArrayList<>();
		for (Class<?> clazz : classes.values()) {
			if (clazz.isAnnotationPresent(IntegrationCustomFilter.class)) {
				filters.add(clazz);
			}
		}
		filters.sort(Comparator.comparingInt(clazz -> clazz.getAnnotation(IntegrationCustomFilter.class).filterOrder()));
		for (Class<?> clazz : classes.values()) {
			if (clazz.isAnnotationPresent(IntegrationServletContextListener.class)) {
				addContextListener(event, clazz);
			}
			if (clazz.isAnnotationPresent(IntegrationHttpSessionListener.class)) {
				addSessionListener(context, clazz);
			}
			if (clazz.isAnnotationPresent(IntegrationCustomServlet.class)) {
				addServlet(context, clazz);
			}
		}
		for (Class<?> clazz : filters) {
			addFilter(context, clazz);
		}
	}

	/**
	 * Calls contextDestroyed of the ServletContextListeners started by register, in reverse order.
	 */
	public static void contextDestroyed(ServletContextEvent event) {
		List<ServletContextListener> listeners = new ArrayList<>(CONTEXT_LISTENERS);
		Collections.reverse(listeners);
		CONTEXT_LISTENERS.clear();
		for (ServletContextListener listener : listeners) {
			listener.contextDestroyed(event);
		}
	}

	private static void addContextListener(ServletContextEvent event, Class<?> clazz) {
		if (!ServletContextListener.class.isAssignableFrom(clazz)) {
			LOGGER.error(clazz.getName() + " is no ServletContextListener; not registered");
			return;
		}
		ServletContextListener listener;
		try {
			listener = (ServletContextListener) clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Unable to create the listener " + clazz.getName(), e);
		}
		listener.contextInitialized(event);
		CONTEXT_LISTENERS.add(listener);
	}

	private static void addSessionListener(ServletContext context, Class<?> clazz) {
		if (!HttpSessionListener.class.isAssignableFrom(clazz)) {
			LOGGER.error(clazz.getName() + " is no HttpSessionListener; not registered");
			return;
		}
		context.addListener(clazz.asSubclass(EventListener.class));
		LOGGER.info("Registered session listener " + clazz.getName());
	}

	private static void addServlet(ServletContext context, Class<?> clazz) {
		if (!Servlet.class.isAssignableFrom(clazz)) {
			LOGGER.error(clazz.getName() + " is no Servlet; not registered");
			return;
		}
		IntegrationCustomServlet annotation = clazz.getAnnotation(IntegrationCustomServlet.class);
		String name = StringUtils.defaultIfBlank(annotation.servletName(), clazz.getName());
		ServletRegistration.Dynamic registration = context.addServlet(name, clazz.asSubclass(Servlet.class));
		if (registration == null) {
			LOGGER.warn("A servlet named " + name + " is already registered; " + clazz.getName() + " not registered");
			return;
		}
		if (annotation.urlPatterns().length > 0) {
			Set<String> conflicts = registration.addMapping(annotation.urlPatterns());
			if (!conflicts.isEmpty()) {
				LOGGER.warn("URL patterns " + conflicts + " of servlet " + name + " are mapped to another servlet");
			}
		}
		LOGGER.info("Registered servlet " + name + " (" + clazz.getName() + ") on " + Arrays.toString(annotation.urlPatterns()));
	}

	private static void addFilter(ServletContext context, Class<?> clazz) {
		if (!Filter.class.isAssignableFrom(clazz)) {
			LOGGER.error(clazz.getName() + " is no Filter; not registered");
			return;
		}
		IntegrationCustomFilter annotation = clazz.getAnnotation(IntegrationCustomFilter.class);
		String name = StringUtils.defaultIfBlank(annotation.filterName(), clazz.getName());
		String[] servletNames = annotation.servletNames();
		Set<String> urlPatterns = new LinkedHashSet<>(Arrays.asList(annotation.urlPatterns()));
		urlPatterns.addAll(Arrays.asList(annotation.value()));
		if (servletNames.length == 0 && urlPatterns.isEmpty()) {
			if (!annotation.defaultFilter()) {
				LOGGER.warn("Filter " + clazz.getName() + " names no servlet and no URL pattern; not registered");
				return;
			}
			servletNames = new String[] { DEFAULT_SERVLET_NAME };
		}
		FilterRegistration.Dynamic registration = context.addFilter(name, clazz.asSubclass(Filter.class));
		if (registration == null) {
			LOGGER.warn("A filter named " + name + " is already registered; " + clazz.getName() + " not registered");
			return;
		}
		if (servletNames.length > 0) {
			registration.addMappingForServletNames(null, true, servletNames);
		}
		if (!urlPatterns.isEmpty()) {
			registration.addMappingForUrlPatterns(null, true, urlPatterns.toArray(new String[0]));
		}
		LOGGER.info("Registered filter " + name + " (" + clazz.getName() + ") at order " + annotation.filterOrder()
				+ " on servlets " + Arrays.toString(servletNames) + " and URL patterns " + urlPatterns);
	}

	/**
	 * The URLs of the web app's loader and its parents, and the JVM's class path.
	 */
	private static List<URL> webAppClassPath(ClassLoader webAppLoader) throws IOException {
		List<URL> urls = new ArrayList<>();
		for (ClassLoader loader = webAppLoader; loader != null; loader = loader.getParent()) {
			if (loader instanceof URLClassLoader) {
				urls.addAll(Arrays.asList(((URLClassLoader) loader).getURLs()));
			}
		}
		for (String entry : StringUtils.split(System.getProperty("java.class.path", ""), File.pathSeparator)) {
			urls.add(new File(entry).toURI().toURL());
		}
		return urls;
	}

	/**
	 * The loader of each module folder of customlib/, then the loader over all of customlib/.
	 */
	private static Set<ClassLoader> customLoaders(MiddlewareClassloaderManager manager) throws MiddlewareException {
		Set<ClassLoader> loaders = Collections.newSetFromMap(new IdentityHashMap<>());
		File[] modules = new File(manager.getDefaultJarLocation()).listFiles(File::isDirectory);
		if (modules != null) {
			Arrays.sort(modules);
			for (File module : modules) {
				loaders.add(manager.getMiddlewareLibClassLoader(module.getName()));
			}
		}
		loaders.add(manager.getMiddlewareLibClassLoader());
		return loaders;
	}

	/**
	 * Adds to classes, by name, the annotated classes of the folders and jars (with the jars of
	 * their manifest Class-Path), loaded through loader. Only class files that mention the
	 * annotations' package are loaded.
	 */
	private static void scan(List<URL> urls, ClassLoader loader, Map<String, Class<?>> classes) throws IOException {
		Deque<File> pending = new ArrayDeque<>();
		for (URL url : urls) {
			File file = FileUtils.toFile(url);
			if (file != null) {
				pending.add(file.getAbsoluteFile());
			}
		}
		Set<File> seen = new HashSet<>();
		while (!pending.isEmpty()) {
			File file = pending.poll();
			if (!seen.add(file) || !file.exists()) {
				continue;
			}
			if (file.isDirectory()) {
				for (File classFile : FileUtils.listFiles(file, new String[] { "class" }, true)) {
					String path = file.toURI().relativize(classFile.toURI()).getPath();
					check(path, FileUtils.readFileToByteArray(classFile), loader, classes);
				}
				continue;
			}
			try (JarFile jar = new JarFile(file)) {
				Manifest manifest = jar.getManifest();
				String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
				for (String entry : StringUtils.split(StringUtils.defaultString(classPath))) {
					File referenced = FileUtils.toFile(new URL(file.toURI().toURL(), entry));
					if (referenced != null) {
						pending.add(referenced.getAbsoluteFile());
					}
				}
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					JarEntry entry = entries.nextElement();
					if (entry.getName().endsWith(".class") && !entry.getName().startsWith("META-INF/")) {
						try (InputStream in = jar.getInputStream(entry)) {
							check(entry.getName(), IOUtils.toByteArray(in), loader, classes);
						}
					}
				}
			} catch (IOException e) {
				LOGGER.warn("Unable to read " + file + " for annotated servlets and filters", e);
			}
		}
	}

	private static void check(String path, byte[] classBytes, ClassLoader loader, Map<String, Class<?>> classes) {
		String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
		if (classes.containsKey(name) || Bytes.indexOf(classBytes, ANNOTATION_DESCRIPTOR_PREFIX) < 0
				|| name.endsWith("module-info") || name.endsWith("package-info")) {
			return;
		}
		Class<?> clazz;
		try {
			clazz = Class.forName(name, false, loader);
		} catch (ClassNotFoundException | LinkageError e) {
			LOGGER.error("Unable to load " + name + " to look for its annotations", e);
			return;
		}
		for (Class<? extends Annotation> annotation : ANNOTATIONS) {
			if (clazz.isAnnotationPresent(annotation)) {
				classes.put(name, clazz);
				return;
			}
		}
	}

	private IntegrationCustomRegistrar() {
	}
}
