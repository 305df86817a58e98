/*
 * Builds the drill-down rows for the three spooled-file measures from the ddHash left by
 * AS400SpFileTest.computeMeasures, so it must run after that method for the same run. Each of the
 * three methods casts the test object, reads the list stored under its own group name, adds every
 * non-blank trimmed line through addLine and then calls uploadResults. A missing or empty group
 * returns before any upload, and an exception while reading is logged and also skips the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AS400SpFileTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent upload by any of the three methods.
	 */
	boolean uploadStatus = false;

	public AS400SpFileTest_DD(String testID) {
		super(testID);
	}
	
	
	/**
	 * Handles the Warning group, which holds files in *WRITING status.
	 */
	public void Spooled_file_in_warning_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest testObject) {

		try {
			// If the test object is not an AS400SpFileTest, this cast throws, and the catch below
			// logs the error and returns.
			Hashtable htTable = ((AS400SpFileTest) testObject).ddHash;
			if(AS400SpFileTest.debug) {
				System.out.println("AS400SpFileTest_DD Warning htTable == "+htTable);
			}
			// With no Warning lines, nothing is added and no upload is made.
			if (htTable == null || htTable.size() == 0 || !htTable.containsKey("Warning")) {
				return;
			} else {
				ArrayList dataList = (ArrayList) htTable.get("Warning");
				
				if (dataList == null || dataList.size() == 0) {
					return;
				}
				
				int size = dataList.size();
				for(int i=0; i<size; i++) {
					String data = (String) dataList.get(i);
					// Blank entries are skipped; every other line keeps its "~!~" separators.
					if(data == null || data.trim().length()==0) {
						continue;
					}
					data = data.trim();
					
					if(AS400SpFileTest.debug) {
						System.out.println("DDLine from AS400SpFileTest_DD = "+data);
					}
					
					super.addLine(data);
				}
			}
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			testObject.logToErrorFile("ERROR", testObject.entity, errMsg);
			return;
		}

		try {
			// The upload runs only after all lines are added; targetHost is the one parameter not
			// passed on.
			uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}else {

			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			testObject.logToErrorFile("ERROR", testObject.entity, errMsg);
		}
	}//End of Spooled_file_in_warning_dd


	/**
	 * Same steps as the Warning method, reading the Clear list, which holds the seven statuses
	 * mapped to Clear.
	 */
	public void Spooled_file_in_clear_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest testObject) {

		try {
			Hashtable htTable = ((AS400SpFileTest) testObject).ddHash;
			if(AS400SpFileTest.debug) {
				System.out.println("AS400SpFileTest_DD Clear htTable == "+htTable);
			}
			// With no Clear lines, nothing is added and no upload is made.
			if (htTable == null || htTable.size() == 0 || !htTable.containsKey("Clear")) {
				return;
			} else {
				ArrayList dataList = (ArrayList) htTable.get("Clear");
				
				if (dataList == null || dataList.size() == 0) {
					return;
				}
				
				int size = dataList.size();
				for(int i=0; i<size; i++) {
					String data = (String) dataList.get(i);
					if(data == null || data.trim().length()==0) {
						continue;
					}
					data = data.trim();
					
					if(AS400SpFileTest.debug) {
						System.out.println("DDLine Clear AS400SpFileTest_DD = "+data);
					}
					
					super.addLine(data);
				}
			}
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			testObject.logToErrorFile("ERROR", testObject.entity, errMsg);
			return;
		}

		try {
			uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}else {

			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			testObject.logToErrorFile("ERROR", testObject.entity, errMsg);
		}
	}//End of Spooled_file_in_clear_dd
	
	
	/**
	 * Same steps as the Warning method, reading the Critical list, which holds *HELD files.
	 */
	public void Spooled_file_in_critical_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest testObject) {

		try {
			Hashtable htTable = ((AS400SpFileTest) testObject).ddHash;
			if(AS400SpFileTest.debug) {
				System.out.println("AS400SpFileTest_DD Critical htTable == "+htTable);
			}
			// With no Critical lines, nothing is added and no upload is made.
			if (htTable == null || htTable.size() == 0 || !htTable.containsKey("Critical")) {
				return;
			} else {
				ArrayList dataList = (ArrayList) htTable.get("Critical");
				
				if (dataList == null || dataList.size() == 0) {
					return;
				}
				
				int size = dataList.size();
				for(int i=0; i<size; i++) {
					String data = (String) dataList.get(i);
					if(data == null || data.trim().length()==0) {
						continue;
					}
					data = data.trim();
					
					if(AS400SpFileTest.debug) {
						System.out.println("DDLine from Critical AS400SpFileTest_DD = "+data);
					}
					
					super.addLine(data);
				}
			}
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			testObject.logToErrorFile("ERROR", testObject.entity, errMsg);
			return;
		}

		try {
			uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}else {

			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			testObject.logToErrorFile("ERROR", testObject.entity, errMsg);
		}
	}//End of Spooled_file_in_critical_dd

}//End of AS400SpFileTest_DD class
