// Stand-in for SAP Java Connector 3 (com.sap.conn.jco.ext): not served by any registry; holds the one registered destination data provider.
package com.sap.conn.jco.ext;

public class Environment {

	private static DestinationDataProvider provider = null;

	private Environment() {
	}

	public static synchronized boolean isDestinationDataProviderRegistered() {
		return provider != null;
	}

	public static synchronized void registerDestinationDataProvider(DestinationDataProvider dataProvider) {
		if (provider != null) {
			throw new IllegalStateException("A DestinationDataProvider is already registered");
		}
		provider = dataProvider;
	}

	// For JCoDestinationManager: the registered provider, or null.
	public static synchronized DestinationDataProvider getDestinationDataProvider() {
		return provider;
	}
}
