package com.solvavo.middleware.session;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * The {@code Session} interface provides an abstraction for session management. It defines methods to manage
 * session-related data and attributes in a consistent way, allowing the application to interact with different
 * session implementations.
 */
public interface Session extends Serializable {

	/**
	 * Returns the attribute value associated with the specified attribute name.
	 * 
	 * @param attributeName the name of the attribute
	 * @return the attribute value, or {@code null} if no attribute is found with the specified name
	 */
	Object getAttribute(String attributeName);

	/**
	 * Returns the creation time of the session, in milliseconds since the epoch (January 1, 1970).
	 * 
	 * @return the session creation time, in milliseconds
	 */
	long getCreationTime();

	/**
	 * Returns the session ID of the current session.
	 * 
	 * @return the session ID
	 */
	String getId();

	/**
	 * Returns the last accessed time of the session, in milliseconds since the epoch.
	 * 
	 * @return the last accessed time of the session, in milliseconds
	 */
	long getLastAccessedTime();

	/**
	 * Returns the maximum inactive interval for the session, in seconds.
	 * 
	 * @return the maximum inactive interval, in seconds
	 */
	long getMaxInactiveInterval();

	/**
	 * Invalidates the session, making it no longer valid.
	 */
	void invalidate();

	/**
	 * Removes the attribute associated with the specified attribute name from the session.
	 * 
	 * @param attributeName the name of the attribute to remove
	 */
	void removeAttribute(String attributeName);

	/**
	 * Sets the attribute value for the specified attribute name.
	 * 
	 * @param attributeName  the name of the attribute to set
	 * @param attributeValue the value of the attribute
	 */
	void setAttribute(String attributeName, Object attributeValue);

	/**
	 * Sets the maximum inactive interval for the session, in seconds. This defines how long the session
	 * should remain valid after inactivity before it is invalidated.
	 * 
	 * @param interval the maximum inactive interval, in seconds
	 */
	void setMaxInactiveInterval(int interval);

	/**
	 * Checks if the specified key (attribute name) exists in the session.
	 * 
	 * @param key the key to check for in the session
	 * @return {@code true} if the key exists, otherwise {@code false}
	 */
	boolean containsKey(String key);

	/**
	 * Returns an enumeration of all the attribute names stored in the session.
	 * 
	 * @return an enumeration of attribute names
	 */
	Enumeration<?> getAttributeNames();

	/*******************************************************************************************
	 * 
	 * COOKIE PROCESSING RELATED METHODS
	 * 
	 *******************************************************************************************/

	/**
	 * Retrieves all EIS cookies from the session.
	 * 
	 * @return a list of EIS cookies
	 */
	List<Cookie> getEISCookies();

	/**
	 * Retrieves the EIS cookie with the specified name.
	 * 
	 * @param name the name of the EIS cookie to retrieve
	 * @return the EIS cookie, or {@code null} if no cookie with the specified name
	 *         exists
	 */
	Cookie getEISCookieByName(String name);

	/**
	 * Retrieves the EIS cookie with the specified name, domain, and path.
	 * 
	 * @param name   the name of the EIS cookie
	 * @param domain the domain of the EIS cookie
	 * @param path   the path of the EIS cookie
	 * @return the EIS cookie, or {@code null} if no such cookie exists
	 */
	Cookie getEISCookieByName_Domain_Path(String name, String domain, String path);

	/**
	 * Adds a list of EIS cookies to the session.
	 * 
	 * @param cookies the list of EIS cookies to add
	 */
	void addEISCookies(List<Cookie> cookies);

	/**
	 * Adds a single EIS cookie to the session.
	 * 
	 * @param cookie the EIS cookie to add
	 */
	void addEISCookie(Cookie cookie);

	/**
	 * Adds an EIS cookie by name and value.
	 * 
	 * @param name  the name of the cookie
	 * @param value the value of the cookie
	 */
	void addEISCookie(String name, String value);

	/**
	 * Adds an EIS cookie by name, value, domain, path, and secure flag.
	 * 
	 * @param name   the name of the cookie
	 * @param value  the value of the cookie
	 * @param domain the domain of the cookie
	 * @param path   the path of the cookie
	 * @param secure if the cookie should be secure (i.e., only sent over HTTPS)
	 */
	void addEISCookie(String name, String value, String domain, String path, boolean secure);

	/**
	 * Adds an EIS cookie by name, value, domain, path, secure flag, and expiration
	 * date.
	 * 
	 * @param name       the name of the cookie
	 * @param value      the value of the cookie
	 * @param domain     the domain of the cookie
	 * @param path       the path of the cookie
	 * @param secure     if the cookie should be secure (i.e., only sent over HTTPS)
	 * @param expiryDate the expiration date of the cookie
	 */
	void addEISCookie(String name, String value, String domain, String path, boolean secure, Date expiryDate);

	/**
	 * Removes an EIS cookie from the session.
	 * 
	 * @param cookie the EIS cookie to remove
	 */
	void removeEISCookieFromSession(Cookie cookie);

	/**
	 * Removes a list of EIS cookies from the session.
	 * 
	 * @param cookies the list of EIS cookies to remove
	 */
	void removeEISCookiesFromSession(List<Cookie> cookies);
}
