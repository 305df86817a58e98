package com.eg;

import java.util.ArrayList;

/**
 * The test information the manager gives the agent (eg_testinfo.ini):
 *   [EXCLUDED_DESCRIPTORS:TestName]  one line per descriptor the test is not to report
 *   [DD_DISABLED_TESTS]              TestName=true   no detailed diagnosis for the test
 *   [DD_DISABLED_COMPONENTS]         TestName#host:port=true (or TestName#host:port:info=true)
 *                                    no detailed diagnosis for the test on that component
 */
public class EgTestInfo {

	private String fileName;

	/** whoami "agent" reads the agent's copy of the file, any other the manager's. */
	public EgTestInfo(String whoami) {
		fileName = new EgConfigInfo(whoami).getTestInfoFile(whoami);
	}

	/** local: the agent's copy of the file, else the manager's. */
	public EgTestInfo(boolean local) {
		this(local ? "agent" : "manager");
	}

	/** The descriptors excluded for a test; empty when there are none. */
	public ArrayList getExcludedTestDescriptors(String test) {
		ArrayList list = new ArrayList();
		if (test == null) return list;
		String[] vars = new IniFile(fileName).getVariables("EXCLUDED_DESCRIPTORS:" + test.trim());
		for (int i = 0; i < vars.length; i++) {
			if (!list.contains(vars[i])) list.add(vars[i]);
		}
		return list;
	}

	/**
	 * Splits text on the whole delimiter (not on each of its characters), keeping empty pieces;
	 * null text gives an empty list.
	 */
	public ArrayList egTokenizer(String text, String delimiter) {
		return EgUtils.egTokenizer(text, delimiter, false, false, false);
	}

	private static boolean isTrue(String value) {
		return value != null && (value.length() == 0 || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("y"));
	}

	/** True when detailed diagnosis is switched off for the test. */
	public boolean isDDDisabled(String test) {
		if (test == null) return false;
		return isTrue(new IniFile(fileName).getValue("DD_DISABLED_TESTS", test.trim()));
	}

	/** True when detailed diagnosis is switched off for the test on the component (info may be null). */
	public boolean isDDDisabled(String host, String port, String info, String test) {
		if (test == null || host == null) return false;
		String key = test.trim() + "#" + host.trim() + ":" + (port == null ? "NULL" : port.trim());
		if (info != null && info.trim().length() > 0) key = key + ":" + info.trim();
		return isTrue(new IniFile(fileName).getValue("DD_DISABLED_COMPONENTS", key));
	}
}
