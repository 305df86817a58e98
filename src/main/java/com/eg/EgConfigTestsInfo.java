/*
 * Maps internal test names to the display names in the TEST_NAME_MAPPING section of the configured
 * tests ini file, and back again. All state is static and guarded by locking on the section-name
 * string. The first constructor call loads the file. Each display-name lookup first runs
 * checkForUpdate, which reloads the file when its modification time or length has changed. The
 * reverse lookups walk test lists from a shared EgSpecsInfo and return the first test whose
 * display name matches.
 */
package com.eg;

import java.io.File;
import java.util.ArrayList;

public class EgConfigTestsInfo {
	private static IniFile configTestsFilePtr;
	private static File configTestsFile;
	private static String configTestsFileName;
	private static String whoami = null;
	private static long lastSize = 0;
	public static long lastModifiedTime;
	public static String strTestNameMappingSection = "TEST_NAME_MAPPING";

	private static EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

	public static void main(String args[]) {
		new EgConfigTestsInfo("manager");
	}

	public EgConfigTestsInfo(String whoamip) {
		// whoami is set last, so once one construction has loaded the file every later one skips
		// loading.
		if (whoami == null) {
			synchronized (strTestNameMappingSection) {
				if (whoami != null) {
					return;
				}
				configTestsFileName = (new EgConfigInfo()).getConfigTestsFile();
				configTestsFilePtr = null;
				configTestsFilePtr = new IniFile(configTestsFileName);
				configTestsFile = new File(configTestsFileName);
				lastModifiedTime = configTestsFile.lastModified();
				lastSize = configTestsFile.length();

				whoami = whoamip;
			}
		}
	}

	public long lastModified() {
		return configTestsFile.lastModified();
	}

	public long lastSize() {
		return configTestsFile.length();
	}

	public boolean checkForUpdate() {
		synchronized (strTestNameMappingSection) {
			long currentTime = configTestsFile.lastModified();
			long size = configTestsFile.length();
			if (currentTime != lastModifiedTime || lastSize != size) {
				lastModifiedTime = configTestsFile.lastModified();
				lastSize = configTestsFile.length();
				configTestsFilePtr = new IniFile(configTestsFileName);
				return true;
			} else {
				return false;
			}
		}
	}

	public String getDisplayNameForTest(String nameOfTest) {
		checkForUpdate();
		// Null or empty names return null, as do names with no mapping or an empty one.
		if (nameOfTest == null) return null;
		if (nameOfTest.length() == 0) return null;
		String val = "";
		synchronized (strTestNameMappingSection) {
			val = configTestsFilePtr.getValue(strTestNameMappingSection, nameOfTest);
		}
		if (val == null || val.length() == 0) {
			return null;
		} else {
			return val;
		}
	}

	public String getTestName(String suite, String nameOfTest) {
		ArrayList arr = specsInfo.getConfigTestsForServer(suite);
		String testName = null;
		for (int i = 0, n = arr.size(); i < n; i++) {
			String name = ((String) arr.get(i));
			String nameDisplay = getDisplayNameForTest(name);
			// Exact, case-sensitive match on the display name; the method returns null when no
			// listed test maps to nameOfTest.
			if (nameDisplay != null && nameDisplay.equals(nameOfTest)) {
				testName = name;
				break;
			}
		}
		return testName;
	}

	public String getTestName(String nameOfTest) {
		ArrayList arr = specsInfo.getAllowedConfigTests();
		String testName = null;
		for (int i = 0, n = arr.size(); i < n; i++) {
			String name = ((String) arr.get(i));
			String nameDisplay = getDisplayNameForTest(name);
			if (nameDisplay != null && nameDisplay.equals(nameOfTest)) {
				testName = name;
				break;
			}
		}
		return testName;
	}
}
