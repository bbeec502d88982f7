package com.wellato.adapter.criteria;

import java.util.ArrayList;
import java.util.List;

/**
 * What a read asks for: the filters (all must hold), the order ({field, "asc"|"desc"} pairs) and
 * the relationships whose records come along ($expand).
 */
public class Criteria {

    private final List<IFilter> filters = new ArrayList<IFilter>();
    private final List<String[]> orderBy = new ArrayList<String[]>();
    private final List<String> expand = new ArrayList<String>();

    public List<IFilter> getFilters() {
        return filters;
    }

    public List<String[]> getOrderBy() {
        return orderBy;
    }

    public List<String> getExpand() {
        return expand;
    }

    /**
     * The value of the first top-level comparison of the field, as text; null when there is none
     * or its value is null.
     */
    public String getFilterValueByKey(String key) {
        for (IFilter filter : filters) {
            if (filter instanceof Filter && key.equals(((Filter) filter).getFilterKey())) {
                Object value = ((Filter) filter).getFilterValue();
                return value != null ? value.toString() : null;
            }
        }
        return null;
    }
}
