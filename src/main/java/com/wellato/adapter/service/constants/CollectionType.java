package com.wellato.adapter.service.constants;

/**
 * Kind of an item of service data: a named value, a record of named items, or a list (dataset).
 */
public enum CollectionType {
    PARAM, RECORD, DATASET
}
