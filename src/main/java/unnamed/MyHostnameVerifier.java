/*
 * Hostname check that hands SSL sessions to the platform default verifier and compares two plain
 * strings case-insensitively.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MyHostnameVerifier implements HostnameVerifier
{
	/**
	 * Captured once at class initialisation, so later changes to the default are not seen.
	 */
	private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	public boolean verify(String urlHostName, SSLSession session)
    {
       return platformVerifier.verify(urlHostName, session);
    }
	
	public boolean verify(String urlHostName, String session)
    {
       return urlHostName != null && session != null && urlHostName.equalsIgnoreCase(session);
    }
}
