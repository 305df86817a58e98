package com.eg;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * Encodes the passwords that go into the agent's configuration and onto the command lines of
 * the programs it starts, and decodes them again.
 *
 * encrypt gives upper case hex: a salt byte, the UTF-8 bytes of the text mixed with a fixed key
 * stream that starts at the salt, and two check bytes. Without salt (encrypt(text)) the same text
 * always gives the same code; encrypt(text, true) draws a salt, so the code differs each time.
 * oldencrypt is the older form, four lower case hex digits per character and four check digits.
 * decrypt takes either form; text that is neither (a password given in clear) comes back as it
 * is.
 */
public class EgCrypt {

	private static final int[] KEY = { 0x5b, 0x2e, 0x71, 0x0c, 0x39, 0x64, 0x17, 0x4a,
			0x22, 0x6f, 0x13, 0x58, 0x3d, 0x0a, 0x66, 0x41, 0x2b, 0x7e, 0x35, 0x50 };
	private static final int[] OLD_KEY = { 0x1f3, 0x0a7, 0x2c1, 0x05e, 0x13b, 0x0d9, 0x276 };
	private static final Random random = new Random();
	private static final String HEX_UPPER = "0123456789ABCDEF";
	private static final String HEX_LOWER = "0123456789abcdef";

	/** Encodes a text; the same text always gives the same code. */
	public static String encrypt(String text) {
		return encode(text, 0);
	}

	/** Encodes a text; with salted set each call gives another code for the same text. */
	public static String encrypt(String text, boolean salted) {
		int salt = 0;
		if (salted) {
			synchronized (random) {
				salt = 1 + random.nextInt(255);
			}
		}
		return encode(text, salt);
	}

	/** Encodes a text in the older per-character form. */
	public static String oldencrypt(String text) {
		if (text == null) return null;
		StringBuffer sb = new StringBuffer();
		int sum = text.length();
		for (int i = 0; i < text.length(); i++) {
			int c = text.charAt(i);
			sum = (sum * 31 + c) & 0xffff;
			appendHex(sb, (c ^ OLD_KEY[i % OLD_KEY.length] ^ (i * 0x101)) & 0xffff, 4, HEX_LOWER);
		}
		appendHex(sb, sum ^ 0x6b3d, 4, HEX_LOWER);
		return sb.toString();
	}

	/**
	 * Decodes a text made by encrypt or oldencrypt. Any other text, or null, is returned
	 * unchanged.
	 */
	public static String decrypt(String code) {
		if (code == null) return null;
		String s = code.trim();
		String text = decode(s);
		if (text != null) return text;
		text = oldDecode(s);
		if (text != null) return text;
		return code;
	}

	/*--------------------*/
	/* The encodings      */
	/*--------------------*/

	private static String encode(String text, int salt) {
		if (text == null) return null;
		byte[] data;
		try {
			data = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			data = text.getBytes();
		}
		StringBuffer sb = new StringBuffer();
		appendHex(sb, salt, 2, HEX_UPPER);
		for (int i = 0; i < data.length; i++) {
			appendHex(sb, (data[i] ^ KEY[(i + salt) % KEY.length] ^ salt) & 0xff, 2, HEX_UPPER);
		}
		appendHex(sb, check(data, salt), 4, HEX_UPPER);
		return sb.toString();
	}

	private static int check(byte[] data, int salt) {
		int sum = (data.length + salt) & 0xffff;
		for (int i = 0; i < data.length; i++) {
			sum = (sum * 31 + (data[i] & 0xff)) & 0xffff;
		}
		return sum ^ 0xa55a;
	}

	/** Returns the text of a code made by encode, or null when s is not such a code. */
	private static String decode(String s) {
		int len = s.length();
		if (len < 6 || len % 2 != 0 || !isHex(s, HEX_UPPER)) return null;
		int salt = hexValue(s, 0, 2);
		int n = (len - 6) / 2;
		byte[] data = new byte[n];
		for (int i = 0; i < n; i++) {
			data[i] = (byte) (hexValue(s, 2 + 2 * i, 2) ^ KEY[(i + salt) % KEY.length] ^ salt);
		}
		if (hexValue(s, len - 4, 4) != check(data, salt)) return null;
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	/** Returns the text of a code made by oldencrypt, or null when s is not such a code. */
	private static String oldDecode(String s) {
		int len = s.length();
		if (len < 4 || len % 4 != 0 || !isHex(s, HEX_LOWER)) return null;
		int n = (len - 4) / 4;
		StringBuffer sb = new StringBuffer();
		int sum = n;
		for (int i = 0; i < n; i++) {
			int c = (hexValue(s, 4 * i, 4) ^ OLD_KEY[i % OLD_KEY.length] ^ (i * 0x101)) & 0xffff;
			sum = (sum * 31 + c) & 0xffff;
			sb.append((char) c);
		}
		if (hexValue(s, len - 4, 4) != (sum ^ 0x6b3d)) return null;
		return sb.toString();
	}

	private static void appendHex(StringBuffer sb, int value, int digits, String alphabet) {
		for (int d = digits - 1; d >= 0; d--) {
			sb.append(alphabet.charAt((value >> (4 * d)) & 0xf));
		}
	}

	private static boolean isHex(String s, String alphabet) {
		for (int i = 0; i < s.length(); i++) {
			if (alphabet.indexOf(s.charAt(i)) < 0) return false;
		}
		return true;
	}

	private static int hexValue(String s, int from, int digits) {
		return Integer.parseInt(s.substring(from, from + digits), 16);
	}
}
