// Stand-in for the old JSSE API (com.sun.net.ssl): not served by any registry and gone from the JDK; a trust manager, handed on as a javax.net.ssl.TrustManager.
package com.sun.net.ssl;

public interface TrustManager extends javax.net.ssl.TrustManager {
}
