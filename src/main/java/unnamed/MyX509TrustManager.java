package unnamed;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyX509TrustManager implements X509TrustManager
{
	/**
	 * Looked up once when the class loads, from the platform's default trust store.
	 */
	private static final X509TrustManager platformTrustManager = findPlatformTrustManager();

	private static X509TrustManager findPlatformTrustManager()
	{
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore)null);
			TrustManager[] managers = factory.getTrustManagers();
			for (int i = 0; i < managers.length; i++) {
				if (managers[i] instanceof X509TrustManager) {
					return (X509TrustManager)managers[i];
				}
			}
		} catch (Exception e) {
			System.out.println("MyX509TrustManager: " + e.toString());
		}
		return null;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (platformTrustManager == null) {
			throw new CertificateException("No trust manager available");
		}
		platformTrustManager.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (platformTrustManager == null) {
			throw new CertificateException("No trust manager available");
		}
		platformTrustManager.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		if (platformTrustManager == null) {
			return new X509Certificate[0];
		}
		return platformTrustManager.getAcceptedIssuers();
	}
}
