package com.eg;

import unnamed.MyHostnameVerifier;

/**
 * Host name check for the NetScaler connections: the one the JVM uses by default.
 */
public class NsHostnameVerifier extends MyHostnameVerifier
{
}
