/*
 * ServletException subtype whose three constructors pass nothing, a message, or a message with a
 * cause straight to ServletException.
 */
package com.solvavo.middleware.exceptions;

import javax.servlet.ServletException;

public class XssException extends ServletException
{

	private static final long serialVersionUID = 1L;

	public XssException()
	{
		super();
	}

	public XssException( String errorMessage )
	{
		super( errorMessage );
	}

	public XssException( String errorMessage, Exception ex )
	{
		super( errorMessage, ex );
	}
}
