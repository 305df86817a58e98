/*
 * Supplies the detailed-diagnosis rows for two sprint measures, "To Do" issues and unresolved
 * high-priority issues. Each method reads the matching table that JiraSprintTest filled during its
 * last computeMeasures, selects the rows for the sprint named in the info string and adds them as
 * lines. It then uploads the results through the base class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JiraSprintTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private JiraSprintTest obj = null;

	public JiraSprintTest_DD(String type) {
		super(type);
	}

	/**
	 * Looks up the "To Do" rows for the sprint named in info. Each row's first six entries are
	 * joined with fieldSep into one line. An empty or null table returns at once, so nothing is
	 * uploaded; any other exception is logged and the upload still runs.
	 */
	public void To_Do_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObject) {
		try {
			// The test object must be a JiraSprintTest, because the tables are read from its
			// public fields.
			this.obj = ((JiraSprintTest) testObject);
			Hashtable ddToDO = this.obj.ddToDO_ht;
			if ((ddToDO == null) || (ddToDO.size() == 0)) {
				return;
			}
			String sprint = "";
			// The info is expected as "+board:sprint". Without the "+" the key is empty and no
			// rows match.
			if (info.startsWith("+")) {
				sprint = info.substring(1, info.length());
			}
			if ((ddToDO != null) && (ddToDO.size() > 0)) {
				ArrayList arr = (ArrayList) ddToDO.get(sprint);
				if (arr != null) {
					for (int i = 0; i < arr.size(); i++) {
						ArrayList array = (ArrayList) arr.get(i);
						if ((array != null) && (array.size() >= 5)) {
							String w = (String) array.get(0);
							String x = (String) array.get(1);
							String y = (String) array.get(2);
							String z = (String) array.get(3);
							String e = (String) array.get(4);
							String f = (String) array.get(5);
							addLine(w + this.fieldSep + x + this.fieldSep + y
									+ this.fieldSep + z + this.fieldSep + e
									+ this.fieldSep + f);
						}
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error", "JiraSprintTest_DD" + "\t" + e.toString());
			e.printStackTrace();
		}
		try {
			this.uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (this.uploadStatus) {
			}
		} catch (Exception p) {
			p.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as To_Do_dd, but over the unresolved Highest/High priority table.
	 */
	public void critical_issues_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest testObject) {
		try {
			this.obj = ((JiraSprintTest) testObject);
			Hashtable ddCriticalIssue = this.obj.ddCriticalIssue_ht;
			if ((ddCriticalIssue == null) || (ddCriticalIssue.size() == 0)) {
				return;
			}
			String sprint = "";
			// As in To_Do_dd, info without a leading "+" leaves the key empty, and no rows are
			// added.
			if (info.startsWith("+")) {
				sprint = info.substring(1, info.length());
			}
			if ((ddCriticalIssue != null) && (ddCriticalIssue.size() > 0)) {
				ArrayList arr = (ArrayList) ddCriticalIssue.get(sprint);
				if (arr != null) {
					for (int i = 0; i < arr.size(); i++) {
						ArrayList array = (ArrayList) arr.get(i);
						if ((array != null) && (array.size() >= 5)) {
							String w = (String) array.get(0);
							String x = (String) array.get(1);
							String y = (String) array.get(2);
							String z = (String) array.get(3);
							String e = (String) array.get(4);
							String f = (String) array.get(5);
							addLine(w + this.fieldSep + x + this.fieldSep + y
									+ this.fieldSep + z + this.fieldSep + e
									+ this.fieldSep + f);
						}
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error", " JiraSprintTest_DD " + e.toString());
			e.printStackTrace();
		}
		try {
			this.uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (this.uploadStatus) {
			}
		} catch (Exception p) {
			p.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
