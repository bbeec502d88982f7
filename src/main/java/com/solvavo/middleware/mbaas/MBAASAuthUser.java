/*
 * Parses a JSON user-details string into a profile object, claims token fields and a refresh token
 * for later reads. The constructor parses only when the text is non-blank and contains the three
 * expected key names. Otherwise the whole string is kept as the error and every other field stays
 * null. Plain getters return the stored values, while the email and name getters look their keys
 * up in the profile on each call.
 */
package com.solvavo.middleware.mbaas;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class MBAASAuthUser {
    private static final Logger LOGGER = Logger.getLogger(MBAASAuthUser.class);

    private String claimsTokenValue;
    private String claimsToken;
    private String claimsTokenExp;
    private String refreshToken;
    private String error;
    private JSONObject profile;

    public MBAASAuthUser(String userDetails) throws JSONException {

	// These are plain substring tests, so text that merely mentions the key names enters this
	// branch, and the parsing below can then throw JSONException when a key is absent.
	if (StringUtils.isNotBlank(userDetails) && userDetails.contains(MBAASTokenEnum.profile.name())
		&& userDetails.contains(MBAASTokenEnum.refresh_token.name())
		&& userDetails.contains(MBAASTokenEnum.claims_token.name())) {

	    this.profile = (JSONObject) new JSONObject(userDetails).get(MBAASTokenEnum.profile.name());

	    this.claimsToken = new JSONObject(userDetails).get(MBAASTokenEnum.claims_token.name()).toString();

	    // The claims token text is parsed again as JSON, so it must be an object holding both the
	    // value key and the expiry key.
	    this.claimsTokenValue = new JSONObject(claimsToken).get(MBAASTokenEnum.claims_token.getClaimsTokenVal())
		    .toString();

	    this.claimsTokenExp = new JSONObject(claimsToken).get(MBAASTokenEnum.claims_token.getClaimsTokenExp())
		    .toString();

	    this.refreshToken = new JSONObject(userDetails).get(MBAASTokenEnum.refresh_token.name()).toString();

	} else {

	    // Null, blank or non-matching input is stored unchanged here.
	    this.error = userDetails;
	}

    }

    public String getClaimsToken() {
	return claimsToken;
    }

    public String getClaimsTokenExp() {
	return claimsTokenExp;
    }

    public String getRefreshToken() {
	return refreshToken;
    }

    public JSONObject getProfile() {
	return profile;
    }

    public String getError() {
	return error;
    }

    /**
     * A missing email key is logged and gives null instead of throwing; without a profile (the
     * error branch of the constructor) the names and email are null as well.
     */
    public String getEmail() {
	try {
	    return profile != null ? profile.get(MBAASTokenEnum.email.name()).toString() : null;
	} catch (JSONException e) {
	    LOGGER.error("JSONException occurred while getting email from MBaaS auth token", e);
	}
	return null;
    }

    public String getFirstName() {
	try {
	    return profile != null ? profile.get(MBAASTokenEnum.firstname.name()).toString() : null;
	} catch (JSONException e) {
	    LOGGER.error("JSONException occurred while getting firstname from MBaaS auth token", e);
	}
	return null;
    }

    public String getLastName() {
	try {
	    return profile != null ? profile.get(MBAASTokenEnum.lastname.name()).toString() : null;
	} catch (JSONException e) {
	    LOGGER.error("JSONException occurred while getting lastname from MBaaS auth token", e);
	}
	return null;
    }

    public String getClaimsTokenValue() {
	return claimsTokenValue;
    }

    public void setClaimsTokenValue(String claimsTokenValue) {
	this.claimsTokenValue = claimsTokenValue;
    }

}
