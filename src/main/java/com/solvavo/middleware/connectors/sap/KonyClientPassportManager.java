package com.solvavo.middleware.connectors.sap;

public class KonyClientPassportManager 
{
	/**
	 * Callback invoked when a call has finished; intentionally does nothing.
	 */
	public void callFinished(int clientID, long sendBytes, long receivedBytes) 
	{

	}
}
