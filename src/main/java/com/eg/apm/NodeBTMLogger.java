package com.eg.apm;

import org.slf4j.Logger;

/**
 * One shared logger for the Node.js BTM side, created when the class is first loaded.
 */
public class NodeBTMLogger {
    // Node.js BTM Logger
    public static Logger nodeLogger = EgLogbackManager.getInstance().getLogger("NODE_LOGGER");
}
