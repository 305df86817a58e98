/*
 * Supplies the critical, error and warning drilldown rows gathered by VNXeEvtLogsTest. Each of the
 * three methods casts the test object to VNXeEvtLogsTest and adds every row of the matching public
 * list with addLine. It then calls uploadResults with the given measurement details. A null or
 * empty list ends the method with nothing added or uploaded, so the test's collectMeasures must
 * have run and found events of that severity first.
 */
package unnamed;

import java.util.ArrayList;

public class VNXeEvtLogsTest_DD extends EgTest_DD {
	/**
	 * Result of the latest upload, overwritten by each of the three methods.
	 */
	boolean uploadStatus = false;
	/**
	 * getClass gives the runtime class, so a subclass's name appears in the log lines.
	 */
	String className = getClass().getName();

	public VNXeEvtLogsTest_DD(String args) {
		super(args);
		System.out.println(className + " constructor");
	}

	/*******************************************************************************
	 * uploading critical drilldown file
	 ********************************************************************************/
	public void critical_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test_object) {

		try {
			String tmp_line = null;
			
			// Any other test type throws ClassCastException. The catch below only prints it, and
			// the upload in the next block still runs with no rows added.
			VNXeEvtLogsTest default_test = (VNXeEvtLogsTest) test_object;

			ArrayList rc_lines = default_test.vnxEEvntLogsCriticalDDList;
			System.out.println("Critical List " + rc_lines);

			// Each row is one fieldSep-joined event line built in collectMeasures, added in the
			// order the events were parsed.
			if (rc_lines != null && rc_lines.size() >= 1) {
				for (int i = 0; i < rc_lines.size(); i++) {
					tmp_line = (String) rc_lines.get(i);
					addLine(tmp_line);
				}
			} else {
				return;
			}
		} catch (Exception e) {
			System.out.println("Exception in " + className
					+ ".critical_dd():" + e.toString());
			e.printStackTrace();
		}

		try {
			// Only reportingName is sent to the upload, and targetHost is never used.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == false) {
				return;
			}

		} catch (Exception e) {
			// An upload exception is written to the error file, and the method then returns
			// normally.
			logToErrorFile("Error", "Exception while uploading "
					+ className);
			e.printStackTrace();
		}
	}

	/*******************************************************************************
	 * uploading error drilldown file
	 ********************************************************************************/
	public void error_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test_object) {

		try {
			String tmp_line = null;
			VNXeEvtLogsTest default_test = (VNXeEvtLogsTest) test_object;

			ArrayList rc_lines = default_test.vnxEEvntLogsErrorDDList;
			System.out.println("Error List " + rc_lines);

			if (rc_lines != null && rc_lines.size() >= 1) {
				for (int i = 0; i < rc_lines.size(); i++) {
					tmp_line = (String) rc_lines.get(i);
					addLine(tmp_line);
				}
			} else {
				return;
			}
		} catch (Exception e) {
			System.out.println("Exception in " + className
					+ ".error_dd():" + e.toString());
			e.printStackTrace();
		}

		try {
			// This upload follows the same rules as critical_dd: it happens only when the error
			// list has rows, and it uses reportingName.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == false) {
				return;
			}

		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading "
					+ className);
			e.printStackTrace();
		}
	}

	/*******************************************************************************
	 * uploading warning drilldown file
	 ********************************************************************************/
	public void warning_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test_object) {

		try {
			String tmp_line = null;
			VNXeEvtLogsTest default_test = (VNXeEvtLogsTest) test_object;

			// Same steps as critical_dd, reading the warning list instead.
			ArrayList rc_lines = default_test.vnxEEvntLogsWarningDDList;
			System.out.println("Warning List " + rc_lines);

			if (rc_lines != null && rc_lines.size() >= 1) {
				for (int i = 0; i < rc_lines.size(); i++) {
					tmp_line = (String) rc_lines.get(i);
					addLine(tmp_line);
				}
			} else {
				return;
			}
		} catch (Exception e) {
			System.out.println("Exception in " + className
					+ ".warning_dd():" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == false) {
				return;
			}

		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading "
					+ className);
			e.printStackTrace();
		}
	}
}
