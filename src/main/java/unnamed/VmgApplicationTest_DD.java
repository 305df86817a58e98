/*
 * Builds per-process diagnosis rows for one guest and uploads them. It takes the raw process
 * records stored under the unique ID, minus its first character, in the test object's ddHash.
 * getSortCpuProcesses reorders those records by CPU usage, highest first, and rebuilds them as
 * "#*#" records. The main loop then turns each record into a fieldSep line with rounded numbers.
 * Records have 8 fields, or 12 when four extra rate fields follow. A failure while building lines
 * is swallowed, so uploadResults still runs with the lines added so far.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgApplicationTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by Cpu_utilization_dd.
	 */
	private boolean uploadStatus = false;

	public VmgApplicationTest_DD(String classCode) {
		super(classCode);
	}

	/*
	 * Provides all the process related information running in the guest.
	 */
	public void Cpu_utilization_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String uniqueID, String msmtHost,
			String msmtTime, String state, EgTest object) {

		ArrayList processList = null;

		// Any exception in this block, such as a missing hash key or a record with fewer than 8
		// fields, ends line building quietly; the upload below still runs.
		try {
			// The object must be a VmgApplicationTest, because its ddHash is the only data source;
			// any other type throws ClassCastException, which the catch below absorbs.
			VmgApplicationTest vmgApplicationTest = (VmgApplicationTest) object;
			Hashtable ddHash = vmgApplicationTest.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// The first character of the unique ID is dropped to form the key; for example,
			// "+host1" looks up "host1". An empty ID throws here and nothing is added.
			processList = (ArrayList) ddHash.get(uniqueID.substring(1));

			if (processList == null || processList.size() == 0) {
				return;
			}

			// A record that is too short to tokenize makes the sort throw, so no lines are added
			// for any process.
			ArrayList alSortedProcs = getSortCpuProcesses(processList);

			if (alSortedProcs == null || alSortedProcs.size() == 0) {
				return;
			}

			int ii = alSortedProcs.size();
			for (int i = 0; i < ii; i++) {
				String sProcInfo = ((String) alSortedProcs.get(i)).trim();

				if (sProcInfo == null || sProcInfo.length() == 0)
					continue;

				// The record is split on the whole "#*#" separator, and an empty field between
				// separators is returned as a blank token.
				StringTokenizer stProcAttrs = tokenizeFields(sProcInfo);

				// The total token count decides whether the four extra rate fields are read; the
				// first eight nextToken calls consume the fixed fields in order.
				int count = stProcAttrs.countTokens();

				String sProcName = stProcAttrs.nextToken().trim();

				String sCPU_Usage = stProcAttrs.nextToken().trim();

				String sCPUTime = stProcAttrs.nextToken().trim();

				String sCommand = stProcAttrs.nextToken().trim();

				String sMemoryUsage = stProcAttrs.nextToken().trim();

				String sHandles = stProcAttrs.nextToken().trim();

				String sThreads = stProcAttrs.nextToken().trim();

				String sIOUsage = stProcAttrs.nextToken().trim();
				// getDoubleVal turns a blank or unparseable value into -5.0, so such a value is
				// reported as -5.0 rather than 0.
				double dIOUsage = getDoubleVal(sIOUsage);

				double dCPU_Usage = getDoubleVal(sCPU_Usage);
				double dCPUTime = getDoubleVal(sCPUTime);

				// keep only the tail of very long command lines
				if (sCommand != null && sCommand.length() > 2000) {
					// For example, a 2500-character command keeps characters 510 to 2499, and with
					// the "..." prefix the result is 1993 characters long.
					int iActualCmdLen = sCommand.length();

					String sub = sCommand.substring(iActualCmdLen - 1990,
							iActualCmdLen);
					sCommand = "..." + sub;
				}

				// Records with more than 8 tokens are read as 12 fields, and the four extra rates
				// are appended to the output line.
				if (count > 8) {
					String snRDBPS = stProcAttrs.nextToken().trim();
					String snRPPS = stProcAttrs.nextToken().trim();
					String snRGPS = stProcAttrs.nextToken().trim();
					String snWPS = stProcAttrs.nextToken().trim();

					// The extra rates default to 0.0, and each one is parsed only when it is
					// non-blank, so an empty extra field reports 0.0 instead of getDoubleVal's
					// -5.0.
					double nRDBPS = 0.0;
					double nRPPS = 0.0;
					double nRGPS = 0.0;
					double nWPS = 0.0;

					if (snRDBPS != null && snRDBPS.trim().length() > 0) {
						nRDBPS = getDoubleVal(snRDBPS.trim());
					}
					if (snRPPS != null && snRPPS.trim().length() > 0) {
						nRPPS = getDoubleVal(snRPPS.trim());
					}
					if (snRGPS != null && snRGPS.trim().length() > 0) {
						nRGPS = getDoubleVal(snRGPS.trim());
					}
					if (snWPS != null && snWPS.trim().length() > 0) {
						nWPS = getDoubleVal(snWPS.trim());
					}

					// Only the CPU values and the rates pass through round with 4 places; memory,
					// handles and threads are copied as text.
					this.addLine(sProcName + fieldSep
							+ round(dCPU_Usage, 4) + fieldSep
							+ round(dCPUTime, 4) + fieldSep
							+ sCommand + fieldSep
							+ sMemoryUsage + fieldSep
							+ sHandles + fieldSep
							+ sThreads + fieldSep
							+ round(dIOUsage, 4) + fieldSep
							+ round(nRDBPS, 4) + fieldSep
							+ round(nRPPS, 4) + fieldSep
							+ round(nRGPS, 4) + fieldSep
							+ round(nWPS, 4));

				}
				else {
					this.addLine(sProcName + fieldSep
							+ round(dCPU_Usage, 4) + fieldSep
							+ round(dCPUTime, 4) + fieldSep
							+ sCommand + fieldSep
							+ sMemoryUsage + fieldSep
							+ sHandles + fieldSep
							+ sThreads+ fieldSep
							+ round(dIOUsage, 4));
				}

			}

		} catch (Exception e) {
		}

		// This runs even when every early return above was taken, so an upload happens with or
		// without added lines.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, uniqueID,
					msmtHost, msmtTime, state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Returns null for a null or empty list, otherwise one rebuilt "#*#" record per input slot.
	 * The records are ordered by parsed CPU value, highest first. Each CPU value is written back
	 * as a Java double string, for example "12.5", and the caller parses it again. A record with
	 * fewer than 8 fields throws out of this method.
	 */
	private ArrayList getSortCpuProcesses(ArrayList alProcesses) {
		if (alProcesses == null || alProcesses.size() == 0) {
			return null;
		}

		ArrayList alSorted = new ArrayList();

		int size = alProcesses.size();
		// Parallel arrays are indexed by input position, and every swap below moves all of them
		// together so the fields of one process stay aligned.
		String[] sProcNames = new String[size];
		double[] dCPUs = new double[size];
		String[] sCPUTimes = new String[size];
		String[] sCmdLine = new String[size];
		String[] sMemUsage = new String[size];
		String[] sHandles = new String[size];
		String[] sThreads = new String[size];
		String[] sIOUsage = new String[size];

		String[] nRDBPS = new String[size];
		String[] nRPPS = new String[size];
		String[] nRGPS = new String[size];
		String[] nWPS = new String[size];

		String sTemp = "", sProcName = null, sCPU = null, sUCPUTime = null, sCmdName = null, sUMemUsage = null, sUHandles = null;
		String sUThreads = null, sUIOUsage = null, sUNRDBPS = null, sUNRPPS = null, sUNRGPS = null, sUNWPS = null;
		double dTemp = 0.0;
		int count = 0;

		int j = 0, k = 0, m = 0, n = 0;
		for (k = 0; k < size; k++) {
			String sProcInfo = ((String) alProcesses.get(k)).trim();

			// A skipped blank record leaves its slot with null strings and a CPU value of 0.0, and
			// that slot still takes part in the sort and the output.
			if (sProcInfo == null || sProcInfo.length() == 0)
				continue;

			StringTokenizer stProcAttrs = tokenizeFields(sProcInfo);
			count = stProcAttrs.countTokens();
			sProcName = stProcAttrs.nextToken().trim();
			sCPU = stProcAttrs.nextToken().trim();
			sUCPUTime = stProcAttrs.nextToken().trim();
			sCmdName = stProcAttrs.nextToken().trim();
			sUMemUsage = stProcAttrs.nextToken().trim();
			sUHandles = stProcAttrs.nextToken().trim();
			sUThreads = stProcAttrs.nextToken().trim();
			sUIOUsage = stProcAttrs.nextToken().trim();

			// A CPU value that cannot be parsed sorts as 0.0.
			dTemp = 0.0;
			try {
				dTemp = Double.parseDouble(sCPU);
			} catch (Exception e) {
			}

			sProcNames[k] = sProcName;
			dCPUs[k] = dTemp;
			sCPUTimes[k] = sUCPUTime;
			sCmdLine[k] = sCmdName;
			sMemUsage[k] = sUMemUsage;
			sHandles[k] = sUHandles;
			sThreads[k] = sUThreads;
			sIOUsage[k] = sUIOUsage;

			// The four extra rates are stored only for records that have more than 8 tokens.
			if (count > 8) {
				sUNRDBPS = stProcAttrs.nextToken().trim();
				sUNRPPS = stProcAttrs.nextToken().trim();
				sUNRGPS = stProcAttrs.nextToken().trim();
				sUNWPS = stProcAttrs.nextToken().trim();

				nRDBPS[k] = sUNRDBPS;
				nRPPS[k] = sUNRPPS;
				nRGPS[k] = sUNRGPS;
				nWPS[k] = sUNWPS;

			}
		}

		// sorting processes based on their cpu usage
		for (m = 0; m < size; m++) {
			// After pass m, slots 0 through m are in descending order. For [1,3,2]: m=1 swaps to
			// [3,1,2], then m=2 skips n=0 and swaps at n=1 to give [3,2,1]. Equal values are never
			// swapped.
			for (n = 0; n < m; n++) {
				if (dCPUs[m] > dCPUs[n]) {
					dTemp = dCPUs[m];
					dCPUs[m] = dCPUs[n];
					dCPUs[n] = dTemp;

					sTemp = sProcNames[m];
					sProcNames[m] = sProcNames[n];
					sProcNames[n] = sTemp;

					sTemp = sCPUTimes[m];
					sCPUTimes[m] = sCPUTimes[n];
					sCPUTimes[n] = sTemp;

					sTemp = sCmdLine[m];
					sCmdLine[m] = sCmdLine[n];
					sCmdLine[n] = sTemp;

					sTemp = sMemUsage[m];
					sMemUsage[m] = sMemUsage[n];
					sMemUsage[n] = sTemp;

					sTemp = sHandles[m];
					sHandles[m] = sHandles[n];
					sHandles[n] = sTemp;

					sTemp = sThreads[m];
					sThreads[m] = sThreads[n];
					sThreads[n] = sTemp;

					sTemp = sIOUsage[m];
					sIOUsage[m] = sIOUsage[n];
					sIOUsage[n] = sTemp;

					// The extra arrays are swapped only when count, left over from the last record
					// parsed, exceeds 8.
					if (count > 8) {
						sTemp = nRDBPS[m];
						nRDBPS[m] = nRDBPS[n];
						nRDBPS[n] = sTemp;

						sTemp = nRPPS[m];
						nRPPS[m] = nRPPS[n];
						nRPPS[n] = sTemp;

						sTemp = nRGPS[m];
						nRGPS[m] = nRGPS[n];
						nRGPS[n] = sTemp;

						sTemp = nWPS[m];
						nWPS[m] = nWPS[n];
						nWPS[n] = sTemp;

					}

				}
			}
		}

		sTemp = "";
		// creating the final arraylist by seperating the values using #*#
		for (j = 0; j < dCPUs.length; j++) {
			// The count left by the last parsed record also decides whether every output record
			// gets the 12-field layout or the 8-field one.
			if (count > 8) {
				sTemp = sProcNames[j] + "#*#" + dCPUs[j] + "#*#" + sCPUTimes[j]
						+ "#*#" + sCmdLine[j] + "#*#" + sMemUsage[j] + "#*#"
						+ sHandles[j] + "#*#" + sThreads[j] + "#*#"
						+ sIOUsage[j] + "#*#"
						+ nRDBPS[j] + "#*#" + nRPPS[j] + "#*#" + nRGPS[j]
						+ "#*#" + nWPS[j];
			} else {
				sTemp = sProcNames[j] + "#*#" + dCPUs[j] + "#*#" + sCPUTimes[j]
						+ "#*#" + sCmdLine[j] + "#*#" + sMemUsage[j] + "#*#"
						+ sHandles[j] + "#*#" + sThreads[j] + "#*#"
						+ sIOUsage[j];
			}
			alSorted.add(sTemp);
			sTemp = "";
		}
		return alSorted;

	}

	/**
	 * Splits a record on the whole "#*#" separator. Each field is padded with spaces so an empty
	 * field still yields a token, which the caller trims to an empty string.
	 */
	private StringTokenizer tokenizeFields(String sRecord) {
		// For example, "a#*##*#b" becomes "a \0  \0 b", which yields "a ", "  " and " b"; these
		// trim to "a", "" and "b".
		return new StringTokenizer(sRecord.replace("#*#", " \0 "), "\0");
	}

	/**
	 * Returns -5.0 for null, empty or unparseable input, and the parsed value otherwise, so a
	 * value of -5.0 cannot be told apart from an error.
	 */
	private double getDoubleVal(String in) {
		// if the string is null or has a length of zero then return -5.0
		if (in == null || in.length() == 0) {
			return -5.0;
		} else { // try getting the double value of the string
			double val = -5.0;
			try {
				val = Double.parseDouble(in.trim());
			} catch (Exception e) {
			}
			return val;
		}
	}

}
