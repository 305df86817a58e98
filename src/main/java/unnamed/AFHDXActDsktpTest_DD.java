/*
 * Adds the stored detail string for one session instance as a line, then uploads it through
 * uploadResults. Data comes from the test's status_dd table for the current period.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Uploads the session status details collected by AFHDXActDsktpTest.
 */
public class AFHDXActDsktpTest_DD extends EgTest_DD{

	boolean uploadStatus = false;

	public AFHDXActDsktpTest_DD (String s){
		super(s);
	}
	
	public void Session_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
		try {
			String instanceName = info;
			// The instance info may arrive prefixed with "+", e.g. "+user1 > g1"; the table key
			// has no prefix.
			if (instanceName.startsWith("+")) {
				instanceName = instanceName.substring(1);
			}
			Hashtable session_status = ((AFHDXActDsktpTest) test).status_dd;
			
			
			// With no table for this period, nothing is uploaded at all.
			if ((session_status == null) || (session_status.isEmpty())) {
				return;
			}
			String infoTable = (String) session_status.get(instanceName);
			if ((infoTable != null) && (infoTable.length() > 0)) {
				addLine(infoTable);
			}
			try {
				// Still uploads when no detail string matched, in which case no line is added
				// first.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus) {
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
