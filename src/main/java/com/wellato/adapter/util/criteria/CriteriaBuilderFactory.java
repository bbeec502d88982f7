package com.wellato.adapter.util.criteria;

import com.wellato.adapter.exception.DataAdapterException;

/**
 * Creates the builder that reads an OData query into Criteria.
 */
public final class CriteriaBuilderFactory {

    /**
     * Fails with a DataAdapterException (CriteriaBuilder.INVALID_QUERY, status 400) when the query
     * cannot be read.
     */
    public static CriteriaBuilder create(String query) throws DataAdapterException {
        return new CriteriaBuilder(query);
    }

    private CriteriaBuilderFactory() {
    }
}
