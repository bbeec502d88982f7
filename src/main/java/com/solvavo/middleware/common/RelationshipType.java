/*
 * Closed set of two relationship kinds, one-to-many and many-to-one.
 */
package com.solvavo.middleware.common;

public enum RelationshipType {
    OneToMany,
    ManyToOne
}
