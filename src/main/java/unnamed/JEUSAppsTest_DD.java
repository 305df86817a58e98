/*
 * Adds drilldown lines to a JEUS application status report and then uploads the results. The lines
 * come from the jeusAppsDDHashtable of the JEUSAppsTest passed in, looked up by info without its
 * leading "+". If there is no list or it is empty, the method returns before uploading. If the
 * lookup throws, the error is printed and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Used to handle information when different drilldown data is required.
 */
public class JEUSAppsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = this.getClass().getName();

	public JEUSAppsTest_DD(String url) {
		super(url);
		System.out.println(className + " constructor");
	}

	public void status_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest eg) {

		try {

			// Get hashtable of drilldown data required
			ddHashtable = ((JEUSAppsTest)eg).jeusAppsDDHashtable;

			String keyForDrilldownData = "";
			// Only a "+"-prefixed info selects a key; for any other value the key stays
			// empty.
			if (info.startsWith("+")) {
				keyForDrilldownData = info.substring(1,info.length());
			}
			ArrayList ddDataArrayList = (ArrayList)ddHashtable.get(keyForDrilldownData);
			// A missing or empty list returns here, so uploadResults is not called for this info.
			if (ddDataArrayList == null || ddDataArrayList.size() < 1) {
				return;
			}
			for (int cnt = 0; cnt < ddDataArrayList.size(); cnt++) {
				addLine((String)ddDataArrayList.get(cnt));
				System.out.println("JEUSAppsTest_DD : Adding DD values :"+(String)ddDataArrayList.get(cnt));
			}
		} catch(Exception e) {
			System.out.println("Exception in "+className+".status_dd():"+e.toString());
			e.printStackTrace();
		}

		try {
			// The upload's false result is kept in uploadStatus but not acted on; an exception is
			// logged to the error file.
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost,msmtTime, state);
			if (!uploadStatus) {
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading "+className);
			e.printStackTrace();
		}
		return;
	}

}
