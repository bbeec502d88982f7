/*
 * A node of a condition tree: CriteriaBuilder makes these with "and" or "or" and two or more child
 * conditions.
 */
package com.wellato.adapter.criteria;

import java.util.List;

/**
 * Conditions joined by "and" or "or".
 */
public class CompositeFilter implements IFilter {

    private final String operator;
    private final List<IFilter> filters;

    public CompositeFilter(String operator, List<IFilter> filters) {
        this.operator = operator;
        // The list is stored, not copied.
        this.filters = filters;
    }

    public String getOperator() {
        return operator;
    }

    public List<IFilter> getFilters() {
        return filters;
    }
}
