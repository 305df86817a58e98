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
	
	public void Session_status_dd(String userId, String alertId, String accountId, String spId, String alertName,
			String objId, String objName, String time, String dft, String customStrings,EgTest test) {
		try {
			String instanceName = objName;
			// Any leading "+" is taken off the instance name before the lookup.
			if (instanceName.startsWith("+")) {
				instanceName = instanceName.substring(1);
			}
			Hashtable session_status = ((AFHDXActDsktpTest) test).status_dd;
			
			
			// Nothing is uploaded when the test has no rows this period.
			if ((session_status == null) || (session_status.isEmpty())) {
				return;
			}
			String infoTable = (String) session_status.get(instanceName);
			if ((infoTable != null) && (infoTable.length() > 0)) {
				addLine(infoTable);
			}
			try {
				uploadStatus = uploadResults(userId, alertId, spId, alertName, objId, objName, time, dft, customStrings);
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
