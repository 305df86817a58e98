package com.eg;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * What the specifications file (eg_specs.ini) says about the tests:
 *   [PORT_IRRELEVANT_TESTS]  TestName=true   the test's results do not depend on a port
 *   [INFO_RELEVANT_TESTS]    TestName=true   the test's results are kept per info (sid)
 *   [EXTERNAL_TESTS]         TestName=true   the test runs from outside the monitored host
 *   [CONFIG_TESTS]           ServerType=Test1_cf,Test2_cf   the configuration tests of a server type
 * A test not listed is port relevant, not info relevant and not external. The file is read again
 * when it changes.
 */
public class EgSpecsInfo {

	private String fileName;
	private IniFile ini;
	private long readTime = -1;
	private long readSize = -1;

	public EgSpecsInfo(String whoami) {
		new EgConfigInfo(whoami);
		fileName = ("agent".equals(whoami) ? EgConfigInfo.egAgentConfigDir : EgConfigInfo.egMgrConfigDir) + EgConfigInfo.egSpecsConfigFile;
		read();
	}

	private synchronized IniFile read() {
		File f = new File(fileName);
		if (ini == null || f.lastModified() != readTime || f.length() != readSize) {
			readTime = f.lastModified();
			readSize = f.length();
			ini = new IniFile(fileName);
		}
		return ini;
	}

	/** A class name given with its package is looked up by the simple name. */
	private static String simpleName(String test) {
		if (test == null) return "";
		String t = test.trim();
		int dot = t.lastIndexOf('.');
		return (dot >= 0) ? t.substring(dot + 1) : t;
	}

	private boolean isListed(String section, String test) {
		String value = read().getValue(section, simpleName(test));
		if (value == null) return false;
		return value.length() == 0 || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("y");
	}

	public boolean isPortRelevantForTest(String test) {
		return !isListed("PORT_IRRELEVANT_TESTS", test);
	}

	public boolean isInfoRelevantForTest(String test) {
		return isListed("INFO_RELEVANT_TESTS", test);
	}

	public boolean isExternalTest(String test) {
		return isListed("EXTERNAL_TESTS", test);
	}

	/** The configuration tests of a server type. */
	public ArrayList getConfigTestsForServer(String serverType) {
		ArrayList list = new ArrayList();
		addTests(list, read().getValue("CONFIG_TESTS", serverType));
		return list;
	}

	/** The configuration tests of all server types, each once. */
	public ArrayList getAllowedConfigTests() {
		ArrayList list = new ArrayList();
		IniFile f = read();
		String[] types = f.getVariables("CONFIG_TESTS");
		for (int i = 0; i < types.length; i++) {
			addTests(list, f.getValue("CONFIG_TESTS", types[i]));
		}
		return list;
	}

	private static void addTests(ArrayList list, String tests) {
		if (tests == null) return;
		StringTokenizer st = new StringTokenizer(tests, ",");
		while (st.hasMoreTokens()) {
			String t = st.nextToken().trim();
			if (t.length() > 0 && !list.contains(t)) list.add(t);
		}
	}
}
