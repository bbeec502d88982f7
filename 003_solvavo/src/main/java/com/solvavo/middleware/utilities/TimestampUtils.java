package com.solvavo.middleware.utilities;

import java.sql.Timestamp;

/**
 * Helps the timer move its "last reloaded" marks forward.
 */
public final class TimestampUtils {
	private static final long ONE_SECOND_MILLIS = 1000L;

	/**
	 * Returns the new mark after a reload that selected rows updated after serverTimestamp.
	 * <ul>
	 * <li>nothing reloaded (lastReloadedTimestamp null): the old mark is kept;</li>
	 * <li>the reloaded time is not after the old mark (second-precision columns): the old mark plus
	 * one second, so the next "updated_date &gt; mark" query does not pick the same rows again;</li>
	 * <li>otherwise the reloaded time.</li>
	 * </ul>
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
