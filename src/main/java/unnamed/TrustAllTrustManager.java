package unnamed;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
* This class accepts all certificates.
*/
public class TrustAllTrustManager implements TrustManager, X509TrustManager
{

    public X509Certificate[] getAcceptedIssuers()
    {
        // Returns null, not an empty array.
        return null;
    }

    public boolean isServerTrusted(X509Certificate[] certs)
    {
        return true;
    }

    public boolean isClientTrusted(X509Certificate[] certs)
    {
        return true;
    }

    /**
     * Never throws, so every chain is accepted for any authType; the same holds for client chains
     * below.
     */
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
    {
    }

    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
    {
    }
}
