package com.solvavo.middleware.request.builder;

/**
 * Submits a delete row. Sync conflict detection (server row changed or already deleted since the
 * client read it) is not done here yet: the row is submitted like any other.
 */
public class DeleteOperationStrategy extends AbstractOperationStrategy {
}
