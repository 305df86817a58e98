package com.eg;

import java.io.File;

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

	/** The tests that have thresholds, in the order of the file. */
	public String[] getAllTests() {
		return new IniFile(fileName).getSubjects();
	}
}
