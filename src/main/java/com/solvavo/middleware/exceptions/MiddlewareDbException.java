/*
 * Subtype of MiddlewareException that adds no behaviour of its own and passes an error code, a
 * message and an optional root cause to the superclass.
 */
package com.solvavo.middleware.exceptions;

public class MiddlewareDbException extends MiddlewareException
{

	private static final long serialVersionUID = 1L;

	public MiddlewareDbException( String errorCode, String errorMessage )
	{
		super( errorCode, errorMessage );
	}

	public MiddlewareDbException( String errorCode, String errorMessage, Exception rootCause )
	{
		super( errorCode, errorMessage, rootCause );
	}
}
