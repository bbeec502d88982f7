package com.solvavo.middleware.appservices.common.helper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.appservices.common.dataaccess.dao.LocalMetadataDao;
import com.solvavo.middleware.appservices.common.dataaccess.dao.LocalMetadataDaoImpl;
import com.solvavo.middleware.appservices.common.dataaccess.exception.DataAccessException;
import com.solvavo.middleware.request.builder.ObjectServiceRequestData;

import java.sql.Timestamp;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

/**
 * Answers the metadata requests of an object service.
 */
public final class AfnServletHelper {

	private static final Logger LOGGER = Logger.getLogger(AfnServletHelper.class);

	private static final Gson GSON = new Gson();

	private static final LocalMetadataDao METADATA_DAO = new LocalMetadataDaoImpl();

	/**
	 * {"objects": [...]} with every object of the object service, or the requested object alone.
	 */
	public static String performGetMetadata(ObjectServiceRequestData requestData, String requestURI) throws DataAccessException {
		LOGGER.debug("Metadata of " + requestURI);
		String objectName = requestData.getObjectId();
		JsonObject metadata = new JsonObject();
		metadata.add("objects", GSON.toJsonTree(StringUtils.isEmpty(objectName)
				? METADATA_DAO.getLocalMetaData(requestData.getAppMetadata())
				: Collections.singletonList(METADATA_DAO.getLocalMetaDataObjectFields(requestData.getAppMetadata(), objectName))));
		return metadata.toString();
	}

	/**
	 * The metadata changes published at the time given (milliseconds), with the time of the next
	 * ones under "timestamp"; without changes at that time, no objects and the same time.
	 */
	public static String performGetIncrementalMetadata(AppVersion appVersion, String timestamp, String objectName,
			ObjectServiceRequestData requestData) {
		long time = NumberUtils.toLong(timestamp, 0L);
		String appDiff = requestData.getAppCache().getAppDiffResult(appVersion, new Timestamp(time));
		if (appDiff != null) {
			return appDiff;
		}
		LOGGER.debug("No metadata changes of " + appVersion + " object " + objectName + " at " + timestamp);
		JsonObject noChanges = new JsonObject();
		noChanges.add("objects", GSON.toJsonTree(Collections.emptyList()));
		noChanges.addProperty("timestamp", time);
		return noChanges.toString();
	}

	private AfnServletHelper() {
	}
}
