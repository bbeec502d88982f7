package com.solvavo.middleware.request.builder;

/**
 * Submits a row as it is: the strategy of create and of every operation other than update and
 * delete (OperationEnum).
 */
public class CreateOperationStrategy extends AbstractOperationStrategy {
}
