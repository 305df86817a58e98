package com.eg;

/**
 * Whether the agent writes its debug output: set by the Output value of the OUTPUT section of
 * INSTALL/agent/config/eg_output.ini (yes, true, y or t, in any case, mean on).
 */
public class EgDebugInfo {

	public static boolean getAgentdebug() {
		String value = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_output.ini").getValue("OUTPUT", "Output");
		if (value == null) return false;
		return value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("y") || value.equalsIgnoreCase("t");
	}
}
