// Stand-in for the old JSSE provider class (com.sun.net.ssl.internal.ssl): not served by any registry and gone from the JDK; it bears the name of the JDK's SunJSSE provider, which is always installed, so Security.addProvider leaves the JDK's JSSE in charge.
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {

	public Provider() {
		super("SunJSSE", System.getProperty("java.specification.version"), "Old name of the JDK's SunJSSE provider");
	}
}
