/*
 * Supplies detail rows for the table-count and max-growth-rate measures from row lists already
 * held by the test object passed in as eg. Each method casts eg to MsSqlTabGrwthTest, strips a
 * leading "+" from info to get the lookup key, adds each stored string through addLine, and then
 * calls uploadResults with the original info. A missing or empty list returns before any upload.
 * An exception while reading is printed, and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlTabGrwthTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent upload from either method, since both methods write to
	 * it.
	 */
	boolean uploadStatus = false;

	String className = this.getClass().getName();
	


	public MsSqlTabGrwthTest_DD(String testName) {
		super(testName);
	}

	public void Table_count_dd(String methodName,
			String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest eg){

		try {
			Hashtable tabSizeDDHash = ((MsSqlTabGrwthTest) eg).tabSizeDDHash;
			double measureValue = 0.0;
			String instance = "";
			// An info such as "+tempdb" becomes the key "tempdb"; without the leading "+" the key
			// stays empty.
			if (info.startsWith("+")) {
				instance = info.substring(1, info.length());
			}
			ArrayList tableCountDDList = (ArrayList) tabSizeDDHash.get(instance);
		

			// Returning here skips the upload below, so nothing is sent for an info that has no
			// rows.
			if (tableCountDDList == null || tableCountDDList.size() < 1) {
				return;
			}

			for (int i = 0; i < tableCountDDList.size(); i++) {
				addLine((String) tableCountDDList.get(i));
			}

		} catch (Exception eee) {
			System.out.println("Exception in "+className+".Growth_Tables_dd():" + eee.toString());
			eee.printStackTrace();
		}

		// This block is reached after a normal read and also after the read block has thrown.
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ee) {
			logToErrorFile("Error", "Exception while uploading " + className);
		}

	}
	
	public void Max_growth_rate_dd(String methodName,
			String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest eg){

		try {
			// Same steps as Table_count_dd, but the rows come from tabGrwthDDHash instead of
			// tabSizeDDHash.
			Hashtable tabGrwthDDHash = ((MsSqlTabGrwthTest) eg).tabGrwthDDHash;
			double measureValue = 0.0;
			String instance = "";
			if (info.startsWith("+")) {
				instance = info.substring(1, info.length());
			}
			ArrayList dbMaxGrwDDList = (ArrayList) tabGrwthDDHash.get(instance);
		

			if (dbMaxGrwDDList == null || dbMaxGrwDDList.size() < 1) {
				return;
			}

			for (int i = 0; i < dbMaxGrwDDList.size(); i++) {
				addLine((String) dbMaxGrwDDList.get(i));
			}
			

		} catch (Exception eee) {
			System.out.println("Exception in "+className+".Max_growth_rate_dd():" + eee.toString());
			eee.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ee) {
			logToErrorFile("Error", "Exception while uploading " + className);
		}

	}

}
