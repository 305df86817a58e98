package com.eg;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decodes what EgURLEncoder (or any form encoder) made: '+' becomes a space and %XX the bytes of
 * the named charset. A null value gives "".
 */
public class EgURLDecoder
{
	public static String decode(String value, String enc) throws UnsupportedEncodingException
	{
		if (value == null)
			return "";
		return URLDecoder.decode(value, enc);
	}
}
