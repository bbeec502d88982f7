/*
 * Read-only mapper node over a Criteria with one child. The key "filter", matched in any case,
 * yields a FilterNode on the same criteria. Other keys give null, the key set is null, writes are
 * ignored, and remove throws a MapperRuntimeException.
 */
package com.solvavo.middleware.mapper;

import com.wellato.adapter.criteria.Criteria;
import com.wellato.mapper.exception.MapperRuntimeException;
import com.wellato.mapper.model.AbstractNode;
import com.wellato.mapper.model.NodeElement;

import java.util.Set;

public class CriteriaNode extends AbstractNode {
    private final Criteria criteria;

    public CriteriaNode(Criteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public Set<String> getKeys() {
        return null;
    }

    @Override
    public NodeElement getValue(String key) {
        if ("filter".equalsIgnoreCase(key)) {
            return new FilterNode(criteria);
        }
        return null;
    }

    @Override
    public void setValue(String key, NodeElement nodeElement) {
    }

    @Override
    public void remove(String key) {
        throw new MapperRuntimeException("Can't remove value from Criteria node");
    }
}
