/*
 * Serves detail rows for one operation table. It looks up the list named by info in the dd_ht
 * table of the finished O365SpfAdtLgTest, adds each string as a line, then uploads the results;
 * errors in either step are logged and not thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class O365SpfAdtLgTest_DD extends EgTest_DD {

	boolean	uploadStatus	= false;

	public O365SpfAdtLgTest_DD(String testName) {
		super(testName);
	}

	public void Operation_Cnt_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest test) {

		try {

			ArrayList incidentLst;
			String tabName = "";
			Hashtable opLst = ((O365SpfAdtLgTest) test).dd_ht;
			if ((opLst == null) || (opLst.size() == 0))
				return;

			// Only an info value starting with "+" names a table, so "+Audit" looks up "Audit";
			// any other value keeps the empty key. An empty or null table returns early with no
			// upload.
			if (info.startsWith("+"))
				tabName = info.substring(1);
			incidentLst = (ArrayList) opLst.get(tabName);
			if (incidentLst != null && incidentLst.size() > 0) {
				for (int i = 0; incidentLst.size() > i; i++) {
					addLine((String) incidentLst.get(i));
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error Occured " + "O365SpfAdtLgTest_DD", EgInstallInfo.getStackTraceAsString(e));
		}	
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
				return;
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while " + "uploading O365SpfAdtLgTest_DD");
		}
	}
}
