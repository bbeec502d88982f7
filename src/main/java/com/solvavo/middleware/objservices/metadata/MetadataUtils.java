package com.solvavo.middleware.objservices.metadata;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.commons.lang.StringUtils;

/**
 * Helpers for object metadata and its published diffs.
 */
public final class MetadataUtils {

	private MetadataUtils() {
	}

	/**
	 * The service version a metadata request asks for (its X-Kony-Service-Version header), without
	 * surrounding blanks; null stays null.
	 */
	public static String getServiceVersionForMetadata(String serviceVersion) {
		return StringUtils.trim(serviceVersion);
	}

	/**
	 * The time in milliseconds with the milliseconds dropped, e.g. 10:00:05.123 gives 10:00:05.000.
	 */
	public static long getTimeTillSeconds(Timestamp timestamp) {
		return (timestamp.getTime() / 1000L) * 1000L;
	}

	/**
	 * The published metadata diff (a JSON object) with "timestamp" set to the given time in
	 * milliseconds: the time a client sends back to ask for the diffs after this one.
	 */
	public static String getMetadataFromAppDiffBean(Blob appDiffBlob, Timestamp timestamp) throws SQLException {
		String appDiff = new String(appDiffBlob.getBytes(1, (int) appDiffBlob.length()), StandardCharsets.UTF_8);
		JsonObject metadata = JsonParser.parseString(appDiff).getAsJsonObject();
		metadata.addProperty("timestamp", timestamp.getTime());
		return metadata.toString();
	}
}
