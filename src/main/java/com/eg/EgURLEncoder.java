package com.eg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a value for a URL query or a form body (application/x-www-form-urlencoded): letters,
 * digits and ".-*_" stay, a space becomes '+', every other character becomes %XX of its bytes in
 * the named charset. A null value gives "".
 */
public class EgURLEncoder
{
	public static String encode(String value, String enc) throws UnsupportedEncodingException
	{
		if (value == null)
			return "";
		return URLEncoder.encode(value, enc);
	}
}
