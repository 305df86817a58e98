/*
 * Builds the data dump for the availability measure from error messages collected by a MySqlTest
 * run, then uploads it. Availability_dd casts the supplied test to MySqlTest and adds each entry
 * of its errorList as a line. It then calls uploadResults. When the list is null or empty, it
 * returns before uploading.
 */
package unnamed;

import java.util.ArrayList;

public class MySqlTest_DD extends EgTest_DD {

	// class member variables
	boolean uploadStatus = false;
	ArrayList measureList = new ArrayList();
	String className = getClass().getName();

	public MySqlTest_DD(String param) {
		super(param);
		System.out.println(className + " constructor");
	}

	// Availability Data dump function
	public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest egTest) {
		String logPrefix = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ "
				+ methodName + "_dd ] ";

		System.out.println(logPrefix + "  called ...");
		try {
			// A failed cast or a non-String entry is logged by the catch below, and execution then
			// continues to the upload attempt.
			ArrayList resultList = ((MySqlTest) egTest).errorList;
			if (resultList == null || resultList.size() < 1)
				return;

			// add each collected error as a line
			for (int n = 0; n < resultList.size(); n++) {
				addLine((String) resultList.get(n));
			}
		} catch (Exception exception) {
			System.out.println(logPrefix + "Exception in " + className + ".availability_dd():" + exception.toString());
			exception.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception exception) {
			logToErrorFile("Error", "Exception while uploading " + className);
			exception.printStackTrace();
		}
	} // end of Availability_dd
}
