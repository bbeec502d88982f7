package com.wellato.api.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.wellato.api.auth.common.Integrity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * STAND-IN for the identity gateway client (an outside service, not part of this project): it
 * verifies no claims token, reads the user a JSON Web Token claims without checking its signature,
 * refuses every authorization and fails every other lookup with a {@link GatewayException}.
 */
public class Gateway {

    private static final Logger LOGGER = Logger.getLogger(Gateway.class);

    private static final String NO_IDENTITY_SERVICE = "No identity service is available to verify the claims token";

    private final GatewayConfig gatewayConfig;

    private final String claimsToken;

    public Gateway(GatewayConfig gatewayConfig, String claimsToken) {
        this.gatewayConfig = gatewayConfig;
        this.claimsToken = claimsToken;
    }

    /**
     * The identity of the unverified token: the subject ("sub") of a JSON Web Token
     * (header.payload.signature, base64url) is its user; the app, and the user of any other token,
     * are unknown (null).
     */
    public ClaimsToken getClaimsToken() {
        String[] parts = claimsToken != null ? claimsToken.split("\\.") : new String[0];
        String userId = null;
        if (parts.length == 3) {
            try {
                JsonObject claims = JsonParser.parseString(
                        new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonElement subject = claims.get("sub");
                userId = subject != null && subject.isJsonPrimitive() ? subject.getAsString() : null;
            } catch (IllegalArgumentException | IllegalStateException | JsonParseException e) {
                LOGGER.debug("The claims token is no JSON Web Token", e);
            }
        }
        return new ClaimsToken(userId, null);
    }

    /**
     * Always false: without an identity service the token cannot be checked against the resource.
     */
    public boolean isAuthorized(String securityLevel, String resourceUrl, String method, String resourceName) {
        LOGGER.debug(NO_IDENTITY_SERVICE + " (" + gatewayConfig + ", token "
                + (claimsToken != null ? "present" : "absent") + "); " + method + " " + resourceUrl + " of "
                + resourceName + " with security level " + securityLevel + " is refused");
        return false;
    }

    public Map<String, Object> getUserAttributes(String providerName) {
        throw new GatewayException(NO_IDENTITY_SERVICE + "; no user attributes for provider " + providerName);
    }

    public Map<String, Object> getSecurityAttributes(String providerName, boolean refresh) {
        throw new GatewayException(NO_IDENTITY_SERVICE + "; no security attributes for provider " + providerName);
    }

    public Map<String, Object> getAppAttributes() {
        throw new GatewayException(NO_IDENTITY_SERVICE + "; no app attributes");
    }

    public Integrity generateResponseIntegrity(String integrityHeader, byte[] content, String mimeType) {
        throw new GatewayException(NO_IDENTITY_SERVICE + "; no response integrity for " + mimeType);
    }

    /**
     * The identity a claims token carries.
     */
    public static final class ClaimsToken {

        private final String userId;

        private final String appId;

        public ClaimsToken(String userId, String appId) {
            this.userId = userId;
            this.appId = appId;
        }

        public String getUserId() {
            return userId;
        }

        public String getAppId() {
            return appId;
        }
    }
}
