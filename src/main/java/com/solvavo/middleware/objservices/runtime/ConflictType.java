package com.solvavo.middleware.objservices.runtime;

/**
 * The kind of a sync conflict: what the client asks for and what happened to the record on the
 * server since the client read it.
 */
public enum ConflictType {
	CLIENT_CREATE_SERVER_EXISTS, CLIENT_UPDATE_SERVER_UPDATE, CLIENT_UPDATE_SERVER_DELETE, CLIENT_DELETE_SERVER_UPDATE,
	CLIENT_DELETE_SERVER_DELETE
}
