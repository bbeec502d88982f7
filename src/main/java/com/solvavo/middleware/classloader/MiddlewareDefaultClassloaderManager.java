package com.solvavo.middleware.classloader;

import com.wellato.dataadapter.annotations.adapter.AdapterInvocationProperties;
import com.wellato.dataadapter.annotations.adapter.AnnotationAdapter;
import com.solvavo.middleware.common.Closer;
import com.solvavo.middleware.exceptions.MiddlewareException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Class loaders over the custom jars under customlib/ (plus the resources folder), one per jar
 * directory; a jar location is an absolute directory or a module directory under customlib/.
 */
public class MiddlewareDefaultClassloaderManager extends AbstractClassloader {

	private static final Logger LOGGER = Logger.getLogger(MiddlewareDefaultClassloaderManager.class);

	private static final String CLASS_NOT_LOADED = "13101";

	/** Loaders by the directory of their jars. */
	private final Map<String, MiddlewareClassloader> classLoaders = new ConcurrentHashMap<String, MiddlewareClassloader>();
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private final List<MiddlewareClassloaderObserver> observers = new CopyOnWriteArrayList<MiddlewareClassloaderObserver>();

	@Override
	public void load() throws MiddlewareException {
		load(getDefaultJarLocation());
	}

	/**
	 * Builds a fresh loader over the jars now in the location, replacing (and closing) the one it
	 * had, then notifies the observers. Waits for readers holding the read lock.
	 */
	@Override
	public void load(String customJarsPath) throws MiddlewareException {
		String jarDirectory = resolveJarDirectory(customJarsPath);
		lock.writeLock().lock();
		try {
			Closer.closeQuietly(classLoaders.put(jarDirectory, createClassloader(jarDirectory)));
		} finally {
			lock.writeLock().unlock();
		}
		notify(new MiddlewareClassloaderEvent(this));
	}

	@Override
	public Object getInstance(String coreImplJavaClass) throws MiddlewareException {
		return newInstance(getClassObj(coreImplJavaClass));
	}

	/**
	 * An instance of the class loaded by the loader of the jar location (module).
	 */
	@Override
	public Object getInstance(String coreImplJavaClass, String customJarsPath) throws MiddlewareException {
		return newInstance(loadClass(coreImplJavaClass, getMiddlewareLibClassLoader(customJarsPath)));
	}

	@Override
	public AnnotationAdapter getDataAdapterInstance(String className) throws MiddlewareException {
		return (AnnotationAdapter) getInstance(className);
	}

	/**
	 * The invocation properties name no adapter class, so no adapter can be resolved from them.
	 */
	@Override
	public AnnotationAdapter getDataAdapterInstance(AdapterInvocationProperties invocationProperties)
			throws MiddlewareException {
		throw new ClassLoaderException(ClassLoaderException.CLASS_LOADER_NOT_FOUND,
				ClassLoaderException.getErrorMessage(ClassLoaderException.CLASS_LOADER_NOT_FOUND, "adapter invocation properties"));
	}

	/**
	 * The class as the library class loader loads it.
	 */
	@Override
	public Class<? extends Object> getClassObj(String coreImplJavaClass) throws MiddlewareException {
		return loadClass(coreImplJavaClass, getMiddlewareLibClassLoader());
	}

	/**
	 * Closes and forgets every loader.
	 */
	@Override
	public void clear() {
		lock.writeLock().lock();
		try {
			for (MiddlewareClassloader classLoader : classLoaders.values()) {
				Closer.closeQuietly(classLoader);
			}
			classLoaders.clear();
		} finally {
			lock.writeLock().unlock();
		}
	}

	@Override
	public void clear(String jarLocation) {
		lock.writeLock().lock();
		try {
			Closer.closeQuietly(classLoaders.remove(resolveJarDirectory(jarLocation)));
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Drops every loader and empties the default jar location, so that the jars can be copied
	 * again before load().
	 */
	@Override
	public void refresh() throws MiddlewareException {
		clear();
		cleanDefalutjarsPath();
	}

	/**
	 * The loader over all custom jars, built on first use.
	 */
	@Override
	public ClassLoader getMiddlewareLibClassLoader() {
		return classLoaders.computeIfAbsent(getDefaultJarLocation(), this::createClassloader);
	}

	/**
	 * Without service-level isolation, or for a blank location, this is the library class loader;
	 * otherwise the loader of the module's directory, which must exist.
	 */
	@Override
	public ClassLoader getMiddlewareLibClassLoader(String jarLocation) throws ClassLoaderException {
		boolean isolated = ClassLoaderProperties.IS_SERVICE_LEVEL_ISOLATION_ENABLED.<Boolean>getFromConfig();
		if (!isolated || StringUtils.isBlank(jarLocation)) {
			return getMiddlewareLibClassLoader();
		}
		String jarDirectory = resolveJarDirectory(jarLocation);
		if (!new File(jarDirectory).isDirectory()) {
			throw new ClassLoaderException(ClassLoaderException.CLASS_LOADER_NOT_FOUND,
					ClassLoaderException.getErrorMessage(ClassLoaderException.CLASS_LOADER_NOT_FOUND, jarLocation));
		}
		return classLoaders.computeIfAbsent(jarDirectory, this::createClassloader);
	}

	@Override
	public ResourceLookup getMiddlewareResourceLookup() {
		return (ResourceLookup) getMiddlewareLibClassLoader();
	}

	@Override
	public ResourceLookup getMiddlewareResourceLookup(String jarLocation) throws ClassLoaderException {
		return (ResourceLookup) getMiddlewareLibClassLoader(jarLocation);
	}

	/**
	 * The urls of the entries, in the library class loader's jars and folders, whose path starts
	 * with one of the given prefixes (e.g. "com/acme/").
	 */
	@Override
	public List<URL> getResourceUrls(List<String> pathsPrefix) {
		List<URL> resourceUrls = new ArrayList<URL>();
		for (URL url : ((MiddlewareClassloader) getMiddlewareLibClassLoader()).getResourceUrls()) {
			File file = FileUtils.toFile(url);
			try {
				if (file.isDirectory()) {
					for (File child : FileUtils.listFiles(file, null, true)) {
						String path = file.toURI().relativize(child.toURI()).getPath();
						if (startsWithAny(path, pathsPrefix)) {
							resourceUrls.add(child.toURI().toURL());
						}
					}
				} else {
					try (JarFile jarFile = new JarFile(file)) {
						Enumeration<JarEntry> entries = jarFile.entries();
						while (entries.hasMoreElements()) {
							String name = entries.nextElement().getName();
							if (startsWithAny(name, pathsPrefix)) {
								resourceUrls.add(new URL("jar:" + url.toExternalForm() + "!/" + name));
							}
						}
					}
				}
			} catch (IOException e) {
				LOGGER.error("Unable to list the resources of " + url, e);
			}
		}
		return resourceUrls;
	}

	@Override
	public void acquireReadLock() {
		lock.readLock().lock();
	}

	@Override
	public void releaseReadLock() {
		lock.readLock().unlock();
	}

	@Override
	public void register(MiddlewareClassloaderObserver classLoaderObserver) {
		observers.add(classLoaderObserver);
	}

	@Override
	public void notify(MiddlewareClassloaderEvent classLoaderEvent) {
		for (MiddlewareClassloaderObserver observer : observers) {
			observer.onUpdate(classLoaderEvent);
		}
	}

	@Override
	public void unregister(MiddlewareClassloaderObserver classLoaderObserver) {
		observers.remove(classLoaderObserver);
	}

	private String resolveJarDirectory(String jarLocation) {
		if (StringUtils.isBlank(jarLocation)) {
			return getDefaultJarLocation();
		}
		String directory = new File(jarLocation).isAbsolute() ? jarLocation : getDefaultJarLocation() + jarLocation;
		return directory.endsWith("/") ? directory : directory + "/";
	}

	/**
	 * A loader over the resources folder and every jar under the directory (which may not exist
	 * yet).
	 */
	private MiddlewareClassloader createClassloader(String jarDirectory) {
		List<URL> urls = new ArrayList<URL>();
		addUrl(urls, new File(getResourcesLocation()));
		File directory = new File(jarDirectory);
		if (directory.isDirectory()) {
			Collection<File> jars = FileUtils.listFiles(directory, new String[] { "jar" }, true);
			for (File jar : jars) {
				addUrl(urls, jar);
			}
		}
		LOGGER.debug("Creating class loader for " + jarDirectory + " with " + urls);
		ClassLoader parent = MiddlewareDefaultClassloaderManager.class.getClassLoader();
		URL[] urlArray = urls.toArray(new URL[0]);
		boolean isolated = ClassLoaderProperties.IS_ISOLATED_CLASSLOADER.<Boolean>getFromConfig();
		return isolated ? new IsolatedMiddlewareClassloader(urlArray, parent) : new MiddlewareClassloader(urlArray, parent);
	}

	private static void addUrl(List<URL> urls, File file) {
		if (file.exists()) {
			try {
				urls.add(file.toURI().toURL());
			} catch (MalformedURLException e) {
				LOGGER.error("Unable to add " + file + " to the class loader", e);
			}
		}
	}

	private static Class<? extends Object> loadClass(String className, ClassLoader classLoader) throws MiddlewareException {
		try {
			return Class.forName(className, true, classLoader);
		} catch (ClassNotFoundException e) {
			throw new MiddlewareException(CLASS_NOT_LOADED, "Unable to load the class " + className, e);
		}
	}

	private static Object newInstance(Class<? extends Object> clazz) throws MiddlewareException {
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new MiddlewareException(CLASS_NOT_LOADED, "Unable to instantiate the class " + clazz.getName(), e);
		}
	}

	private static boolean startsWithAny(String path, List<String> prefixes) {
		for (String prefix : prefixes) {
			if (path.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
