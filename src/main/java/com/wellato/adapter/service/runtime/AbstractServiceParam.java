package com.wellato.adapter.service.runtime;

import com.wellato.adapter.service.constants.CollectionType;

import java.util.Collections;

/**
 * A named value of service data.
 */
public abstract class AbstractServiceParam implements ServiceData {

    private final String name;
    private final Object value;

    protected AbstractServiceParam(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public CollectionType getType() {
        return CollectionType.PARAM;
    }

    /**
     * A param holds nothing, so this is always empty.
     */
    public Iterable<ServiceData> getParamRecordDataset() {
        return Collections.<ServiceData>emptyList();
    }
}
