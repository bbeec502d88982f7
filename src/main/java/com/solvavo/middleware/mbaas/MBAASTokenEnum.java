package com.solvavo.middleware.mbaas;

/**
 * Keys of the user details the identity service returns after a login. The claims token is itself
 * an object holding the token value and its expiry.
 */
public enum MBAASTokenEnum {

    profile, refresh_token, claims_token("value", "exp"), email, firstname, lastname;

    private final String claimsTokenVal;

    private final String claimsTokenExp;

    MBAASTokenEnum() {
        this(null, null);
    }

    MBAASTokenEnum(String claimsTokenVal, String claimsTokenExp) {
        this.claimsTokenVal = claimsTokenVal;
        this.claimsTokenExp = claimsTokenExp;
    }

    /**
     * Key of the token value inside the claims token; null for the other keys.
     */
    public String getClaimsTokenVal() {
        return claimsTokenVal;
    }

    /**
     * Key of the token expiry inside the claims token; null for the other keys.
     */
    public String getClaimsTokenExp() {
        return claimsTokenExp;
    }
}
