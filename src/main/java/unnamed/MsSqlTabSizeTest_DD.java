/*
 * Sends the detail rows that MsSqlTabSizeTest stored for one info name. Table_count_dd strips a
 * leading "+" from info, reads the matching list from msSqlTabSizeHashtableDD, adds each row
 * through addLine and then calls uploadResults with the original info. A missing or empty list
 * returns before uploading. An exception while reading is printed, and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlTabSizeTest_DD extends EgTest_DD {

	boolean uploadStatus = false;



	public MsSqlTabSizeTest_DD(String testName) {
		super(testName);
		System.out.println("MsSqlTabSizeTest_DD started");

	}

	
	public void Table_count_dd(  String methodName,
								 String measureName,
								 String targetHost,
								 String reportingName, 
								 String portNo,
								 String siteName, 
								 String info, 
								 String msmtHost, 
								 String msmtTime,
								 String state,
								 EgTest eg)
	{
	try {
		Hashtable msSqlTabSizeHashtableDD = ((MsSqlTabSizeTest) eg).msSqlTabSizeHashtableDD;
		System.out.println("MsSqlTabSizeTest_DD info:" + info);
		String measureInfo = "";
		// For example "+Sales__Copy1" gives the key "Sales__Copy1", the same info name
		// computeMeasures used as the key.
		if (info.startsWith("+")) {
			measureInfo = info.substring(1, info.length());
		}
		ArrayList dbNameMsArrayList = (ArrayList) msSqlTabSizeHashtableDD
				.get(measureInfo);

		System.out.println("MsSqlTabSizeTest_DD measureList:" + dbNameMsArrayList);

		if (dbNameMsArrayList == null || dbNameMsArrayList.size() < 1) {
			return;
		}

		for (int i = 0; i < dbNameMsArrayList.size(); i++) {
			System.out.println("MsSqlTabSizeTest_DD measure:" + dbNameMsArrayList.get(i));

			addLine((String) dbNameMsArrayList.get(i));
			System.out.println("MsSqlTabSizeTest_DD added");
		}

	} catch (Exception eee) {
		System.out
				.println("Exception in MsSqlTabSizeTest_DD.Table_count_dd():" + eee.toString());
		eee.printStackTrace();
	}

	// The rows added above are sent with the original info, still carrying its "+".
	try {
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
				siteName, info, msmtHost, msmtTime, state);

		if (uploadStatus) {

			return;
		}

	} catch (Exception ee) {

		logToErrorFile("Error", "Exception while uploading MsSqlTabSizeTest_DD");
	}

	}

}
