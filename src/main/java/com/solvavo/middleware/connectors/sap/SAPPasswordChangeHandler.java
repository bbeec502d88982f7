/*
 * When JCo asks for a new password, throws if the destination sets
 * jco.client.deny_initial_password, and otherwise returns null without supplying one.
 */
package com.solvavo.middleware.connectors.sap;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.ext.PasswordChangeHandler;

public class SAPPasswordChangeHandler implements PasswordChangeHandler 
{
	@Override
	public String[] promptPassword(JCoDestination dest, Exception e) 
	{
		if(dest.getProperties().get("jco.client.deny_initial_password") != null)
		{
			throw new RuntimeException("Password change for the "+dest.getUser()+" was detected");
		}
		return null;
	}
	
}
