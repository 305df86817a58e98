package com.eg;

import java.io.File;
import java.util.Hashtable;

/**
 * The manager this agent was set up to report to, as written to INSTALL/agent/config/eg_setup.ini
 * when the agent was first started: one subject "host:port" with manager, port, ssl,
 * highSecurity, proxyHost, proxyPort, proxyUsername and proxyPassword (stored encoded).
 */
public class EgSetupInfo {

	private static final String[] KEYS = { "manager", "port", "ssl", "highSecurity",
			"proxyHost", "proxyPort", "proxyUsername", "proxyPassword" };

	public EgSetupInfo() {
	}

	/**
	 * The settings of the manager, by the names above; only those set are in the table, and the
	 * proxy password is decoded. Empty when the agent has not been set up.
	 */
	public Hashtable getMgrInfo() {
		Hashtable info = new Hashtable();
		String fileName = new EgConfigInfo("agent").getSetupFile();
		if (!new File(fileName).isFile()) return info;
		IniFile setup = new IniFile(fileName);
		String[] subjects = setup.getSubjects();
		if (subjects.length == 0) return info;
		String subject = subjects[0];
		for (int i = 0; i < KEYS.length; i++) {
			String value = setup.getValue(subject, KEYS[i]);
			if (value == null || value.length() == 0) continue;
			if (KEYS[i].equals("proxyPassword")) value = EgCrypt.decrypt(value);
			info.put(KEYS[i], value);
		}
		return info;
	}
}
