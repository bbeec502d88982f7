package com.solvavo.middleware.request.builder;

/**
 * Submits an update row. Sync conflict detection (server row changed or deleted since the client
 * read it) is not done here yet: the row is submitted like any other.
 */
public class UpdateOperationStrategy extends AbstractOperationStrategy {
}
