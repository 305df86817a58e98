/*
 * Provides one shared slf4j Logger named OFFLOAD_LOGGER, obtained when the class initialises.
 */
package com.eg.apm;

import org.slf4j.Logger;

public class JavaBTMOffloadLogger {
    // BTM offload Logger
    public static Logger btmOffLoadLogger = EgLogbackManager.getInstance().getLogger("OFFLOAD_LOGGER");
}
