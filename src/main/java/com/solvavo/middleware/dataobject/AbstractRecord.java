package com.solvavo.middleware.dataobject;

/**
 * Common view of a Result and a Record: both hold named params.
 */
public interface AbstractRecord {

    /**
     * Adds the param; a param with the same name already held is replaced in its place.
     */
    void addParam(Param param);
}
