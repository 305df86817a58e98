package unnamed;

import java.util.Vector;

/*-------------------------------------------------------------------------------------------------------------------------*
 * This AppVMgmtLogTest_DD.java will upload the detailed diagnosis
 * collected by AppVMgmtLogTest
 * 
 *------------------------------------------------------------------------------------------------------------------------*/

public class AppVMgmtLogTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public AppVMgmtLogTest_DD(String logPath) {
		super(logPath);
	}

	public void Information_count_dd(String hostid, String ciid, String agentid,
			String runid, String time, String testid, String ddname,
			String class_name, String testname, String objname, EgTest egTest) {
		AppVMgmtLogTest test = (AppVMgmtLogTest) egTest;
		// The first character is dropped unconditionally; an empty ddname throws
		// StringIndexOutOfBoundsException.
		String strName = ddname.substring(1, ddname.length());
		Vector vTemp = (Vector) test.ddInformationHash.get(strName);
		Object logObj = null;

		if (vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++) {
			
			String line = (String) vTemp.get(k);
	
			// Stored lines use "~*~" as separator; it is replaced only when fieldSep differs, so
			// lines pass unchanged otherwise.
			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line, "~*~", fieldSep);

			addLine(line);

		}

		// upload report details
		uploadStatus = uploadResults(hostid, ciid, runid, time, testid, ddname,
				class_name, testname, objname);

		if (uploadStatus == true) {
		} else {
		}
	}

	public void Warning_count_dd(String hostid, String ciid, String agentid,
			String runid, String time, String testid, String ddname,
			String class_name, String testname, String objname, EgTest egTest) {
		AppVMgmtLogTest test = (AppVMgmtLogTest) egTest;
	
		// Same lookup as Information_count_dd, but reads the warning lines.
		String strName = ddname.substring(1, ddname.length());
		Vector vTemp = (Vector) test.ddWarningHash.get(strName);
		Object logObj = null;

		if (vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++) {
			String line = (String) vTemp.get(k);

			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line, "~*~", fieldSep);

			addLine(line);
		}

		// Upload failures are logged to the error file instead of propagating.
		try {
			uploadStatus = uploadResults(hostid, ciid, runid, time, testid,
					ddname, class_name, testname, objname);

			if (uploadStatus == true) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public void Error_count_dd(String hostid, String ciid, String agentid,
			String runid, String time, String testid, String ddname,
			String class_name, String testname, String objname, EgTest egTest) {
		    AppVMgmtLogTest test = (AppVMgmtLogTest) egTest;
			// Same lookup, reading the error lines.
			String strName = ddname.substring(1, ddname.length());
			Vector vTemp = (Vector) test.ddErrorHash.get(strName);
			Object logObj = null;

		if (vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++) {
			String line = (String) vTemp.get(k);

			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line, "~*~", fieldSep);

			addLine(line);
		}

		try {
			uploadStatus = uploadResults(hostid, ciid, runid, time, testid,
					ddname, class_name, testname, objname);

			if (uploadStatus == true) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public void Critical_count_dd(String hostid, String ciid, String agentid,
			String runid, String time, String testid, String ddname,
			String class_name, String testname, String objname, EgTest egTest) {
		AppVMgmtLogTest test = (AppVMgmtLogTest) egTest;
		// Same lookup, reading the critical lines.
		String strName = ddname.substring(1, ddname.length());
		Vector vTemp = (Vector) test.ddCriticalHash.get(strName);
		Object logObj = null;

		if (vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++) {
			String line = (String) vTemp.get(k);

			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line, "~*~", fieldSep);

			addLine(line);
		}
		try {
			uploadStatus = uploadResults(hostid, ciid, runid, time, testid,
					ddname, class_name, testname, objname);

			if (uploadStatus == true) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public void Verbose_count_dd(String hostid, String ciid, String agentid,
			String runid, String time, String testid, String ddname,
			String class_name, String testname, String objname, EgTest egTest) {
		AppVMgmtLogTest test = (AppVMgmtLogTest) egTest;
		// Same lookup, reading the verbose lines.
		String strName = ddname.substring(1, ddname.length());
		Vector vTemp = (Vector) test.ddVerboseHash.get(strName);
		Object logObj = null;

		if (vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++) {
			String line = (String) vTemp.get(k);

			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line, "~*~", fieldSep);

			addLine(line);
		}

		try {
			uploadStatus = uploadResults(hostid, ciid, runid, time, testid,
					ddname, class_name, testname, objname);

			if (uploadStatus == true) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
