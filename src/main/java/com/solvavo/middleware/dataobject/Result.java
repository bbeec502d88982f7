package com.solvavo.middleware.dataobject;

/**
 * The outcome of a service call: a record of params, datasets and records. Adding a param whose
 * name is already held replaces the old one in its place, so a later opstatus or errmsg overrides
 * an earlier one.
 */
public class Result extends Record {

    public Param getParamByName(String name) {
        return getParam(name);
    }

    /**
     * Removes the param only if it is the one held under its name.
     */
    public void removeParam(Param param) {
        params.remove(param.getName(), param);
    }
}
