/*
 * Empty marker interface; AppCache extends it to tag cache types.
 */
package com.solvavo.middleware.registry;

public interface Cacheable {

}
