/*
 * Sends the long-running-query detail rows by passing each string that CassLngRnQryTest placed in
 * cassLngRunQryDDList to addLine, then calling uploadResults. The info argument plays no part in
 * choosing rows, and an empty or missing list returns before any upload.
 */
package unnamed;

import java.util.ArrayList;

/**
 ***********************************************************************
 * Detailed diagnosis for the Cassandra long running queries test.
 */
public class CassLngRnQryTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	/**
	 * Constructor
	 */
	public CassLngRnQryTest_DD(String args) {
		super(args);
	}


	/**
	 * Number of long running queries over DD
	 */
	public void No_of_queries_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest EgTest) {
		
	// Read outside any try, so a test object of another type throws ClassCastException out of this
	// method.
	ArrayList cassLngRunQryDDList = ((CassLngRnQryTest) EgTest).cassLngRunQryDDList;
		if (cassLngRunQryDDList == null || cassLngRunQryDDList.size() == 0)
			return;

		try {
			
			for (int i = 0; i < cassLngRunQryDDList.size(); i++) {
				String strTemp = (String) cassLngRunQryDDList.get(i);
				System.out.println("[CassLngRunQryTest_ex_DD] strTemp====>"+strTemp);
				addLine((String) cassLngRunQryDDList.get(i));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			// Both outcomes end the method here; a thrown exception is logged without its text.
			if (uploadStatus)
				return;

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading");
		}
	}
}
