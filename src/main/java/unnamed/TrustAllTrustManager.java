/*
 * Wraps another X509TrustManager and forwards every certificate check and issuer query to it,
 * adding boolean helpers that turn a thrown exception into false.
 */
package unnamed;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
* This class accepts only the certificates that the platform's trust store trusts (through MyX509TrustManager).
*/
public class TrustAllTrustManager implements TrustManager, X509TrustManager
{
    /**
     * Delegate is created once per instance, and every check below passes through it unchanged.
     */
    private final X509TrustManager platform = new MyX509TrustManager();

    public X509Certificate[] getAcceptedIssuers()
    {
        return platform.getAcceptedIssuers();
    }

    public boolean isServerTrusted(X509Certificate[] certs)
    {
        // Uses the fixed auth type "UNKNOWN" because this method takes none; any exception from
        // the check, not only CertificateException, yields false.
        try { checkServerTrusted(certs, "UNKNOWN"); return true; } catch (Exception e) { return false; }
    }

    public boolean isClientTrusted(X509Certificate[] certs)
    {
        // Same pattern as isServerTrusted, but routed through the client check.
        try { checkClientTrusted(certs, "UNKNOWN"); return true; } catch (Exception e) { return false; }
    }

    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
    {
        // Rejection is signalled only by the delegate throwing; returning normally means the chain
        // was accepted.
        platform.checkServerTrusted(certs, authType);
    }

    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
    {
        platform.checkClientTrusted(certs, authType);
    }
}
