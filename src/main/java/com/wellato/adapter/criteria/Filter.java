package com.wellato.adapter.criteria;

/**
 * A comparison of one field with a value: type is the operator (eq, ne, gt, ge, lt, le); a null
 * value stands for null.
 */
public class Filter implements IFilter {

    private final String filterKey;
    private final String filterType;
    private final Object filterValue;

    public Filter(String filterKey, String filterType, Object filterValue) {
        this.filterKey = filterKey;
        this.filterType = filterType;
        this.filterValue = filterValue;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public String getFilterType() {
        return filterType;
    }

    public Object getFilterValue() {
        return filterValue;
    }
}
