/*
 * Uploads the top-N detail lines that OraZFSARCSStTest keeps for each of its four peak measures,
 * with one method per measure. Each method casts the EgTest it receives to OraZFSARCSStTest,
 * copies every non-empty string from the matching public list through addLine, and then calls
 * uploadResults. The upload is attempted even when the list was empty or reading it failed. A
 * failure while reading is printed with its stack trace, and a failure while uploading is written
 * with logToErrorFile. The lists are filled by debugComputeMeasures and emptied by freeTest, so
 * what gets uploaded depends on which of those calls ran last.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSARCSStTest_DD extends EgTest_DD {

	/**
	 * Overwritten by each upload call; nothing in this class reads it afterwards.
	 */
	boolean uploadStatus = false;

	Hashtable ddHashtable = null;

	String className = this.getClass().getName();

	/**
	 * Set on every call from the originalTest argument, so it always refers to the most recently
	 * passed test.
	 */
	OraZFSARCSStTest obj = null;


	public OraZFSARCSStTest_DD(String name) {
		super(name);
	}

	public void peakARCDataSize_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest originalTest) {

		// Prefix shared by every printed or logged message in this call, naming the reporting
		// name, class, time and method.
		String errMessage = " >> [ " + reportingName + " ] : [ " + className + " ] : ["
				+ msmtTime + " ] : >> [ " + methodName + "_dd ] ";

		try {

			// A test of any other type throws ClassCastException here; it is printed, and the
			// upload below still runs.
			obj = (OraZFSARCSStTest) originalTest;

			ArrayList peakARCDataSize_ddArrayList = obj.zfsPeakARCDataSizeDDArrayList;

			// The isEmpty and size checks test the same condition; either one routes an empty list
			// to the message branch.
			if ((peakARCDataSize_ddArrayList == null)
					|| (peakARCDataSize_ddArrayList.isEmpty())
					|| !(peakARCDataSize_ddArrayList.size() > 0)) {

				System.out.println(errMessage + ":DD ArrayList empty or null ");

			} else {

				int arraySize = peakARCDataSize_ddArrayList.size();
				for (int i = 0; i < arraySize; i++) {
					String line = (String) peakARCDataSize_ddArrayList.get(i);

					// Null or empty entries are skipped, so only lines with text reach addLine.
					if ((line != null) && (line.length() > 0)) {
						addLine(line);
					}
				}
			}

		} catch (Exception e) {
			System.out.println(errMessage + ":Exception  :" + e.toString());
			e.printStackTrace();
		}

		try {

			// Runs outside the first try block, so results are uploaded with whatever lines,
			// possibly none, were added above.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if (uploadStatus) {

			}

		} catch (Exception e) {
			// The exception itself is not included; only the message prefix is logged.
			logToErrorFile("Error", errMessage + ":Exception while uploading ");
		}

	}

	public void peakARCHeadersSize_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest originalTest) {

		String errMessage = " >> [ " + reportingName + " ] : [ " + className + " ] : ["
				+ msmtTime + " ] : >> [ " + methodName + "_dd ] ";

		try {

			// The same read-then-upload steps as peakARCDataSize_dd, applied to the ARC headers
			// detail list.
			obj = (OraZFSARCSStTest) originalTest;

			ArrayList peakARCHeadersSize_ddArrayList = obj.zfsPeakARCHeadersSizeDDArrayList;

			if ((peakARCHeadersSize_ddArrayList == null)
					|| (peakARCHeadersSize_ddArrayList.isEmpty())
					|| !(peakARCHeadersSize_ddArrayList.size() > 0)) {

				System.out.println(errMessage + ":DD ArrayList empty or null ");

			} else {

				int arraySize = peakARCHeadersSize_ddArrayList.size();
				for (int i = 0; i < arraySize; i++) {
					String line = (String) peakARCHeadersSize_ddArrayList.get(i);

					if ((line != null) && (line.length() > 0)) {
						addLine(line);
					}
				}
			}

		} catch (Exception e) {
			System.out.println(errMessage + ":Exception :" + e.toString());
			e.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);

			if (uploadStatus) {

			}

		} catch (Exception e) {
			logToErrorFile("Error", errMessage + ":Exception while uploading ");
		}
	}

	public void peakARCOtherSize_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest originalTest) {

		String errMessage = " >> [ " + reportingName + " ] : [ " + className + " ] : ["
				+ msmtTime + " ] : >> [ " + methodName + "_dd ] ";

		try {

			// The same steps, applied to the ARC other detail list.
			obj = (OraZFSARCSStTest) originalTest;

			ArrayList peakARCOtherSize_ddArrayList = obj.zfsPeakARCOtherSizeDDArrayList;

			if ((peakARCOtherSize_ddArrayList == null)
					|| (peakARCOtherSize_ddArrayList.isEmpty())
					|| !(peakARCOtherSize_ddArrayList.size() > 0)) {

				System.out.println(errMessage + ":DD ArrayList empty or null ");

			} else {

				int arraySize = peakARCOtherSize_ddArrayList.size();
				for (int i = 0; i < arraySize; i++) {
					String line = (String) peakARCOtherSize_ddArrayList.get(i);

					if ((line != null) && (line.length() > 0)) {
						addLine(line);
					}
				}
			}

		} catch (Exception e) {
			System.out.println(errMessage + ":Exception :" + e.toString());
			e.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if (uploadStatus) {

			}

		} catch (Exception e) {
			logToErrorFile("Error", errMessage + ":Exception while uploading ");
		}

	}

	public void peakL2ARCHeadersSize_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest originalTest) {

		String errMessage = " >> [ " + reportingName + " ] : [ " + className + " ] : ["
				+ msmtTime + " ] : >> [ " + methodName + "_dd ] ";

		try {

			// The same steps, applied to the L2ARC headers detail list.
			obj = (OraZFSARCSStTest) originalTest;

			ArrayList peakL2ARCHeadersSize_ddArrayList = obj.zfsPeakL2ARCHeadersSizeDDArrayList;

			if ((peakL2ARCHeadersSize_ddArrayList == null)
					|| (peakL2ARCHeadersSize_ddArrayList.isEmpty())
					|| !(peakL2ARCHeadersSize_ddArrayList.size() > 0)) {

				System.out.println(errMessage + ":DD ArrayList empty or null ");

			} else {

				int arraySize = peakL2ARCHeadersSize_ddArrayList.size();
				for (int i = 0; i < arraySize; i++) {
					String line = (String) peakL2ARCHeadersSize_ddArrayList.get(i);

					if ((line != null) && (line.length() > 0)) {
						addLine(line);
					}
				}
			}

		} catch (Exception e) {
			System.out.println(errMessage + ":Exception :" + e.toString());
			e.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if (uploadStatus) {

			}

		} catch (Exception e) {
			logToErrorFile("Error", errMessage + ":Exception while uploading ");
		}

	}

}
