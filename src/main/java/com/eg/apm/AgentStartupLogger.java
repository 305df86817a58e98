/*
 * Holds the one startup logger that the agent socket server classes write their messages to.
 */
package com.eg.apm;

import org.slf4j.Logger;

public class AgentStartupLogger {

    /**
     * Looked up by name once, when the class loads.
     */
    public static Logger logger = EgLogbackManager.getInstance().getLogger("STARTUP_LOGGER");
}
