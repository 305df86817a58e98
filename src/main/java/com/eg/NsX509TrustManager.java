package com.eg;

import unnamed.MyX509TrustManager;

/**
 * Trust manager for the NetScaler connections. It checks certificates the way the JVM does, with
 * the trust store the JVM is configured with (its cacerts, or javax.net.ssl.trustStore), so a
 * NetScaler whose certificate chains to a trusted authority in that store is accepted. The tests
 * hand it on through the old com.sun.net.ssl API, hence that interface too.
 */
public class NsX509TrustManager extends MyX509TrustManager implements com.sun.net.ssl.TrustManager
{
}
