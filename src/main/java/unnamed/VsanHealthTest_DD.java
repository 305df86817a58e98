/*
 * Builds detailed-diagnosis tables for the status measures of a vSAN health test. Each of the six
 * *_dd methods casts the passed test to VsanHealthTest and looks up a map in its testCaseName_DD,
 * keyed by eg_table_begin minus its first character. It then walks the name list stored in that
 * map under one status key (passedTest, skippedTest, infoTest, warningTest, failedTest or
 * unknownTest). Known names are expanded by parser into detail rows from testCaseDescStat_DD, and
 * other names get a placeholder row. The rows are collected with addLine and sent by
 * uploadResults, whose result is kept in the shared uploadStatus field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class VsanHealthTest_DD extends EgTest_DD {

	/**
	 * Result of the most recent uploadResults call made by any of the *_dd methods on this
	 * instance; it starts false and is overwritten on every upload.
	 */
	boolean uploadStatus = false;

	// Health test names whose detailed descriptions are available for the detailed diagnosis
	String[] testsResolved = new String[] {	"Time is synchronized across hosts and VC",
			"ESXi vSAN Health service installation", 
			"vSAN Health Service up-to-date", 
			"Advanced vSAN configuration in sync", 
			"vSAN CLOMD liveness", 
			"vSAN Disk Balance", 
			"vSAN HCL DB up-to-date", 
			"Controller is VMware certified for ESXi release", 
			"Controller driver is VMware certified", 
			"Controller firmware is VMware certified", 
			"Controller disk group mode is VMware certified", 
			"Hosts disconnected from VC", 
			"Hosts with connectivity issues",
			"All hosts have a vSAN vmknic configured",
			"All hosts have matching subnets",
			"vSAN: Basic (unicast) connectivity check", 
			"vSAN: MTU check (ping with large packet size)", 
			"vMotion: Basic (unicast) connectivity check", 
			"vMotion: MTU check (ping with large packet size)", 
			"Operation health", 
			"Disk capacity", 
			"Congestion", 
			"Component limit health",
			"Component metadata health",
			"Memory pools (heaps)",
			"Memory pools (slabs)", 
			"vSAN object health",
			"Current cluster situation", 
			"After 1 additional host failure",
			"Host component limit", 
			"All hosts contributing stats", 
			"Performance data collection", 
			"Stats DB object", 
			"Stats DB object conflicts", 
			"Stats master election", 
			"SCSI controller is VMware certified" };

	/**
	 * Holds the same names as testsResolved in a list so that contains can test membership; the
	 * match is exact and case-sensitive, so a name differing only in case or spacing gets the
	 * placeholder row.
	 */
	ArrayList<String> testNameList = new ArrayList<String>(
			Arrays.asList(testsResolved));

	/**
	 * Passes the tool name straight to EgTest_DD; no other setup is done.
	 */
	public VsanHealthTest_DD(String toolNameArg) {
		super(toolNameArg);

	}

	/**
	 * Emits rows for the tests that passed, and only while the test's show_DD flag is set.
	 */
	public void Passed_dd(String methodName, String measureName,
			String targetHost, String reportingName,
			String portNo, String siteName,
			String eg_table_begin, String msmtHost, String msmtTime,
			String state, EgTest eg_test) {

		Object buffer = null;
		// Drops the first character of the table header to get the key into testCaseName_DD; this
		// runs before the try, so a null eg_table_begin throws to the caller instead of being
		// logged.
		String testType = eg_table_begin.substring(1);
		try {
			// A test object of another class fails this cast, which is caught below, so nothing is
			// uploaded for that call.
			VsanHealthTest etTestTmp = (VsanHealthTest) eg_test;
			HashMap healthTestMap = (HashMap) etTestTmp.testCaseName_DD
					.get(testType);
			if (etTestTmp.show_DD) {
				if (healthTestMap != null) {
					ArrayList passedArrayList = (ArrayList) healthTestMap
							.get("passedTest");
					if (passedArrayList != null) {
						int size = passedArrayList.size();
						// Counts distinct names seen so far; a repeated name does not grow the
						// count, so it is processed again without using up the limit.
						ArrayList verifiedNameList = new ArrayList();
						for (int i = 0; i < size; i++) {
							String htTest = (String) passedArrayList.get(i);
							if (htTest != null) {
								if (!verifiedNameList.contains(htTest)) {
									verifiedNameList.add(htTest);
								}
								// Caps output at 15 distinct names: the 16th distinct name raises
								// the size to 16 and stops the loop before that name gets any row.
								if (verifiedNameList.size() > 15)
									break;
								// Names in testNameList are expanded into their described rows;
								// any other name still gets a three-column row with "-" in both
								// detail columns, so every row has the same shape.
								if (testNameList.contains(htTest)) {
									parser(htTest, etTestTmp,
											etTestTmp.testCaseDescStat_DD);
								} else {
									addLine(htTest + fieldSep + "-" + fieldSep
											+ "-");
								}
							}
						}
					}

				}
			}
			// The upload runs even when the map, the list or show_DD gives no rows, so an empty
			// table is still sent. The targetHost argument is not passed on.
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName,
					eg_table_begin, msmtHost, msmtTime, state);
			if (uploadStatus)
				return;

		} catch (Exception e) {
			// Any exception from the casts, lookups or upload ends here: the stack trace goes to
			// standard error, a fixed message goes to the error file, and uploadStatus keeps its
			// previous value.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return;
	}

	/**
	 * Same flow as Passed_dd, but over the skippedTest list and without the show_DD check.
	 */
	public void Skipped_dd(String methodName, String measureName,
			String targetHost, String reportingName,
			String portNo, String siteName,
			String eg_table_begin, String msmtHost, String msmtTime,
			String state, EgTest eg_test) {

		Object buffer = null;
		String testType = eg_table_begin.substring(1);
		try {
			VsanHealthTest etTestTmp = (VsanHealthTest) eg_test;
			HashMap healthTestMap = (HashMap) etTestTmp.testCaseName_DD
					.get(testType);

			if (healthTestMap != null) {
				ArrayList skippedArrayList = (ArrayList) healthTestMap
						.get("skippedTest");
				if (skippedArrayList != null) {
					int size = skippedArrayList.size();
					ArrayList verifiedNameList = new ArrayList();
					for (int i = 0; i < size; i++) {
						String htTest = (String) skippedArrayList.get(i);
						if (htTest != null) {
							if (!verifiedNameList.contains(htTest)) {
								verifiedNameList.add(htTest);
							}
							if (verifiedNameList.size() > 15)
								break;
							if (testNameList.contains(htTest)) {
								parser(htTest, etTestTmp,
										etTestTmp.testCaseDescStat_DD);
							} else {
								addLine(htTest + fieldSep + "-" + fieldSep
										+ "-");
							}
						}
					}
				}

			}
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName,
					eg_table_begin, msmtHost, msmtTime, state);
			if (uploadStatus)
				return;

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return;
	}

	/**
	 * Same flow as Passed_dd over the infoTest list, and like it gated by show_DD.
	 */
	public void Info_dd(String methodName, String measureName,
			String targetHost, String reportingName,
			String portNo, String siteName,
			String eg_table_begin, String msmtHost, String msmtTime,
			String state, EgTest eg_test) {

		Object buffer = null;
		String testType = eg_table_begin.substring(1);
		try {
			VsanHealthTest etTestTmp = (VsanHealthTest) eg_test;
			HashMap healthTestMap = (HashMap) etTestTmp.testCaseName_DD
					.get(testType);
			if (etTestTmp.show_DD) {
				if (healthTestMap != null) {
					ArrayList infoArrayList = (ArrayList) healthTestMap
							.get("infoTest");
					if (infoArrayList != null) {
						int size = infoArrayList.size();
						ArrayList verifiedNameList = new ArrayList();
						for (int i = 0; i < size; i++) {
							String htTest = (String) infoArrayList.get(i);
							if (htTest != null) {
								if (!verifiedNameList.contains(htTest)) {
									verifiedNameList.add(htTest);
								}
								if (verifiedNameList.size() > 15)
									break;
								if (testNameList.contains(htTest)) {
									parser(htTest, etTestTmp,
											etTestTmp.testCaseDescStat_DD);
								} else {
									addLine(htTest + fieldSep + "-" + fieldSep
											+ "-");
								}
							}
						}
					}

				}
			}
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName,
					eg_table_begin, msmtHost, msmtTime, state);
			if (uploadStatus)
				return;

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return;
	}

	/**
	 * Same flow over the warningTest list, without the show_DD check.
	 */
	public void Warning_dd(String methodName, String measureName,
			String targetHost, String reportingName,
			String portNo, String siteName,
			String eg_table_begin, String msmtHost, String msmtTime,
			String state, EgTest eg_test) {

		Object buffer = null;
		String testType = eg_table_begin.substring(1);
		try {
			VsanHealthTest etTestTmp = (VsanHealthTest) eg_test;
			HashMap healthTestMap = (HashMap) etTestTmp.testCaseName_DD
					.get(testType);
			if (healthTestMap != null) {
				ArrayList warningArrayList = (ArrayList) healthTestMap
						.get("warningTest");
				if (warningArrayList != null) {
					int size = warningArrayList.size();
					ArrayList verifiedNameList = new ArrayList();
					for (int i = 0; i < size; i++) {
						String htTest = (String) warningArrayList.get(i);
						if (htTest != null) {
							if (!verifiedNameList.contains(htTest)) {
								verifiedNameList.add(htTest);
							}
							if (verifiedNameList.size() > 15)
								break;
							if (testNameList.contains(htTest)) {
								parser(htTest, etTestTmp,
										etTestTmp.testCaseDescStat_DD);
							} else {
								addLine(htTest + fieldSep + "-" + fieldSep
										+ "-");
							}
						}
					}
				}

			}
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName,
					eg_table_begin, msmtHost, msmtTime, state);
			if (uploadStatus)
				return;

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return;
	}

	/**
	 * Same flow over the failedTest list, without the show_DD check.
	 */
	public void Failed_dd(String methodName, String measureName,
			String targetHost, String reportingName,
			String portNo, String siteName,
			String eg_table_begin, String msmtHost, String msmtTime,
			String state, EgTest eg_test) {

		Object buffer = null;
		String testType = eg_table_begin.substring(1);
		try {
			VsanHealthTest etTestTmp = (VsanHealthTest) eg_test;
			HashMap healthTestMap = (HashMap) etTestTmp.testCaseName_DD
					.get(testType);

			if (healthTestMap != null) {
				ArrayList failedArrayList = (ArrayList) healthTestMap
						.get("failedTest");
				if (failedArrayList != null) {
					int size = failedArrayList.size();
					ArrayList verifiedNameList = new ArrayList();
					for (int i = 0; i < size; i++) {
						String htTest = (String) failedArrayList.get(i);
						if (htTest != null) {
							if (!verifiedNameList.contains(htTest)) {
								verifiedNameList.add(htTest);
							}
							if (verifiedNameList.size() > 15)
								break;
							if (testNameList.contains(htTest)) {
								parser(htTest, etTestTmp,
										etTestTmp.testCaseDescStat_DD);
							} else {
								addLine(htTest + fieldSep + "-" + fieldSep
										+ "-");
							}
						}
					}
				}

			}
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName,
					eg_table_begin, msmtHost, msmtTime, state);
			if (uploadStatus)
				return;

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return;
	}

	/**
	 * Same flow over the unknownTest list, without the show_DD check.
	 */
	public void Unknown_dd(String methodName, String measureName,
			String targetHost, String reportingName,
			String portNo, String siteName,
			String eg_table_begin, String msmtHost, String msmtTime,
			String state, EgTest eg_test) {

		Object buffer = null;
		String testType = eg_table_begin.substring(1);
		try {
			VsanHealthTest etTestTmp = (VsanHealthTest) eg_test;
			HashMap healthTestMap = (HashMap) etTestTmp.testCaseName_DD
					.get(testType);
			if (healthTestMap != null) {
				ArrayList unknwonArrayList = (ArrayList) healthTestMap
						.get("unknownTest");
				if (unknwonArrayList != null) {
					int size = unknwonArrayList.size();
					ArrayList verifiedNameList = new ArrayList();
					for (int i = 0; i < size; i++) {
						String htTest = (String) unknwonArrayList.get(i);
						if (htTest != null) {
							if (!verifiedNameList.contains(htTest)) {
								verifiedNameList.add(htTest);
							}
							if (verifiedNameList.size() > 15)
								break;
							if (testNameList.contains(htTest)) {
								parser(htTest, etTestTmp,
										etTestTmp.testCaseDescStat_DD);
							} else {
								addLine(htTest + fieldSep + "-" + fieldSep
										+ "-");
							}
						}
					}
				}

			}
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName,
					eg_table_begin, msmtHost, msmtTime, state);
			if (uploadStatus)
				return;

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return;
	}

	/**
	 * Writes one row per description pair stored for testName in htd, where htd maps a test name
	 * to a list of two-element lists. For example, a value of [["a","b"],["c"]] gives one row
	 * (testName, a, b), and the one-element entry is skipped. A null htd, a missing key or a null
	 * list writes nothing, and the vsanHealtTest argument is not read.
	 */
	private void parser(String testName, VsanHealthTest vsanHealtTest,
			HashMap htd) {
		try {
			if (htd == null)
				return;
			if (htd.containsKey(testName)) {

				ArrayList arrayList = (ArrayList) htd.get(testName);
				if (arrayList == null)
					return;

				for (int k = 0; k < arrayList.size(); k++) {
					ArrayList arrayLists = (ArrayList) arrayList.get(k);
					if (arrayLists == null)
						continue;
					// Only pairs fit the three-column layout, so entries of any other length are
					// dropped rather than padded.
					if (arrayLists.size() != 2)
						continue;

					String ddCol1Data = (String) arrayLists.get(0);
					String ddCol2Data = (String) arrayLists.get(1);
					addLine(testName + fieldSep + ddCol1Data + fieldSep
							+ ddCol2Data);
				}
			}

		} catch (Exception e) {
			// Failures here are printed but not rethrown, so the calling method moves on to the
			// next name and still uploads whatever rows were added.
			e.printStackTrace();
		}
	}

}
