// Stand-in for the old JSSE API (com.sun.net.ssl): not served by any registry and gone from the JDK; a key manager, handed on as a javax.net.ssl.KeyManager.
package com.sun.net.ssl;

public interface KeyManager extends javax.net.ssl.KeyManager {
}
