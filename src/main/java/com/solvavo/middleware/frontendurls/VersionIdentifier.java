/*
 * Maps each URL-and-verb pair of one app to an OperationIdentifier that holds that pair's
 * operation for each version. The add and lookup methods take the raw URL and verb and hash them
 * with FrontEndUrlUtils.generateHash. remove and getConfiguredUrlVerbs instead work with the
 * hashed keys themselves, so a caller that removes must pass keys taken from the key set. A
 * missing URL-verb pair or version is reported by throwing a runtime exception rather than by
 * returning null.
 */
package com.solvavo.middleware.frontendurls;

import com.wellato.mobilefabric.exceptions.MobileFabricRuntimeException;
import com.solvavo.middleware.utilities.FrontEndUrlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class VersionIdentifier {
	private static final Logger LOGGER = Logger.getLogger(VersionIdentifier.class);
	private Map<String, OperationIdentifier> operationIdentifierByUrlVerb = new HashMap<>();

	public VersionIdentifier() {
	}

	private VersionIdentifier(Map<String, OperationIdentifier> operationIdentifierByUrlVerb) {
		this.operationIdentifierByUrlVerb = operationIdentifierByUrlVerb;
	}

	public void addOperation(String frontEndUrl, String verb, String version, String operationId) {
		LOGGER.debug(String.format("Adding Version mapping with version %s, frontend url %s, verb %s, operationid %s",
				version, frontEndUrl, verb, operationId));
		// Adds for the same URL and verb with different versions collect under the one
		// OperationIdentifier stored at this key.
		String urlVerbHash = FrontEndUrlUtils.generateHash(frontEndUrl, verb);
		if (operationIdentifierByUrlVerb.get(urlVerbHash) == null) {
			OperationIdentifier operationIdentifier = new OperationIdentifier();
			operationIdentifier.addOperationWithVersion(version, operationId);
			operationIdentifierByUrlVerb.put(urlVerbHash, operationIdentifier);
		} else
			operationIdentifierByUrlVerb.get(urlVerbHash).addOperationWithVersion(version, operationId);
	}

	public String getOperation(String frontEndUrl, String verb, String version) {
		OperationIdentifier operationIdentifier = operationIdentifierByUrlVerb
				.get(FrontEndUrlUtils.generateHash(frontEndUrl, verb));
		if (operationIdentifier == null) {
			LOGGER.error(String.format("No Front end URL mapping is found with url %s and verb %s", frontEndUrl, verb));
			throw new MobileFabricRuntimeException(
					String.format("No Front end URL mapping is found with url %s and verb %s", frontEndUrl, verb));
		}
		// Blank covers null, empty and whitespace-only versions. Example: with versions 9 and 10
		// mapped to opA and opB, a blank version resolves to 10 and returns opB. The URL-verb
		// lookup is repeated inside getHighestAvailableVersion.
		if (StringUtils.isBlank(version)) {
			LOGGER.debug("Version is empty fetching highest available version");
			version = getHighestAvailableVersion(frontEndUrl, verb);
			LOGGER.debug(String.format("Highest available version %s", version));
		}
		String operationWithVersion = operationIdentifier.getOperationWithVersion(version);
		// Reached when an explicitly given version was never registered for this URL and verb.
		if (operationWithVersion == null) {
			LOGGER.error(String.format("No Front end URL mapping is found with url %s, verb %s and version %s",
					frontEndUrl, verb, version));
			throw new MobileFabricRuntimeException(
					String.format("No Front end URL mapping is found with url %s, verb %s and version %s", frontEndUrl,
							verb, version));
		}
		return operationWithVersion;
	}

	public void remove(String urlVerb, String version) {
		LOGGER.debug(String.format("Removing version mapping with url and verb %s, version %s", urlVerb, version));
		// urlVerb must already be a hashed key, not a raw URL.
		OperationIdentifier operationIdentifier = operationIdentifierByUrlVerb.get(urlVerb);
		if (operationIdentifier != null) {
			operationIdentifier.removeOperationWithVersion(version);
			// Dropping the emptied entry means the last-entry lookup in OperationIdentifier finds
			// an entry for every key that remains.
			if (operationIdentifier.isEmpty())
				operationIdentifierByUrlVerb.remove(urlVerb);
		}
	}

	public boolean isEmpty() {
		return operationIdentifierByUrlVerb.isEmpty();
	}

	public String getHighestAvailableVersion(String frontEndUrl, String verb) {
		OperationIdentifier operationIdentifier = operationIdentifierByUrlVerb
				.get(FrontEndUrlUtils.generateHash(frontEndUrl, verb));
		if (operationIdentifier == null) {
			LOGGER.error(String.format("No Front end URL mapping is found with url %s and verb %s", frontEndUrl, verb));
			throw new MobileFabricRuntimeException(
					String.format("No Front end URL mapping is found with url %s and verb %s", frontEndUrl, verb));
		}
		// "Highest" follows ServiceVersionCache.VERSION_ORDER of version keys.
		return operationIdentifier.getHighestVersion();
	}

	/**
	 * Live view of the hashed keys; ServiceIdentifier copies it before removing entries through
	 * it.
	 */
	public Set<String> getConfiguredUrlVerbs() {
		return operationIdentifierByUrlVerb.keySet();
	}

	@Override
	protected VersionIdentifier clone() {
		LOGGER.debug("Cloning versionIdentifier");
		// Each OperationIdentifier is cloned too, which gives a deep copy of every version map.
		Map<String, OperationIdentifier> operationIdentifierByUrlVerbCopy =operationIdentifierByUrlVerb.entrySet()
				.stream()
				.collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().clone()));
		LOGGER.debug("Cloning versionIdentifier finished");
		return new VersionIdentifier(operationIdentifierByUrlVerbCopy);
	}

}
