package com.solvavo.middleware.common;

import java.util.Properties;

/**
 * Error messages of the middleware, read once from the class path resource
 * /mwmessages.properties. Messages may hold MessageFormat placeholders such as {0}.
 */
public final class MWProperties {
	private static final String MESSAGES_RESOURCE = "/mwmessages.properties";
	private static final MWProperties INSTANCE = new MWProperties();

	private final Properties messages;

	private MWProperties() {
		messages = PropertiesHelper.loadQuietlyFromResource(MWProperties.class, MESSAGES_RESOURCE);
	}

	public static MWProperties getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the message for the key; a key without a message is returned as is (null stays
	 * null).
	 */
	public String getErrorMessage(String key) {
		if (key == null) {
			return null;
		}
		return messages.getProperty(key, key);
	}
}
