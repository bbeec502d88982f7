/*
 * Obtains an SAP logon ticket from a portal and turns it into a JCo destination.
 * getSsoTokenFromPortal sends a basic-authenticated HTTPS request through getPortalConnection,
 * which follows 301/302 redirects by hand, then scans the Set-Cookie headers for the MYSAPSSO2
 * cookie and decodes its value. createJcoDestination builds connection properties holding such a
 * token and stores them in the shared Provider under their digest key. It registers that provider
 * with JCo if needed, then asks JCoDestinationManager for the destination under the same key. The
 * two halves share no state; the caller carries the token from one to the other.
 */
package com.solvavo.middleware.connectors.sap;

import com.solvavo.middleware.common.Base64Coder;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.utilities.EncodeUtils;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public final class VtiIdentityServiceForSapSsoToken 
{
	private static final Logger logger = Logger.getLogger (VtiIdentityServiceForSapSsoToken.class);		
	private static final String IE6_USER_AGENT_STRING= "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)";
    /**
     * This is the same singleton that SAPConnectorUtils registers; the cast in
     * createJcoDestination holds because getInstance only ever creates a Provider.
     */
    private static DestinationDataProvider jKonyProvider = Provider.getInstance();
		
	///////////////////////////////////////////////////////////////////////////	
	
	public static String getSsoTokenFromPortal(String portalHost, String portalPort, String user, String paswd) throws ConnectorException
	{
		String sso2Token = null;

		// A null connection means the portal refused the credentials, answered with an error or
		// redirected nowhere, so a null token is returned.
		HttpURLConnection conn = getPortalConnection (portalHost, portalPort, user, paswd);
		if (conn == null)
			return sso2Token;
		// Header index 0 is the status line, which has no key, so the loop pre-increments to start
		// at 1 and stops at the first index without a key.
		int headerIndex = 0;
		while (true) 
		{
			// Search for the Set-Cookie header field and get correct
			// value
			++headerIndex;
			String headerKey = conn.getHeaderFieldKey(headerIndex);
			if (headerKey == null)
				break;
			if (!headerKey.equalsIgnoreCase("Set-Cookie"))
				continue;

			String cookie = conn.getHeaderField(headerIndex);
			// A value such as "MYSAPSSO2=abc; path=/; secure" splits into "MYSAPSSO2=abc", "
			// path=/" and " secure"; tokens without '=', like " secure", are skipped.
			StringTokenizer strTok = new StringTokenizer(cookie, ";");
			while (strTok.hasMoreTokens())
			{
				String token = strTok.nextToken();
				int equals = token.indexOf('=');
				if (equals < 0)
					continue;
				String cookieName = token.substring(0, equals).trim();
				if (cookieName.equals("MYSAPSSO2"))
				{	
					String cookieValue = null;
					// An '=' as the last character, as in "MYSAPSSO2=", gives an empty value.
					if (equals >= token.length()-1)
						cookieValue = "";
					else
						cookieValue = token.substring(equals + 1).trim();
					sso2Token = EncodeUtils.decode(cookieValue);
					// The first matching cookie wins; later headers are not read.
					return sso2Token;
				}
			}
		}
		// Reached when no Set-Cookie header carries the cookie, leaving the result null.
		return sso2Token;
	}	
	///////////////////////////////////////////////////////////////////////////

	public static HttpURLConnection getPortalConnection (String portalHost, String portalPort, String user, String paswd) throws ConnectorException
	{

		String urlString = getSsoUrl (portalHost, portalPort);
		HttpURLConnection conn = null;

		try 
		{			
			// Kept as the first URL so each redirect target can be compared with the portal's
			// scheme and host:port.
			URL portalUrl = new URL(urlString);
			while (true) 
			{
				URL url = new URL(urlString);
				// we do handle various portal request ourselves and dont want
				// java do 302 for us
				conn = (HttpURLConnection) url.openConnection();

				conn.setRequestProperty("User-Agent",VtiIdentityServiceForSapSsoToken.IE6_USER_AGENT_STRING);

				// The credentials go to the portal alone, not to another host or scheme that a redirect names.
				if (url.getProtocol().equals(portalUrl.getProtocol()) && url.getAuthority().equalsIgnoreCase(portalUrl.getAuthority()))
					conn.setRequestProperty("Authorization", "Basic "+ VtiIdentityServiceForSapSsoToken.getBasicString(user, paswd));

				// With automatic redirects off, the loop sees each 301/302 and decides per hop
				// whether to send the Authorization header.
				conn.setInstanceFollowRedirects(false);

				// This call sends the request; an IOException here is rethrown as
				// ConnectorException code 8719.
				int responseCode = conn.getResponseCode();
				switch (responseCode) 
				{
				case HttpURLConnection.HTTP_OK:
					return conn;

				case HttpURLConnection.HTTP_MOVED_PERM: // 301 and 302 are
														// handled the same
														// way
				case HttpURLConnection.HTTP_MOVED_TEMP:
					// Breaking the switch, not the loop, falls through to the Location handling
					// and another pass.
					break; // exit switch statement

				// 401 means the credentials were refused; returning null makes
				// getSsoTokenFromPortal return a null token rather than throw.
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					return null;
				default:
					logger.error("!VTI_MSGFMT_PORTAL_HTTP_ERROR_RESPONSE " + responseCode);
					return null;
				}

				// check for location headers
				String redirectLocation = conn.getHeaderField("Location");
				if (redirectLocation == null		|| redirectLocation.length() == 0)
				{
					logger.error("!VTI_MSGFMT_PORTAL_REDIRECT_TO_NOWHERE");			
					return null;
				}

				urlString = redirectLocation.replace(' ', '+');
			}
		} 
		catch (IOException ioe) 
		{
			logger.error("Problem with network connection, while connecting to given SAP system "+ portalHost , ioe);
			throw new ConnectorException("sapConnector", "8719",  "Problem with network connection, while connecting to given SAP system  "+portalHost , ioe);
		} 
		catch (Exception ex) {
			// Any non-IO failure is logged and wrapped with code 8721.
			logger.error("Exception occurred in connecting to  "+ portalHost , ex);
			throw new ConnectorException("sapConnector", "8721",  "Problem while connecting to SAP System : "+portalHost, ex);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	
	static String getBasicString(String user, String paswd) 
	{
	    // For user "u" and password "p" this encodes "u:p", the form the Basic header carries.
	    return Base64Coder.encodeString(user + ":" + paswd);
	}

	///////////////////////////////////////////////////////////////////////////

	static String getSsoUrl(String portalHost, String portalPort) 
	{
		StringBuilder sb = new StringBuilder();

        sb.append("https://");
        sb.append(portalHost);
        sb.append(':');
        sb.append(portalPort);
        sb.append("/nwa");

        sb.append("?login_submit=on");
        sb.append("&login_do_redirect=1");
        sb.append("&no_cert_storing=on");
        sb.append("&j_authscheme=default");
        sb.append("&uidPasswordLogon=Log+on");
    
        return sb.toString();	
	}
	
	  /**
     * @param userId
     * @param ssoToken
     * @param password
     * @param host
     * @param sysNr
     * @param client
     * @param language
     */
    public static Properties createProperties(final String userId, final String ssoToken, final String password, final String host, final String sysNr, final String client, String language)
    {
    	String ssoTokenNew = ssoToken;
    	// A null token becomes an empty string because Properties, a Hashtable, rejects null
    	// values; the other arguments are put as given, so a null one throws NullPointerException.
    	if(ssoTokenNew == null){
    		ssoTokenNew = "";
    	}
		Properties props = new Properties( );
		props.put("jco.client.ashost", host);
		props.put("jco.client.sysnr", sysNr);
		props.put("jco.client.client", client);
		props.put("jco.client.mysapsso2", ssoTokenNew);
		props.put("jco.destination.user_id", userId);
		props.put("jco.client.lang", language);
		return props;
	}
    
	public static JCoDestination createJcoDestination(final String ssoToken, 
			final String host, final String sysNr, final String client, final String userId,
			final String language) 
	throws IOException, JCoException
	{
		try 
		{
			Properties connectProperties = VtiIdentityServiceForSapSsoToken.createProperties(userId, ssoToken, null, host, sysNr, client, language);
			// The check avoids registering twice, which JCo rejects once a provider is already
			// registered.
			if(!Environment.isDestinationDataProviderRegistered()){
				Environment.registerDestinationDataProvider(Provider.getInstance());
			}
			((Provider)jKonyProvider).changeProperties(connectProperties);
			// Recomputes the digest that changeProperties stored under, so the manager's lookup
			// reaches these properties through Provider.getDestinationProperties; identical
			// parameters map to the same key and entry.
			String key = Provider.prepareDestKey(connectProperties);
			return JCoDestinationManager.getDestination(key);
			} catch (JCoException e) {
		        // Logged and rethrown unchanged to the caller.
		        logger.error("Exception while calling createJcoDestination() with the given parameters ", e);
		        throw e;
			}
	}
	
	private VtiIdentityServiceForSapSsoToken(){
		
	}
}
