/*
 * Holds the service and object names that the helpers pass to
 * KonyEventUtils.callExternalObjectService. Each object name also serves as the key under which a
 * reply carries its list of records.
 */
package com.callalin;

/**
 * The Interface KonyEventConstants.
 */
public interface KonyEventConstants {
	
	/** The Constant OBJECT_SERVICE_NAME. */
	public static final String OBJECT_SERVICE_NAME = "EventService2";
	
	/** The Constant OPINION_OPTIONS_OBJECT. */
	public static final String OPINION_OPTIONS_OBJECT = "opinion_options";
	
	/** The Constant OPINION_ANSWERS_OBJECT. */
	public static final String OPINION_ANSWERS_OBJECT = "opinion_answers";
	
	/** The Constant OPINION_QUESTION_OBJECT. */
	public static final String OPINION_QUESTION_OBJECT = "opinion_questions";

	/**
	 * Used as the object for both the attendee lookup and the forum lookup, whose replies are read
	 * under the literal key "users".
	 */
	public static final String USER_OBJECT = "users";

	public static final String USER_EVENT_SESSION_OBJECT = "user_event_session";

	/**
	 * Used by both AccelerateEventDataHelper and EventsHelper, as the object name and as the key
	 * holding the reply's records.
	 */
	public static final String EVENT_SESSION_OBJECT_NAME = "event_sessions";

	public static final String EVENT_SPEAKERS_MASTER_OBJECT_NAME = "speakers_master";
	
	public static final String KONY_EVENTS_OBJECT_SERVICE = "KonyAccelerateStorageService";
	
	public static final String KONY_ATTENDEES_OBJECT = "KonyCSVParser";
}
