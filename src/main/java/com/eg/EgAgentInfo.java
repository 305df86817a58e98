package com.eg;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The tests the manager gave this agent, as written in eg_agents.ini (or another file of the same
 * layout, such as eg_apm.ini): one subject per monitored component, named after its nick name,
 * and one line per test:
 *     TestName:...=-auto|-manual, -host 10.0.0.5 -port 8080 -rptName web1 ..., 300
 * that is, the mode, the test's arguments and its period in seconds, separated by commas.
 */
public class EgAgentInfo {

	private String whoami;
	private String fileName;
	private IniFile ini;
	private long readTime = 0;
	private long readSize = 0;

	/** The agents file of the role ("agent" or "manager"). */
	public EgAgentInfo(String whoami) {
		this(whoami, new EgConfigInfo(whoami).getAgentsFile(whoami));
	}

	/** A file of the same layout. */
	public EgAgentInfo(String whoami, String fileName) {
		this.whoami = whoami;
		this.fileName = fileName;
		load();
	}

	private synchronized void load() {
		File f = new File(fileName);
		readTime = f.lastModified();
		readSize = f.length();
		ini = new IniFile(fileName);
	}

	/** Reads the file again when it changed since it was read; true when it did. */
	public synchronized boolean checkForUpdate() {
		File f = new File(fileName);
		if (f.lastModified() != readTime || f.length() != readSize) {
			load();
			return true;
		}
		return false;
	}

	/** The time the file was last changed. */
	public long lastModified() {
		return new File(fileName).lastModified();
	}

	public synchronized String[] getVariables(String subject) {
		return ini.getVariables(subject);
	}

	public synchronized String getValue(String subject, String variable) {
		return ini.getValue(subject, variable);
	}

	/*--------------------*/
	/* Tests              */
	/*--------------------*/

	/** The test name of a line or variable ("TestName:..." gives "TestName"). */
	private static String testName(String variable) {
		String v = variable;
		int eq = v.indexOf('=');
		if (eq >= 0) v = v.substring(0, eq);
		int colon = v.indexOf(':');
		if (colon >= 0) v = v.substring(0, colon);
		return v.trim();
	}

	/** The value following "-name" in a test's arguments, or null. */
	private static String argument(String line, String name) {
		if (line == null) return null;
		StringTokenizer st = new StringTokenizer(line, " \t");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (token.equalsIgnoreCase("-" + name) && st.hasMoreTokens()) {
				String value = st.nextToken();
				if (value.endsWith(",")) value = value.substring(0, value.length() - 1);
				return value.trim();
			}
		}
		return null;
	}

	/** The names of the tests configured under the given subjects, each once. */
	public synchronized String[] getAllTestsFor(String[] subjects) {
		ArrayList tests = new ArrayList();
		if (subjects != null) {
			for (int i = 0; i < subjects.length; i++) {
				String[] vars = ini.getVariables(subjects[i]);
				for (int j = 0; j < vars.length; j++) {
					String test = testName(vars[j]);
					if (test.length() > 0 && !tests.contains(test)) tests.add(test);
				}
			}
		}
		String[] result = new String[tests.size()];
		tests.toArray(result);
		return result;
	}

	/** The names of all the tests in the file, each once. */
	public synchronized ArrayList getCurrentTests() {
		String[] tests = getAllTestsFor(ini.getSubjects());
		ArrayList list = new ArrayList();
		for (int i = 0; i < tests.length; i++) list.add(tests[i]);
		return list;
	}

	/**
	 * The test lines ("variable=value") of a component; null when the file has no subject of that
	 * name. For "offload" only the tests bound to a port (-port) are given, as the tests offloaded
	 * to the agent of a Java or Node component are found by the component's port.
	 */
	public synchronized String[] getTestsForTarget(String target, String kind) {
		if (target == null) return null;
		boolean found = false;
		String[] subjects = ini.getSubjects();
		for (int i = 0; i < subjects.length; i++) {
			if (subjects[i].equalsIgnoreCase(target.trim())) found = true;
		}
		if (!found) return null;
		ArrayList list = new ArrayList();
		String[] vars = ini.getVariables(target);
		Vector values = ini.getAllValues(target);
		for (int i = 0; i < vars.length; i++) {
			String line = vars[i] + "=" + values.get(i);
			if ("offload".equalsIgnoreCase(kind) && argument(line, "port") == null) continue;
			list.add(line);
		}
		String[] lines = new String[list.size()];
		list.toArray(lines);
		return lines;
	}

	/**
	 * The names of the tests of the given lines, in the same order. For "offload" each name is
	 * followed by '_' and the test's port (TestName_8080).
	 */
	public String[] getTests(String[] lines, String kind) {
		if (lines == null) return new String[0];
		String[] tests = new String[lines.length];
		for (int i = 0; i < lines.length; i++) {
			tests[i] = testName(lines[i]);
			if ("offload".equalsIgnoreCase(kind)) {
				String port = argument(lines[i], "port");
				tests[i] = tests[i] + "_" + (port == null ? "NULL" : port);
			}
		}
		return tests;
	}

	/**
	 * The subject holding one of the given tests for the component with this nick name and port,
	 * when the component's subject does not carry its nick name; null when there is none.
	 */
	public synchronized String getSubjectForThisCompoent(String nick, String port, String[] testNames) {
		if (testNames == null || port == null) return null;
		String[] subjects = ini.getSubjects();
		String match = null;
		for (int i = 0; i < subjects.length; i++) {
			String[] vars = ini.getVariables(subjects[i]);
			Vector values = ini.getAllValues(subjects[i]);
			for (int j = 0; j < vars.length; j++) {
				String test = testName(vars[j]);
				boolean wanted = false;
				for (int k = 0; k < testNames.length; k++) {
					if (test.equals(testNames[k])) wanted = true;
				}
				String line = (String) values.get(j);
				if (!wanted || !port.equals(argument(line, "port"))) continue;
				// a test reported under the same nick name decides; else the first one found
				if (nick != null && nick.equalsIgnoreCase(argument(line, "rptName"))) return subjects[i];
				if (match == null) match = subjects[i];
			}
		}
		return match;
	}

	/*--------------------*/
	/* Hosts              */
	/*--------------------*/

	/** The hosts monitored by tests that are not agentless, see getUniqueHosts(boolean). */
	public String[] getUniqueHosts() {
		return getUniqueHosts(false);
	}

	/**
	 * The hosts the tests of this agent monitor, each once, as "nick:address:port" (the subject,
	 * the -host argument and the -port argument, "NULL" when there is none). Agentless tests
	 * (-agentless y) are counted only when withAgentless is set.
	 */
	public synchronized String[] getUniqueHosts(boolean withAgentless) {
		ArrayList hosts = new ArrayList();
		String[] subjects = ini.getSubjects();
		for (int i = 0; i < subjects.length; i++) {
			Vector values = ini.getAllValues(subjects[i]);
			for (int j = 0; j < values.size(); j++) {
				String line = (String) values.get(j);
				String agentless = argument(line, "agentless");
				if (!withAgentless && agentless != null && agentless.toLowerCase().startsWith("y")) continue;
				String host = argument(line, "host");
				String port = argument(line, "port");
				String entry = subjects[i] + ":" + (host == null ? subjects[i] : host) + ":" + (port == null ? "NULL" : port);
				if (!hosts.contains(entry)) hosts.add(entry);
			}
		}
		String[] result = new String[hosts.size()];
		hosts.toArray(result);
		return result;
	}

	/**
	 * True when this agent is an external (or remote) one, monitoring other hosts: the agentType
	 * of MISC_ARGS in eg_agentmisc.ini.
	 */
	public boolean isExternalAgent() {
		String type = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini").getValue("MISC_ARGS", "agentType");
		return type != null && (type.equalsIgnoreCase("external") || type.equalsIgnoreCase("remote"));
	}

	/*--------------------*/
	/* Nick names         */
	/*--------------------*/

	/** Marks the file to be used with nick names (UseNicks in NICK_SETTINGS). */
	public void setNick() {
		setUseNicks(true);
	}

	public void unsetNick() {
		setUseNicks(false);
	}

	private synchronized void setUseNicks(boolean use) {
		IniFile f = new IniFile(fileName, true);
		f.setValue("NICK_SETTINGS", "UseNicks", use ? "true" : "false");
		f.saveFile();
		load();
	}
}
