package com.eg;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Host name check for the NetScaler connections: the one the JVM uses by default.
 */
public class NsHostnameVerifier implements HostnameVerifier
{
	/**
	 * Captured once when the class loads; later changes to the default verifier are not seen.
	 */
	private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	public boolean verify(String urlHostName, SSLSession session)
	{
		return platformVerifier.verify(urlHostName, session);
	}
}
