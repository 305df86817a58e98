package com.eg;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A URL as the user typed it, in encoded (%XX) or decoded form.
 *
 * getDecodedURL turns every %XX back into its character (UTF-8), leaving '+' alone. getEncodedURL
 * writes as %XX (UTF-8) every character a URL can't hold as it is: spaces, '%', '\', quotes,
 * non-ASCII and the like; the characters that give a URL its structure (":/?#[]@!$&'()*+,;=")
 * and letters, digits and "-._~" stay. So a decoded URL encodes back to a URL a server accepts.
 */
public class EgURL
{
	private static final String KEEP = "-._~:/?#[]@!$&'()*+,;=";

	private String url = null;

	public EgURL(String url)
	{
		this.url = url;
	}

	public String getDecodedURL()
	{
		if (url == null)
			return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < url.length()) {
			char c = url.charAt(i);
			if (c == '%' && i + 2 < url.length()
					&& Character.digit(url.charAt(i + 1), 16) >= 0 && Character.digit(url.charAt(i + 2), 16) >= 0) {
				bytes.reset();
				while (i + 2 < url.length() && url.charAt(i) == '%'
						&& Character.digit(url.charAt(i + 1), 16) >= 0 && Character.digit(url.charAt(i + 2), 16) >= 0) {
					bytes.write((Character.digit(url.charAt(i + 1), 16) << 4) + Character.digit(url.charAt(i + 2), 16));
					i += 3;
				}
				sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	public String getEncodedURL()
	{
		if (url == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || KEEP.indexOf(c) >= 0) {
				sb.append(c);
				continue;
			}
			String s = null;
			if (Character.isHighSurrogate(c) && i + 1 < url.length()) {
				s = url.substring(i, i + 2);
				i++;
			} else {
				s = String.valueOf(c);
			}
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			for (int j = 0; j < b.length; j++) {
				sb.append('%');
				sb.append(Character.toUpperCase(Character.forDigit((b[j] >> 4) & 0xf, 16)));
				sb.append(Character.toUpperCase(Character.forDigit(b[j] & 0xf, 16)));
			}
		}
		return sb.toString();
	}
}
