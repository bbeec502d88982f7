package com.wellato.adapter.commons.security;

import com.solvavo.middleware.common.CipherConstants;
import com.solvavo.middleware.utilities.ServerPropertiesUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Text cipher of the adapters: the server's text cipher
 * ({@link com.solvavo.middleware.common.EncryptDecryptText}) behind an instance API.
 */
public final class EncryptDecryptText {
    private static final Logger LOGGER = Logger.getLogger(EncryptDecryptText.class);
    private static final EncryptDecryptText INSTANCE = new EncryptDecryptText();

    private EncryptDecryptText() {
    }

    /**
     * The server's cipher always uses the server property server.encryption.key; a different
     * key is logged and not used.
     */
    public static void setSecurityKey(String securityKey) {
        if (!StringUtils.equals(securityKey, ServerPropertiesUtils.getInstance().getProperty(CipherConstants.UPDATED_KEY))) {
            LOGGER.warn("The given security key is not used: text is decrypted with " + CipherConstants.UPDATED_KEY);
        }
    }

    public static EncryptDecryptText getInstance() {
        return INSTANCE;
    }

    /**
     * Decrypts text prefixed {ServerAES}; other text, and null, are returned as given.
     */
    public String decryptText(String encryptedText) {
        return com.solvavo.middleware.common.EncryptDecryptText.decryptText(encryptedText);
    }
}
