/*
 * Supplies detail rows for the two service-health tables of O365SrvHealTest: Service_incidents_dd
 * reads servicInfoInc and Maintenance_events_dd reads servicInfoMnc. Each picks the service's list
 * by name, adds its rows with addLine and then calls uploadResults. Both read the tables filled by
 * computeMeasures, which freeTest replaces with empty ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class O365SrvHealTest_DD extends EgTest_DD {

	boolean	uploadStatus	= false;

	public O365SrvHealTest_DD(String testName) {
		super(testName);
	}

	public void Service_incidents_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest test) {

		try {

			ArrayList incidentLst;
			String tabName = null;
			Hashtable opLst = ((O365SrvHealTest) test).servicInfoInc;
			// An empty or null table returns early, so no upload happens.
			if ((opLst == null) || (opLst.size() == 0))
				return;

			if (info.startsWith("+"))
				tabName = info.substring(1);
			incidentLst = (ArrayList) opLst.get(tabName);
			if (incidentLst != null && incidentLst.size() > 0) {
				for (String value : (ArrayList<String>) incidentLst) {
					if (value != null && value.length() > 0) {
						// Stored entries have the form ID#row, so dt[1] drops the ID and emits the
						// separator-joined row built in computeMeasures.
						String[] dt = value.split("#");
						addLine(dt[1]);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error Occured " + "O365SrvHealTest_DD", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			// The upload runs even if reading the rows failed, because the first try block only
			// logs.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
				return;
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while " + "uploading O365SrvHealTest_DD");
		}
	}

	public void Maintenance_events_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest test) {

		try {
			ArrayList incidentLst;
			String tabName = null;
			Hashtable opLst = ((O365SrvHealTest) test).servicInfoMnc;
			if ((opLst == null) || (opLst.size() == 0))
				return;

			// Same lookup as for incidents, applied to the maintenance table.
			if (info.startsWith("+"))
				tabName = info.substring(1);
			incidentLst = (ArrayList) opLst.get(tabName);
			if (incidentLst != null && incidentLst.size() > 0) {
				for (String value : (ArrayList<String>) incidentLst) {
					if (value != null && value.length() > 0) {
						String[] dt = value.split("#");
						addLine(dt[1]);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error Occured " + "O365SrvHealTest_DD", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
				return;
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while " + "uploading O365SrvHealTest_DD");
		}
	}
}
