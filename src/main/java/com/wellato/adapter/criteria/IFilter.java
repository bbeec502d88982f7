package com.wellato.adapter.criteria;

/**
 * A condition on records: a comparison of one field (Filter) or a combination of conditions
 * (CompositeFilter).
 */
public interface IFilter {
}
