/*
 * Encrypts and decrypts text and bytes with AES/CBC/PKCS5Padding, deriving both the 16-byte key
 * and the 16-byte IV from a configured secret. encryptText turns text into bytes, encrypts them
 * with the updated key and returns KEY_PREFIX followed by Base64. decryptText reverses only values
 * carrying that prefix and hands back anything else unchanged. decryptTextLegacy picks the updated
 * key for prefixed values and the legacy key otherwise. Both byte methods derive the key the same
 * way: the secret plus SALT is hashed with SHA-256 ITERATION_COUNT times, and the final digest is
 * split into key and IV.
 */
package com.solvavo.middleware.common;

import com.solvavo.middleware.utilities.EncodeUtils;
import com.solvavo.middleware.utilities.ServerPropertiesUtils;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

public final class EncryptDecryptText {
	private static final Logger LOGGER = Logger.getLogger(EncryptDecryptText.class);
	private static final int SIXTEEN_BYTE_KEY = 16;
	/**
	 * Both secrets are read once when the class is loaded, so a changed server property takes
	 * effect only when the class is loaded again.
	 */
	private static final String LEGACY_SECRET_KEY = ServerPropertiesUtils.getInstance().getProperty(CipherConstants.LEGACY_KEY);
    private static final String UPDATED_SECRET_KEY = ServerPropertiesUtils.getInstance().getProperty(CipherConstants.UPDATED_KEY);


    /**
	 * {ServerAES} is an identifier for app layer encryption done on server.
	 * @param plainText
	 * @return encryptedText
	 */
    public static String encryptText(String plainText) {
        String result = null;
        if(plainText != null) {
            // Null input gives null; the prefix marks the result as server-encrypted so that
            // decryptText recognises it later.
            result = CipherConstants.KEY_PREFIX + new String(Base64Coder.encode(encryptBytes(EncodeUtils.getBytes(plainText))));
        }
        return result;
    }

    /**
	 * @param encryptedText
	 * @return plainText
	 */
    public static String decryptText(String encryptedText) {
        if(encryptedText != null && encryptedText.startsWith(CipherConstants.KEY_PREFIX)) {
            // Only prefixed values are passed on, so calls from here always take the updated-key
            // branch of decryptTextLegacy.
            return decryptTextLegacy(encryptedText);
        }
        return encryptedText;
    }

    public static String decryptTextLegacy(String encryptedValue){
        String returnStr = encryptedValue;
        try {
            if(encryptedValue == null){
                return returnStr;
            }

            byte[] pw;
            if(encryptedValue.startsWith(CipherConstants.KEY_PREFIX)){
                // The prefix is removed before Base64 decoding, and its presence selects the
                // updated key over the legacy one.
                encryptedValue = encryptedValue.replace(CipherConstants.KEY_PREFIX, "");
                pw = EncodeUtils.getBytes(UPDATED_SECRET_KEY);
            } else {
                pw = EncodeUtils.getBytes(LEGACY_SECRET_KEY);
            }
            returnStr = new String(decryptBytes(Base64Coder.decode(encryptedValue), pw));
        } catch (IllegalArgumentException e) {
            LOGGER.info("Given encrypted text is not Base64 compatible, it seems plain text", e);
            return encryptedValue;
        } catch (Exception e) {
            LOGGER.error("Exception caught while decrypting data - ", e);
            return encryptedValue;
        }
        return returnStr;
    }

    public static byte[] encryptBytes(byte[] bytes) {
        byte[] bOut = bytes;
        try {
            MessageDigest sha256Digest = MessageDigest.getInstance("SHA-256");
            byte[] pw = EncodeUtils.getBytes(UPDATED_SECRET_KEY);
            byte[] saltedPw = null;
            // Each round hashes the previous result with SALT appended and wipes the round's
            // input; e.g. with ITERATION_COUNT 2, pw ends as SHA-256(SHA-256(secret+SALT)+SALT).
            for (int i = 0; i < CipherConstants.ITERATION_COUNT; i++) {
                saltedPw = new byte[pw.length + CipherConstants.SALT.length];
                System.arraycopy(pw, 0, saltedPw, 0, pw.length);
                System.arraycopy(CipherConstants.SALT, 0, saltedPw, pw.length, CipherConstants.SALT.length);
                Arrays.fill(pw, (byte) 0x00);
                sha256Digest.reset();
                pw = sha256Digest.digest(saltedPw);
                Arrays.fill(saltedPw, (byte) 0x00);
            }
            byte[] key = new byte[SIXTEEN_BYTE_KEY];
            byte[] iv = new byte[SIXTEEN_BYTE_KEY];
            // The 32-byte SHA-256 digest is split: bytes 0 to 15 become the AES-128 key and bytes
            // 16 to 31 the IV.
            System.arraycopy(pw, 0, key, 0, SIXTEEN_BYTE_KEY);
            System.arraycopy(pw, SIXTEEN_BYTE_KEY, iv, 0, SIXTEEN_BYTE_KEY);
            Arrays.fill(pw, (byte) 0x00);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // SecretKeySpec and IvParameterSpec keep their own copies of the arrays, so wiping
            // them after init leaves the cipher working.
            Arrays.fill(key, (byte) 0x00);
            Arrays.fill(iv, (byte) 0x00);
            bOut = cipher.doFinal(bytes);
        } catch (Exception e1) {
            LOGGER.error("Exception caught while encrypting data ", e1);
            // The bytes are not returned as they were: they would be kept as if encrypted.
            throw new IllegalStateException("The data could not be encrypted", e1);
        }
        return bOut;
    }

	public static byte[] decryptBytes(byte[] encryptedValue, byte[] pw) {
        byte[] bOut = encryptedValue;
        try {
            MessageDigest sha256Digest = MessageDigest.getInstance("SHA-256");
            // A null pw means the updated key; a pw that is passed in is zeroed on the first
            // round, so the caller's array holds zeros afterwards.
            if(pw == null) {
                pw = EncodeUtils.getBytes(UPDATED_SECRET_KEY);
            }
            byte[] saltedPw = null;
            for (int i = 0; i < CipherConstants.ITERATION_COUNT; i++) {
                saltedPw = new byte[pw.length + CipherConstants.SALT.length];
                System.arraycopy(pw, 0, saltedPw, 0, pw.length);
                System.arraycopy(CipherConstants.SALT, 0, saltedPw, pw.length, CipherConstants.SALT.length);
                Arrays.fill(pw, (byte) 0x00);
                sha256Digest.reset();
                pw = sha256Digest.digest(saltedPw);
                Arrays.fill(saltedPw, (byte) 0x00);
            }
            byte[] key = new byte[SIXTEEN_BYTE_KEY];
            byte[] iv = new byte[SIXTEEN_BYTE_KEY];
            System.arraycopy(pw, 0, key, 0, SIXTEEN_BYTE_KEY);
            System.arraycopy(pw, SIXTEEN_BYTE_KEY, iv, 0, SIXTEEN_BYTE_KEY);
            Arrays.fill(pw, (byte) 0x00);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            Arrays.fill(key, (byte) 0x00);
            Arrays.fill(iv, (byte) 0x00);
            // With a wrong key or altered input the padding check fails here, and the error is
            // rethrown below.
            bOut = cipher.doFinal(encryptedValue);
        } catch (Exception ex) {
            LOGGER.error("Exception caught while decrypting data ", ex);
            // The encrypted bytes are not returned as if they were the decrypted ones.
            throw new IllegalStateException("The data could not be decrypted", ex);
        }
        return bOut;
	}

    private EncryptDecryptText() {}

}
