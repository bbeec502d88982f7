package com.solvavo.middleware.utilities;

import java.sql.Timestamp;

/**
 * Helps the timer move its "last reloaded" marks forward.
 */
public final class TimestampUtils {
	private static final long ONE_SECOND_MILLIS = 1000L;

	/**
	 * The new mark after a reload: the old one when nothing was reloaded, the old one plus a second
	 * when the reloaded time is not after it (second-precision columns), else the reloaded time.
	 */
	public static Timestamp incrementByOneSecIfNeeded(Timestamp serverTimestamp, Timestamp lastReloadedTimestamp) {
		if (lastReloadedTimestamp == null) {
			return serverTimestamp;
		}
		if (serverTimestamp != null && !lastReloadedTimestamp.after(serverTimestamp)) {
			return new Timestamp(serverTimestamp.getTime() + ONE_SECOND_MILLIS);
		}
		return lastReloadedTimestamp;
	}

	private TimestampUtils() {
	}
}
