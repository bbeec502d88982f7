package com.solvavo.middleware.config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Holds the observers of changes of the database-backed server configuration.
 */
public final class DBConfigSubject {
    private static final Logger LOGGER = Logger.getLogger(DBConfigSubject.class);

    private static final DBConfigSubject INSTANCE = new DBConfigSubject();

    // Processors register while requests are served, so the list is safe for concurrent use.
    private final List<Observer> observers = new CopyOnWriteArrayList<Observer>();

    private DBConfigSubject() {
    }

    public static DBConfigSubject getInstance() {
        return INSTANCE;
    }

    public void registerObserver(Observer observer) {
        observers.add(observer);
        LOGGER.debug("Registered config observer " + observer.getClass().getName());
    }

    public void notifyObservers(Map<String, Object> updatedMap) {
        for (Observer observer : observers) {
            observer.updateConfiguration(updatedMap);
        }
    }
}
