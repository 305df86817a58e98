/*
 * Supplies the detail-line handlers for the six ARC access categories. Each _dd method casts the
 * given test object to OraZFSARCAStTest, copies the non-empty strings from the matching top-N list
 * through addLine, and then calls uploadResults with its remaining arguments. A failure while
 * reading the list is printed and the upload still runs, while an upload exception goes to the
 * error file. The lines are only as recent as the last debugComputeMeasures run on that test
 * object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSARCAStTest_DD extends EgTest_DD {

	/**
	 * Outcome of the latest uploadResults call from any handler; since every handler writes it, it
	 * reflects only the last upload.
	 */
	boolean uploadStatus = false;
	Hashtable ddObj = null;

	/**
	 * Runtime class name used in every log prefix, so a subclass reports under its own name.
	 */
	String className = this.getClass().getName();

	/**
	 * Set by each handler to the test object it was given, so it points at whichever object the
	 * latest call used.
	 */
	OraZFSARCAStTest obj = null;

	public OraZFSARCAStTest_DD(String g) {
		super(g);
	}

	/**
	 * Detail lines for the data hits peak, taken from zfsPeakDataHitsDDArrayList.
	 */
	public void peakDataHits_dd(String methodName, String measureName, String targetHost,
			String reportingName,  String portNo, String siteName, String info,  String msmtHost,
			String msmtTime, String state, EgTest testObj) {

		// Prefix for console and error-file messages, naming the reporting name, this class, the
		// measurement time and the handler.
		String mesg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime
				+ " ] : >> [ " + methodName + "_dd ] ";
		// CheckDD
		try {
			// A testObj of another type throws ClassCastException here; it is caught below and the
			// upload still runs, with no lines added.
			obj = (OraZFSARCAStTest) testObj;
			ArrayList darr = obj.zfsPeakDataHitsDDArrayList;
			// A null or empty list adds no lines but still reaches the upload, so the measure goes
			// out without detail.
			if (darr != null && !darr.isEmpty() && darr.size() > 0) {
				int darrSize = darr.size();
				for (int itr = 0; itr < darrSize; itr++) {
					String line = (String) darr.get(itr);
					// Null or empty strings are skipped so no blank lines are added.
					if (line != null && line.length() > 0) {
						addLine(line);
					}
				}
			} else {
				System.out.println(mesg + ":DD ArrayList empty or null ");
			}
		} catch (Exception e) {
        	System.out.println(mesg + ":Exception :" + e.toString());
            e.printStackTrace();
        }

		try {
			// Runs whether or not lines were added; the return on success and the one on failure
			// both just end the method.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
				 msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", mesg + ":Exception while uploading");
			return;
		}

	}

	/**
	 * Same flow as peakDataHits_dd, reading zfsPeakDataMissesDDArrayList.
	 */
	public void peakDataMisses_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,  String info,  String msmtHost,
			String msmtTime, String state, EgTest testObj) {

		String mesg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime
				+ " ] : >> [ " + methodName + "_dd ] ";
		// CheckDD
		try {
			obj =  (OraZFSARCAStTest) testObj;
			ArrayList darr = obj.zfsPeakDataMissesDDArrayList;
			if (darr != null && !darr.isEmpty() && darr.size() > 0) {
				int i = darr.size();
				for (int itr = 0; itr < i; itr++) {
					String line = (String) darr.get(itr);
					if (line != null && line.length() > 0) {
						addLine(line);
					}
				}
			} else {
				System.out.println(mesg + ":DD ArrayList empty or null ");
			}
		} catch (Exception e) {
			System.out.println(mesg + ":Exception :" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					 msmtTime, state);
			if (uploadStatus) {
				return;
			}

		} catch (Exception e) {
			logToErrorFile("Error", mesg + ":Exception while uploading ");
			return;
		}

	}

	/**
	 * Same flow as peakDataHits_dd, reading zfsPeakMetaDataHitsDDArrayList.
	 */
	public void peakMetaDataHits_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,  String info,   String msmtHost,
			String msmtTime, String state, EgTest testObj) {

		String mesg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime
				+ " ] : >> [ " + methodName + "_dd ] ";
		// CheckDD
		try {
			obj = (OraZFSARCAStTest) testObj;
			ArrayList darr = obj.zfsPeakMetaDataHitsDDArrayList;
			if (darr != null && !darr.isEmpty() && darr.size() > 0) {
				int i = darr.size();
				for (int itr = 0; itr < i; itr++) {
					String line = (String) darr.get(itr);
					if (line != null && line.length() > 0) {
						addLine(line);
					}
				}
			} else {
				System.out.println(mesg + ":DD ArrayList empty or null ");
			}
		} catch (Exception e) {
			System.out.println(mesg + ":Exception :" + e.toString());
			e.printStackTrace();
		}

		try {
	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					 msmtTime, state);
			if (uploadStatus) {
				return;
			}

		} catch (Exception e) {
			logToErrorFile("Error", mesg + ":Exception while uploading ");
			return;
		}

	}

	/**
	 * Same flow as peakDataHits_dd, reading zfsPeakMetaDataMissesDDArrayList.
	 */
	public void peakMetaDataMisses_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,  String info,   String msmtHost,
			String msmtTime, String state, EgTest testObj) {

		String mesg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime
				+ " ] : >> [ " + methodName + "_dd ] ";
		// CheckDD
		try {
			obj = (OraZFSARCAStTest) testObj;
			ArrayList darr = obj.zfsPeakMetaDataMissesDDArrayList;
			if (darr != null && !darr.isEmpty() && darr.size() > 0) {
				int i = darr.size();
				for (int itr = 0; itr < i; itr++) {
					String line = (String) darr.get(itr);
					if (line != null && line.length() > 0) {
						addLine(line);
					}
				}
			} else {
				System.out.println(mesg + ":DD ArrayList empty or null ");
			}
		} catch (Exception e) {
			System.out.println(mesg + ":Exception in :" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
				return;
			}

		} catch (Exception e) {
			logToErrorFile("Error", mesg + ":Exception while uploading ");
			return;
		}

	}

	/**
	 * Same flow as peakDataHits_dd, reading zfsPeakPrefetchedDataHitsDDArrayList.
	 */
	public void peakPrefetechedDataHits_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,  String info,   String msmtHost,
			String msmtTime, String state, EgTest testObj) {

		String mesg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime
				+ " ] : >> [ " + methodName + "_dd ] ";
		// CheckDD
		try {
			obj = (OraZFSARCAStTest) testObj;
			ArrayList darr = obj.zfsPeakPrefetchedDataHitsDDArrayList;
			if (darr != null && !darr.isEmpty() && darr.size() > 0) {
				int i = darr.size();
				for (int itr = 0; itr < i; itr++) {
					String line = (String) darr.get(itr);
					if (line != null && line.length() > 0) {
						addLine(line);
					}
				}
			} else {
				System.out.println(mesg + ":DD ArrayList empty or null ");
			}
		} catch (Exception e) {
			System.out.println(mesg + ":Exception :" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName, info, msmtHost,
					 msmtTime, state);
			if (uploadStatus) {
				return;
			}

		} catch (Exception e) {
			logToErrorFile("Error", mesg + ":Exception while uploading ");
			return;
		}

	}

	/**
	 * Same flow as peakDataHits_dd, reading zfsPeakPrefetchedDataMissesDDArrayList.
	 */
	public void peakPrefetchedDataMisses_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,  String info,   String msmtHost,
			String msmtTime, String state, EgTest testObj) {

		String mesg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime
				+ " ] : >> [ " + methodName + "_dd ] ";
		// CheckDD
		try {
			obj = (OraZFSARCAStTest) testObj;
			ArrayList darr = obj.zfsPeakPrefetchedDataMissesDDArrayList;
			if (darr != null && !darr.isEmpty() && darr.size() > 0) {
				int i = darr.size();
				for (int itr = 0; itr < i; itr++) {
					String line = (String) darr.get(itr);
					if (line != null && line.length() > 0) {
						addLine(line);
					}
				}
			} else {
				System.out.println(mesg + ":DD ArrayList empty or null ");
			}
		} catch (Exception e) {
			System.out.println(mesg + ":Exception :" + e.toString());
			e.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName, info, msmtHost,
					 msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", mesg + ":Exception while uploading ");
			return;
		}

	}


}
