package com.eg;

import java.util.ArrayList;

/**
 * The test information the manager gives the agent (eg_testinfo.ini). The descriptors a test is
 * not to report are the lines under the subject "EXCLUDED_DESCRIPTORS:TestName", one descriptor
 * per line.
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
}
