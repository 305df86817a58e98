package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** Passwords encoded by EgCrypt decode to what they were; text given in clear stays as it is. */
public class EgCryptTest {

	private static final String[] PASSWORDS = { "secret", "", "p@ss word~p@ss~2", "Kennwört€", "123456" };

	@Test
	public void encryptAndDecryptAgree() {
		for (int i = 0; i < PASSWORDS.length; i++) {
			String p = PASSWORDS[i];
			String code = EgCrypt.encrypt(p);
			assertNotEquals(p, code);
			assertEquals(code, EgCrypt.encrypt(p));
			assertEquals(p, EgCrypt.decrypt(code));
			assertEquals(p, EgCrypt.decrypt(EgCrypt.encrypt(p, true)));
			assertEquals(p, EgCrypt.decrypt(EgCrypt.oldencrypt(p)));
		}
		assertNull(EgCrypt.decrypt(null));
	}

	@Test
	public void saltedCodesDiffer() {
		String a = EgCrypt.encrypt("secret", true);
		String b = EgCrypt.encrypt("secret", true);
		String c = EgCrypt.encrypt("secret", true);
		// three draws of the salt are very unlikely to be all the same
		assertEquals(true, !a.equals(b) || !b.equals(c));
	}

	@Test
	public void textGivenInClearIsLeftAsItIs() {
		assertEquals("none", EgCrypt.decrypt("none"));
		assertEquals("secret", EgCrypt.decrypt("secret"));
		assertEquals("DEADBEEF", EgCrypt.decrypt("DEADBEEF"));
	}
}
