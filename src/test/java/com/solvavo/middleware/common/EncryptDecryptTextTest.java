/*
 * Round-trips a value through EncryptDecryptText, checks that ConfigUtility returns the decrypted
 * value of a property stored encrypted, and checks that unprefixed or undecryptable text comes
 * back as given.
 */
package com.solvavo.middleware.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvavo.middleware.utilities.ConfigUtility;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class EncryptDecryptTextTest {

	@Test
	void encryptedTextDecryptsWithTheServerKey() {
		// The output carries the prefix but not the plain text after it, which the assertNotEquals
		// checks.
		String encrypted = EncryptDecryptText.encryptText("s3cret pass");
		assertTrue(encrypted.startsWith("{ServerAES}"));
		assertNotEquals("{ServerAES}s3cret pass", encrypted);
		assertEquals("s3cret pass", EncryptDecryptText.decryptText(encrypted));
		// The property is stored in encrypted form, so getProperty has to decrypt it when read.
		ConfigUtility.addPropertyInMapConfiguration("db.password", encrypted);
		assertEquals("s3cret pass", ConfigUtility.getProperty("db.password"));
		// Text without the prefix is returned unchanged.
		assertEquals("plain", EncryptDecryptText.decryptText("plain"));
		// Text that does not decrypt with the key comes back as given (without the prefix), not as garbage.
		String undecryptable = Base64.getEncoder().encodeToString("sixteen bytes!!!".getBytes(StandardCharsets.US_ASCII));
		// This is valid Base64 of sixteen bytes but was not made with the key, so decryption fails
		// and only the prefix is removed.
		assertEquals(undecryptable, EncryptDecryptText.decryptText("{ServerAES}" + undecryptable));
	}
}
