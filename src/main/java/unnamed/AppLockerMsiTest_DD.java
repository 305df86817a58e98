package unnamed;

import java.util.ArrayList;
import java.util.Vector;

/**
 * <p>Title: AppLockerMsiTest_DD.java</p>
 *
 * <p>Description: This class has the code for running AppLockerMsi Data Dissection scripts. </p>
 *
 */
public class AppLockerMsiTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public AppLockerMsiTest_DD(String testName) {
	  super (testName);
	}

	/**
	 * Uploads the Information lines stored for the prom range. Returns without uploading when the
	 * range has no lines.
	 */
	public void Information_count_dd(String methodName, String measureName,
					  String targetHost, String reportingName, String portNo, String siteName,
					  String info, String msmtHost, String msmtTime, String state,
					  EgTest etest) {

		AppLockerMsiTest egEventLogTest = (AppLockerMsiTest) etest;

		//Normalise the prom range, using knowledge specific to this test
		String egPromRange = info;
		// A leading "+" is dropped to match the stored keys; info itself still goes to the
		// upload.
		if(egPromRange.startsWith("+")) {
			egPromRange = egPromRange.substring(1);
		}

		//Retrieve data corresponding to the specified prom range
		Vector lv = (Vector) egEventLogTest.ddInformationHash.get(egPromRange);

		//If the Vector is empty or null return without uploading anything.
		ArrayList al_list = null;
		if(lv==null || lv.size()==0) {
		  return;
		}

		int listSize = lv.size();
		for(int i = 0; i < listSize; i++){
			String lineStr = (String)lv.get(i);
			// Stored lines use "~*~" between fields; it is swapped for fieldSep only when the two
			// differ.
			if(!fieldSep.equals("~*~")) {
				lineStr = findAndReplace(lineStr, "~*~", fieldSep);
			}
			addLine(lineStr);
		}

		//Upload
		uploadStatus = uploadResults(methodName, measureName,
									reportingName, portNo, siteName,
									info, msmtHost, msmtTime,
									state);

		if(uploadStatus) {
			//Uploaded Successfully
		}
	}

	/**
	 * Same as Information_count_dd, but reads ddWarningHash.
	 */
	public void Warning_count_dd(String methodName, String measureName,
					  String targetHost, String reportingName, String portNo, String siteName,
					  String info, String msmtHost, String msmtTime, String state,
					  EgTest etest) {

		AppLockerMsiTest egEventLogTest = (AppLockerMsiTest) etest;

		//Normalise the prom range, using knowledge specific to this test
		String egPromRange = info;
		if(egPromRange.startsWith("+")) {
			egPromRange = egPromRange.substring(1);
		}

		//Retrieve data corresponding to the specified prom range
		Vector lv = (Vector) egEventLogTest.ddWarningHash.get(egPromRange);

		//If the Vector is empty or null return without uploading anything.
		ArrayList al_list = null;
		if(lv==null || lv.size()==0) {
		  return;
		}

		int listSize = lv.size();
		for(int i = 0; i < listSize; i++){
			String lineStr = (String)lv.get(i);
			if(!fieldSep.equals("~*~")) {
				lineStr = findAndReplace(lineStr, "~*~", fieldSep);
			}
			addLine(lineStr);
		}

		//Upload
		uploadStatus = uploadResults(methodName, measureName,
									reportingName, portNo, siteName,
									info, msmtHost, msmtTime,
									state);

		if(uploadStatus) {
			//Uploaded Successfully
		}
	}

	/**
	 * Same as Information_count_dd, but reads ddErrorHash.
	 */
	public void Error_count_dd(String methodName, String measureName,
					  String targetHost, String reportingName, String portNo, String siteName,
					  String info, String msmtHost, String msmtTime, String state,
					  EgTest etest) {

		AppLockerMsiTest egEventLogTest = (AppLockerMsiTest) etest;

		//Normalise the prom range, using knowledge specific to this test
		String egPromRange = info;
		if(egPromRange.startsWith("+")) {
			egPromRange = egPromRange.substring(1);
		}

		//Retrieve data corresponding to the specified prom range
		Vector lv = (Vector) egEventLogTest.ddErrorHash.get(egPromRange);

		//If the Vector is empty or null return without uploading anything.
		ArrayList al_list = null;
		if(lv==null || lv.size()==0) {
		  return;
		}

		int listSize = lv.size();
		for(int i = 0; i < listSize; i++){
			String lineStr = (String)lv.get(i);
			if(!fieldSep.equals("~*~")) {
				lineStr = findAndReplace(lineStr, "~*~", fieldSep);
			}
			addLine(lineStr);
		}

		//Upload
		uploadStatus = uploadResults(methodName, measureName,
									reportingName, portNo, siteName,
									info, msmtHost, msmtTime,
									state);

		if(uploadStatus) {
			//Uploaded Successfully
		}
	}

	/**
	 * Same as Information_count_dd, but reads ddCriticalHash.
	 */
	public void Critical_count_dd(String methodName, String measureName,
					  String targetHost, String reportingName, String portNo, String siteName,
					  String info, String msmtHost, String msmtTime, String state,
					  EgTest etest) {

		AppLockerMsiTest egEventLogTest = (AppLockerMsiTest) etest;

		//Normalise the prom range, using knowledge specific to this test
		String egPromRange = info;
		if(egPromRange.startsWith("+")) {
			egPromRange = egPromRange.substring(1);
		}

		//Retrieve data corresponding to the specified prom range
		Vector lv = (Vector) egEventLogTest.ddCriticalHash.get(egPromRange);

		//If the Vector is empty or null return without uploading anything.
		ArrayList al_list = null;
		if(lv==null || lv.size()==0) {
		  return;
		}

		int listSize = lv.size();
		for(int i = 0; i < listSize; i++){
			String lineStr = (String)lv.get(i);
			if(!fieldSep.equals("~*~")) {
				lineStr = findAndReplace(lineStr, "~*~", fieldSep);
			}
			addLine(lineStr);
		}

		//Upload
		uploadStatus = uploadResults(methodName, measureName,
									reportingName, portNo, siteName,
									info, msmtHost, msmtTime,
									state);

		if(uploadStatus) {
			//Uploaded Successfully
		}
	}

	/**
	 * Same as Information_count_dd, but reads ddVerboseHash.
	 */
	public void Verbose_count_dd(String methodName, String measureName,
					  String targetHost, String reportingName, String portNo, String siteName,
					  String info, String msmtHost, String msmtTime, String state,
					  EgTest etest) {

		AppLockerMsiTest egEventLogTest = (AppLockerMsiTest) etest;

		//Normalise the prom range, using knowledge specific to this test
		String egPromRange = info;
		if(egPromRange.startsWith("+")) {
			egPromRange = egPromRange.substring(1);
		}

		//Retrieve data corresponding to the specified prom range
		Vector lv = (Vector) egEventLogTest.ddVerboseHash.get(egPromRange);

		//If the Vector is empty or null return without uploading anything.
		ArrayList al_list = null;
		if(lv==null || lv.size()==0) {
		  return;
		}

		int listSize = lv.size();
		for(int i = 0; i < listSize; i++){
			String lineStr = (String)lv.get(i);
			if(!fieldSep.equals("~*~")) {
				lineStr = findAndReplace(lineStr, "~*~", fieldSep);
			}
			addLine(lineStr);
		}

		//Upload
		uploadStatus = uploadResults(methodName, measureName,
									reportingName, portNo, siteName,
									info, msmtHost, msmtTime,
									state);

		if(uploadStatus) {
			//Uploaded Successfully
		}
	}
}
