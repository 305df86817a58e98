package com.eg;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager for the NetScaler connections. It checks certificates the way the JVM does, with
 * the trust store the JVM is configured with (its cacerts, or javax.net.ssl.trustStore), so a
 * NetScaler whose certificate chains to a trusted authority in that store is accepted. The tests
 * hand it on through the old com.sun.net.ssl API, hence that interface too.
 */
public class NsX509TrustManager implements X509TrustManager, com.sun.net.ssl.TrustManager
{
	/**
	 * Captured once when the class loads; later changes to the trust store are not seen.
	 */
	private static final X509TrustManager platformTrustManager = loadPlatformTrustManager();

	private static X509TrustManager loadPlatformTrustManager()
	{
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			TrustManager[] tms = tmf.getTrustManagers();
			for (int i = 0; i < tms.length; i++) {
				if (tms[i] instanceof X509TrustManager)
					return (X509TrustManager) tms[i];
			}
		} catch (Exception e) {
			System.out.println("[NsX509TrustManager] No platform trust manager : " + e);
		}
		return null;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (platformTrustManager == null)
			throw new CertificateException("No trust manager available to check the client certificate");
		platformTrustManager.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (platformTrustManager == null)
			throw new CertificateException("No trust manager available to check the server certificate");
		platformTrustManager.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		if (platformTrustManager == null)
			return new X509Certificate[0];
		return platformTrustManager.getAcceptedIssuers();
	}
}
