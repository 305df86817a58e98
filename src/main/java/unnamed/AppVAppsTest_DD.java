/*
 * Uploads detailed-diagnosis rows for two measures of an AppVAppsTest. Both methods look up data
 * held on the test under a key taken from info, queue rows with addLine, then call uploadResults
 * and keep its outcome in uploadStatus. Total_size_dd builds one row from the first four entries
 * of a ddHash list. Num_procs_running_dd builds one row per ddProcessHash entry by splitting it on
 * '^' and rejoining with fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AppVAppsTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public AppVAppsTest_DD(String logPath) {
		super(logPath);
	}

	/**
	 * Total_size_dd() uploads the detailed diagnosis stored in ddHash for the given name
	 */
	public void Total_size_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {
		Object logObj = null;

		try {
			AppVAppsTest test = (AppVAppsTest) egTest;
			String strName = info;
			// Only a leading '+' is stripped: "+abc" looks up "abc", while "abc" is used
			// unchanged.
			if (info.startsWith("+"))
				strName = info.substring(1, info.length());

			Hashtable ht = test.ddHash;
			if (ht != null && ht.size() > 0 && ht.containsKey(strName)) {
				ArrayList al = (ArrayList) ht.get(strName);
				// Entries past the fourth are ignored. A list with fewer than four adds no row,
				// yet the upload below still runs. Any exception in this block, such as a failed
				// cast or a null info, is swallowed.
				if (al != null && al.size() >= 4) {
					String line1 = (String) al.get(0);
					String line2 = (String) al.get(1);
					String line3 = (String) al.get(2);
					String line4 = (String) al.get(3);
					addLine(line1 + fieldSep + line2 + fieldSep
							+ line3 + fieldSep + line4);
				}
			}

		} catch (Exception ex) {
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);

			if (uploadStatus == true) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public void Num_procs_running_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {
		AppVAppsTest test = (AppVAppsTest) egTest;
	
		// Unlike Total_size_dd, the first character is always dropped, whatever it is; an empty
		// info throws here.
		String strName = info.substring(1, info.length());
		Object logObj = null;

		if (test.ddProcessHash.size() <= 0)
			return;

		ArrayList processList = (ArrayList) test.ddProcessHash.get(strName);
		if (processList == null)
			return;

		int numProc = processList.size();
		for (int i = 0; i < numProc; i++) {
			String line = (String) processList.get(i);
			// StringTokenizer skips empty fields, so "a^^b" yields two tokens and becomes "a" +
			// fieldSep + "b", with no trailing separator.
			StringTokenizer parseValues = new StringTokenizer(line, "^");
			int numTokens = parseValues.countTokens();

			String parserLine = "";
			for (int j = 0; j < numTokens; j++) {
				parserLine = parserLine + parseValues.nextToken();
				if (j != (numTokens - 1))
					parserLine = parserLine + fieldSep;
			}
			addLine(parserLine);
		}
		// Only the upload is guarded here; a failed cast, a null ddProcessHash or an empty info
		// above propagates to the caller.
		try {
			uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
