package com.wellato.middleware.dbcommons;

/**
 * Hands out the admin-database DAOs.
 */
public final class DAOFactory {

    private DAOFactory() {
    }

    /**
     * @param daoClass a DAO class with a public no-arg constructor
     */
    public static <T> T getDAO(Class<T> daoClass) {
        try {
            return daoClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create DAO " + daoClass.getName(), e);
        }
    }
}
