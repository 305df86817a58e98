package com.eg;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;

/**
 * The thresholds the manager set for the tests (eg_thresholds.ini): one subject per test, one
 * variable per measure of the test (its value the threshold settings of the measure).
 */
public class EgThresholdInfo {

	private String fileName;
	private boolean isSeries;

	/** The thresholds file of the role ("agent" or "manager"). */
	public EgThresholdInfo(String whoami) {
		this(whoami, false);
	}

	/** isSeries: the thresholds are those of a series of values (kept for the caller). */
	public EgThresholdInfo(String whoami, boolean isSeries) {
		this.fileName = new EgConfigInfo(whoami).getThresholdsFile(whoami);
		this.isSeries = isSeries;
	}

	/**
	 * The measures of a test (a class name may carry its package), in the order of the file;
	 * null when the test has none.
	 */
	public String[] getMeasurementsForTest(String test) {
		if (test == null || !new File(fileName).isFile()) return null;
		String name = test.trim();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) name = name.substring(dot + 1);
		String[] measures = new IniFile(fileName).getVariables(name);
		if (measures.length == 0) return null;
		return measures;
	}

	/**
	 * The threshold settings of the measures of a test, in the order of getMeasurementsForTest:
	 * the line "measure=settings" of the file the Thresholder last fetched for the test
	 * (agent/threshold/TEST), else the value of the measure in this file; null when the test has
	 * no measures.
	 */
	public String[] getThresholdsForTest(String test) {
		String[] measures = getMeasurementsForTest(test);
		if (measures == null) return null;
		String name = test.trim();
		name = name.substring(name.lastIndexOf('.') + 1);
		Hashtable latest = new Hashtable();
		try {
			List lines = Files.readAllLines(new File(EgConfigInfo.egAgentThresholdDir + name).toPath());
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.get(i);
				int eq = line.indexOf('=');
				if (eq > 0) latest.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		} catch (Exception e) {
			// nothing fetched for the test yet
		}
		IniFile ini = new IniFile(fileName);
		String[] settings = new String[measures.length];
		for (int i = 0; i < measures.length; i++) {
			settings[i] = latest.containsKey(measures[i]) ? (String) latest.get(measures[i]) : ini.getValue(name, measures[i]);
		}
		return settings;
	}

	/** The tests that have thresholds, in the order of the file. */
	public String[] getAllTests() {
		return new IniFile(fileName).getSubjects();
	}
}
