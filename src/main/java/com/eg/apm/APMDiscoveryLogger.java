/*
 * Holds the discovery logger, fetched once at class load.
 */
package com.eg.apm;

import org.slf4j.Logger;

public class APMDiscoveryLogger {

	public static Logger discoveryLogger = null;

	static{
		discoveryLogger = EgLogbackManager.getInstance().getLogger("APMDISCOVERY_LOGGER");
	}

}
