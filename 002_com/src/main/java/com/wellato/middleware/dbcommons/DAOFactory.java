package com.wellato.middleware.dbcommons;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Hands out the admin-database DAOs. The DAOs keep no state (each call takes its own connection
 * from the admin data source), so one instance per DAO class is shared.
 */
public final class DAOFactory {

    private static final Logger LOGGER = Logger.getLogger(DAOFactory.class);

    private static final Map<Class<?>, Object> DAOS = new ConcurrentHashMap<>();

    private DAOFactory() {
    }

    /**
     * @param daoClass a DAO class with a public no-arg constructor
     * @return the shared instance of that DAO
     */
    public static <T> T getDAO(Class<T> daoClass) {
        return daoClass.cast(DAOS.computeIfAbsent(daoClass, DAOFactory::newDAO));
    }

    private static Object newDAO(Class<?> daoClass) {
        LOGGER.debug("Creating DAO " + daoClass.getName());
        try {
            return daoClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create DAO " + daoClass.getName(), e);
        }
    }
}
