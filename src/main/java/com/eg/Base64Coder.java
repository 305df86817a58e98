package com.eg;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 of strings (RFC 4648, with padding, no line breaks), for example the user:password of
 * HTTP Basic authentication. The characters are taken as UTF-8 bytes.
 */
public class Base64Coder
{
	public static String encodeString(String s)
	{
		if (s == null)
			return null;
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Decodes a Base64 string (white space in it is ignored); a string that is not Base64 throws
	 * IllegalArgumentException.
	 */
	public static String decodeString(String s)
	{
		if (s == null)
			return null;
		StringBuffer clean = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isWhitespace(c))
				clean.append(c);
		}
		return new String(Base64.getDecoder().decode(clean.toString()), StandardCharsets.UTF_8);
	}
}
