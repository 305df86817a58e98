// Stand-in for the old JSSE API (com.sun.net.ssl): not served by any registry and gone from the JDK; an HTTPS connection whose default socket factory and host name verifier are those of javax.net.ssl.HttpsURLConnection.
package com.sun.net.ssl;

import java.net.URL;

public abstract class HttpsURLConnection extends javax.net.ssl.HttpsURLConnection {

	protected HttpsURLConnection(URL url) {
		super(url);
	}
}
