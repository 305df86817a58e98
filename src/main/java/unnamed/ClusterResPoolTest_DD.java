/*
 * Builds drill-down rows for the resource pool measures of a ClusterResPoolTest and uploads them.
 * Each *_dd method drops the first character of info to get the pool name, reads that pool's data
 * from a table held on the test, adds one line per entry, and then calls uploadResults. The four
 * VM listings read a Vector of "type#~#name#~#value" strings, found with getChildDetails and split
 * with myTokenizer. The two reserved-resource listings read a name-to-Double table and pass it
 * through sorting, which keeps the ten largest positive values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
   * Drill Down Metrics reporting for ClusterResPoolTest <br>
   * 
   */

public class ClusterResPoolTest_DD extends EgTest_DD {

	/**
	 * Set to the result of the latest uploadResults call made by any of the drill-down methods.
	 */
	boolean uploadStatus = false;

	public ClusterResPoolTest_DD(String s) {
		super(s);
	}


	/**
	 * Lists the virtual machines recorded for one pool in DD_htRpAndChildVms, one line per entry,
	 * and then uploads them. When the test's showDDForVM flag is false, nothing is listed and
	 * nothing is uploaded.
	 */
	public void Total_virtual_machines_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {

		String resName = null;
		
		try {
			// info carries one leading character before the pool name, so an info of "+Pool1"
			// gives "Pool1". If info is null or empty this throws, the catch below takes the
			// exception, and the upload still runs with no lines.
			resName = info.substring(1);

			ClusterResPoolTest clusterResPoolTest = (ClusterResPoolTest) egTest;

			// Returning here leaves the try block before the upload step, so with this flag off
			// the measure gets no drill-down upload at all.
			if (clusterResPoolTest.showDDForVM == false)
				return;
			

			// Matching is case-insensitive, so a table key POOL1 matches resName pool1. A pool
			// that is not in the table gives null and no lines.
			Vector livingVMDetailsVector = getChildDetails(
					clusterResPoolTest.DD_htRpAndChildVms, resName);

			if (livingVMDetailsVector != null
					&& livingVMDetailsVector.size() > 0) {
				int size = livingVMDetailsVector.size();

				for (int i = 0; i < size; i++) {
					String vmDetail = (String) livingVMDetailsVector.get(i);
					ArrayList tokens = new ArrayList();
					// Each entry is expected as type#~#name#~#value; for example "vm#~#web01#~#4"
					// gives the tokens vm, web01 and 4. Any tokens after the third are ignored.
					tokens = myTokenizer(vmDetail, "#~#");
					String s_vmType = "";
					String s_vmName = "";
					String s_vmValue = "";

					// With fewer than three tokens, all three fields stay empty and become "-"
					// below, so a malformed entry still produces a row of dashes rather than being
					// skipped.
					if (tokens == null || tokens.size() < 3) {
					} else {
						s_vmType = (String) tokens.get(0);
						s_vmName = (String) tokens.get(1);
						s_vmValue = (String) tokens.get(2);
					}

					if (s_vmType == null || s_vmType.length() == 0) {
						s_vmType = "-";
					}
					if (s_vmName == null || s_vmName.length() == 0) {
						s_vmName = "-";
					}
					if (s_vmValue == null || s_vmValue.length() == 0) {
						s_vmValue = "-";
					}

					// Each field goes through getValidValue with a limit of 128 before the fields
					// are joined with fieldSep. The type column also goes through getValidIndex.
					s_vmType = EgTest.getValidValue(s_vmType, 128);
					s_vmName = EgTest.getValidValue(s_vmName, 128);
					s_vmValue = EgTest.getValidValue(s_vmValue, 128);
					addLine(EgTest.getValidIndex(s_vmType) + fieldSep + s_vmName
							+ fieldSep + s_vmValue);
				}
			}

		} catch (Exception e) {

		}

		// Runs even when the block above threw or added nothing, so the upload is attempted with
		// whatever lines were added up to that point.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same steps as Total_virtual_machines_dd, but reads the powered-on table
	 * DD_htRpAndChildVmsPoweredOn.
	 */
	public void Vms_powered_on_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {

		String resName = null;
		
		try {
			resName = info.substring(1);

			ClusterResPoolTest clusterResPoolTest = (ClusterResPoolTest) egTest;

			if (clusterResPoolTest.showDDForVM == false)
				return;

			Vector poweredOnVmDetailsVector = getChildDetails(
					clusterResPoolTest.DD_htRpAndChildVmsPoweredOn, resName);

			if (poweredOnVmDetailsVector != null
					&& poweredOnVmDetailsVector.size() > 0) {
				int size = poweredOnVmDetailsVector.size();

				for (int i = 0; i < size; i++) {
					String vmDetail = (String) poweredOnVmDetailsVector.get(i);
					ArrayList tokens = new ArrayList();
					tokens = myTokenizer(vmDetail, "#~#");
					String s_vmType = "";
					String s_vmName = "";
					String s_vmValue = "";

					if (tokens == null || tokens.size() < 3) {
					} else {
						s_vmType = (String) tokens.get(0);
						s_vmName = (String) tokens.get(1);
						s_vmValue = (String) tokens.get(2);
					}

					if (s_vmType == null || s_vmType.length() == 0) {
						s_vmType = "-";
					}
					if (s_vmName == null || s_vmName.length() == 0) {
						s_vmName = "-";
					}
					if (s_vmValue == null || s_vmValue.length() == 0) {
						s_vmValue = "-";
					}

					s_vmType = EgTest.getValidValue(s_vmType, 128);
					s_vmName = EgTest.getValidValue(s_vmName, 128);
					s_vmValue = EgTest.getValidValue(s_vmValue, 128);
					addLine(EgTest.getValidIndex(s_vmType) + fieldSep + s_vmName
							+ fieldSep + s_vmValue);

				}
			}

		} catch (Exception e) {

		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same steps as Total_virtual_machines_dd, reading DD_htRpAndChildAllVms.
	 */
	public void All_virtual_machines_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {

		
		String resName = null;
		
		try {
			resName = info.substring(1);

			ClusterResPoolTest clusterResPoolTest = (ClusterResPoolTest) egTest;

			if (clusterResPoolTest.showDDForVM == false)
				return;

			Vector vmDetailsVector = getChildDetails(
					clusterResPoolTest.DD_htRpAndChildAllVms, resName);

			if (vmDetailsVector != null && vmDetailsVector.size() > 0) {
				int size = vmDetailsVector.size();

				for (int i = 0; i < size; i++) {
					String vmDetail = (String) vmDetailsVector.get(i);
					ArrayList tokens = new ArrayList();
					tokens = myTokenizer(vmDetail, "#~#");
					String s_vmType = "";
					String s_vmName = "";
					String s_vmValue = "";

					if (tokens == null || tokens.size() < 3) {
					} else {
						s_vmType = (String) tokens.get(0);
						s_vmName = (String) tokens.get(1);
						s_vmValue = (String) tokens.get(2);
					}

					if (s_vmType == null || s_vmType.length() == 0) {
						s_vmType = "-";
					}
					if (s_vmName == null || s_vmName.length() == 0) {
						s_vmName = "-";
					}
					if (s_vmValue == null || s_vmValue.length() == 0) {
						s_vmValue = "-";
					}

					s_vmType = EgTest.getValidValue(s_vmType, 128);
					s_vmName = EgTest.getValidValue(s_vmName, 128);
					s_vmValue = EgTest.getValidValue(s_vmValue, 128);
					addLine(EgTest.getValidIndex(s_vmType) + fieldSep + s_vmName
							+ fieldSep + s_vmValue);
				}
			}

		} catch (Exception e) {

		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same steps as Total_virtual_machines_dd, reading DD_htRpAndChildAllVmsPoweredOn.
	 */
	public void All_Vms_powered_on_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {

		
		String resName = null;
		
		try {
			resName = info.substring(1);

			ClusterResPoolTest clusterResPoolTest = (ClusterResPoolTest) egTest;

			if (clusterResPoolTest.showDDForVM == false)
				return;

			Vector poweredonVmDetailsVector = getChildDetails(
					clusterResPoolTest.DD_htRpAndChildAllVmsPoweredOn, resName);

			if (poweredonVmDetailsVector != null
					&& poweredonVmDetailsVector.size() > 0) {
				int size = poweredonVmDetailsVector.size();

				for (int i = 0; i < size; i++) {
					String vmDetail = (String) poweredonVmDetailsVector.get(i);
					ArrayList tokens = new ArrayList();
					tokens = myTokenizer(vmDetail, "#~#");
					String s_vmType = "";
					String s_vmName = "";
					String s_vmValue = "";

					if (tokens == null || tokens.size() < 3) {
					} else {
						s_vmType = (String) tokens.get(0);
						s_vmName = (String) tokens.get(1);
						s_vmValue = (String) tokens.get(2);
					}

					if (s_vmType == null || s_vmType.length() == 0) {
						s_vmType = "-";
					}
					if (s_vmName == null || s_vmName.length() == 0) {
						s_vmName = "-";
					}
					if (s_vmValue == null || s_vmValue.length() == 0) {
						s_vmValue = "-";
					}

					s_vmType = EgTest.getValidValue(s_vmType, 128);
					s_vmName = EgTest.getValidValue(s_vmName, 128);
					s_vmValue = EgTest.getValidValue(s_vmValue, 128);
					addLine(EgTest.getValidIndex(s_vmType) + fieldSep + s_vmName
							+ fieldSep + s_vmValue);
				}
			}

		} catch (Exception e) {

		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Lists up to ten virtual machines of one pool with their reserved CPU, largest first, from a
	 * per-pool table of name to Double. Unlike the VM listings, this method does not check
	 * showDDForVM.
	 */
	public void Cpu_reserved_by_vms_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {

		
		Hashtable DD_cpuOccupiedVmHash = null;
		String resName = null;
		
		try {
			resName = info.substring(1);
			ClusterResPoolTest clusterResPoolTest = (ClusterResPoolTest) egTest;

			// This lookup is an exact, case-sensitive key match, unlike getChildDetails. A missing
			// pool gives null and no lines, but the upload below still runs.
			DD_cpuOccupiedVmHash = (Hashtable) clusterResPoolTest.DD_htRpVmCpuReserved
					.get(resName);

			if (DD_cpuOccupiedVmHash != null && DD_cpuOccupiedVmHash.size() > 0) {
				ArrayList sortedList = sorting(DD_cpuOccupiedVmHash);
				if (sortedList != null) {
					for (int i = 0; i < sortedList.size(); i++) {
						addLine((String) sortedList.get(i));
					}
				}
			}

		} catch (Exception e) {

		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same steps as Cpu_reserved_by_vms_dd, reading DD_htRpVmMemoryReserved.
	 */
	public void Mem_reserved_by_vms_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {

		
		Hashtable DD_memOccupiedVmHash = null;
		String resName = null;
		
		try {
			resName = info.substring(1);
			ClusterResPoolTest clusterResPoolTest = (ClusterResPoolTest) egTest;

			DD_memOccupiedVmHash = (Hashtable) clusterResPoolTest.DD_htRpVmMemoryReserved
					.get(resName);

			if (DD_memOccupiedVmHash != null && DD_memOccupiedVmHash.size() > 0) {
				ArrayList sortedList = sorting(DD_memOccupiedVmHash);

				if (sortedList != null) {
					for (int i = 0; i < sortedList.size(); i++) {
						addLine((String) sortedList.get(i));
					}
				}
			}

		} catch (Exception e) {

		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Scans the keys one by one and returns the Vector stored under the first key that equals
	 * resName ignoring case. Returns null when the table is null or empty, or when no key matches.
	 * Keys are cast to String, so the table must be keyed by strings.
	 */
	public Vector getChildDetails(Hashtable ht, String resName) {
		if (ht != null && ht.size() > 0) {
			Enumeration eu = ht.keys();
			while (eu.hasMoreElements()) {
				String ten_name = (String) eu.nextElement();
				if (ten_name.equalsIgnoreCase(resName)) {
					return (Vector) ht.get(ten_name);
				}
			}
		}
		return null;
	}

	/**
	 * Turns a name-to-Double table into at most ten lines of the form name, value, "-" joined by
	 * fieldSep, ordered by descending value. Non-positive values are left out. Every value must be
	 * a Double, or the cast throws.
	 */
	public ArrayList sorting(Hashtable hash) {

		double temp = 00;

		ArrayList orderedList = new ArrayList();

		int count = hash.size();
		// The arrays are sized to the whole table. An entry with an empty key is skipped, which
		// leaves its slot at 0.0 with a null name, and the positive-value filter below then drops
		// it.
		double agearr[] = new double[count];

		double minvalue = -05;

		String[] namearr = new String[count];
		String name = "";
		String age = "";
		int index = 0;

		Enumeration eum = hash.keys();
		while (eum.hasMoreElements()) {
			String key = (String) eum.nextElement();

			if (key != null && key.length() > 0) {
				double v = ((Double) hash.get(key)).doubleValue();

				namearr[index] = key;
				agearr[index] = v;

				index++;

			}
		}

		// sort descending by value
		for (int i = 0; i < count; i++) {
			// For each i, comparing against every earlier slot and swapping when larger inserts
			// the value into the already-descending prefix. For example, 3, 7, 5 becomes 7, 3, 5
			// at i=1 and 7, 5, 3 at i=2.
			for (int j = 0; j < i; j++) {
				if (agearr[i] > agearr[j]) {
					temp = agearr[i];
					name = namearr[i];
					agearr[i] = agearr[j];
					namearr[i] = namearr[j];
					agearr[j] = temp;
					namearr[j] = name;
				}
			}
		}

		String s = "";

		// report at most the top 10 positive values
		for (int k = 0; k < agearr.length; k++) {

			// The cut counts sorted positions, not emitted lines. Non-positive values sort last,
			// so this still yields at most ten positive entries.
			if (k == 10) {
				break;
			}

			if (agearr[k] <= 0) {
				continue;
			}

			s = namearr[k];
			// The value uses Java's default double formatting, so 4.0 appears as "4.0" and values
			// of ten million or more appear in exponent form, such as "1.0E7".
			String s1 = (agearr[k]) + "";
			s = EgTest.getValidValue(s, 128);
			s1 = EgTest.getValidValue(s1, 128);
			orderedList.add(s + fieldSep + s1 + fieldSep + "-");
		}

		return orderedList;
	}

	/**
	 * Splits on the literal delimiter string, not on a regex or a character set, and trims each
	 * token. Empty tokens are kept, so "a#~##~#b" yields a, an empty token, and b. Input without
	 * the delimiter yields one token, and null or empty input yields an empty list.
	 */
	private static ArrayList myTokenizer(String str, String delim) {
		if (str == null || str.length() == 0) {
			return new ArrayList();
		}

		ArrayList myArr = new ArrayList();
		ArrayList defaultArr = null;

		int delimPrevIndex = 0;
		int delimIndex = str.indexOf(delim);

		String tokenStr = null;

		while (delimIndex >= 0) {
			tokenStr = str.substring(delimPrevIndex, delimIndex);
			myArr.add(tokenStr.trim());
			delimPrevIndex = delimIndex + delim.length();
			delimIndex = str.indexOf(delim, delimPrevIndex);
		}

		tokenStr = str.substring(delimPrevIndex);
		myArr.add(tokenStr.trim());

		return myArr;
	}

}
