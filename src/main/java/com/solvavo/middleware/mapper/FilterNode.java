/*
 * Mapper node giving read access to a Criteria's filter values by key. Every key yields a
 * primitive, even when the criteria has no value for it. There is no key set, writes are ignored,
 * and removal throws a MapperRuntimeException.
 */
package com.solvavo.middleware.mapper;

import com.wellato.adapter.criteria.Criteria;
import com.wellato.mapper.exception.MapperRuntimeException;
import com.wellato.mapper.model.AbstractNode;
import com.wellato.mapper.model.NodeElement;
import com.wellato.mapper.model.impl.object.ObjectNodePrimitive;

import java.util.Set;

public class FilterNode extends AbstractNode {
    private final Criteria criteria;

    /**
     * create a FilterNode for given criteria object
     * 
     * @param criteria
     */
    public FilterNode(Criteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public Set<String> getKeys() {
        return null;
    }

    @Override
    public NodeElement getValue(String key) {
        // The result is always wrapped, so callers must test the wrapped value, not the node, to
        // detect a missing filter.
        String value = criteria.getFilterValueByKey(key);
        return new ObjectNodePrimitive(value);
    }

    @Override
    public void setValue(String key, NodeElement nodeElement) {

    }

    @Override
    public void remove(String key) {
        throw new MapperRuntimeException("Can't remove value from Filter node");
    }
}
