/*
 * Provides one shared slf4j Logger named BTM_LOGGER, obtained when the class initialises.
 */
package com.eg.apm;

import org.slf4j.Logger;

public class JavaBTMLogger {
    // BTM Logger
    public static Logger btmLogger = EgLogbackManager.getInstance().getLogger("BTM_LOGGER");
}
