/*
 * Four handlers, one per message kind, each take the lines stored for a measurement in a map on
 * the given test, add them as detail lines, and then upload the measurement. Each handler reads a
 * different map from the SPHealthTest instance: error_DD, waring_DD, information_messages_DD or
 * rule_exe_failure_messages_DD. The key is the info string without its leading "+", and each
 * String in the matching list goes to addLine before uploadResults is called. If the map is null
 * or empty, the handler returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class SPHealthTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the most recent uploadResults call from any of the four handlers; each
	 * call overwrites it.
	 */
	boolean uploadStatus = false;

	public SPHealthTest_DD(String info) {
		super(info);
	}
	
	/**
	 * Error handler: the lines stored in error_DD under this measurement's key become detail
	 * lines, and then the row is uploaded.
	 */
	public void Error_messages_dd(String methodName,  String measureName, String targetHost, 
			String reportingName, String portNo, String siteName,
			String info, String msmtHost,
			String msmtTime, String state,
			EgTest Test) {
		try {
			String newKeyIndex = null;
			HashMap DD = ((SPHealthTest) Test).error_DD;
			// An absent or empty map ends the method here, so this measurement is not uploaded
			// either.
			if (DD == null || DD.size() == 0) {
				return;
			}
			// Keys are stored without the "+" prefix, so info "+disk1" looks up "disk1". If info
			// has no "+", the key stays null, and HashMap.get(null) finds a list only if one was
			// stored under a null key.
			if (info.startsWith("+")) {
				newKeyIndex = info.substring(1);
			}	
			// A missing key or an empty list adds no lines, but the method still goes on to the
			// upload.
			ArrayList list	= (ArrayList) DD.get(newKeyIndex);
			if (list != null && list.size() > 0) {
				int sz = list.size();
				for (int x = 0;  x < sz; x++) {
					String line = (String) list.get(x);
					addLine(line);
				}
			} 	
		} catch (Exception e) {
			// Any failure while gathering lines is logged with its stack trace and does not stop
			// the upload below. This includes a Test that is not an SPHealthTest, which fails the
			// cast.
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {			
			// Upload the result
			uploadStatus = uploadResults(   methodName,  measureName,
					reportingName,  portNo,  siteName,
					info,  msmtHost,
					msmtTime,  state);
						
			if (uploadStatus == false) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading SPHealthTest");
		}
	}
	
	/**
	 * Same flow as Error_messages_dd, reading lines from the waring_DD map.
	 */
	public void Warning_messages_dd(String methodName,  String measureName, String targetHost, 
			String reportingName, String portNo, String siteName,
			String info, String msmtHost,
			String msmtTime, String state,
			EgTest Test) {
		try {
			String newKeyIndex = null;
			HashMap DD = ((SPHealthTest) Test).waring_DD;
			if (DD == null || DD.size() == 0) {
				return;
			}
			if (info.startsWith("+")) {
				newKeyIndex = info.substring(1);
			}	
			ArrayList list	= (ArrayList) DD.get(newKeyIndex);
			if (list != null && list.size() > 0) {
				int sz = list.size();
				for (int x = 0;  x < sz; x++) {
					String line = (String) list.get(x);
					addLine(line);
				}
			} 	
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {			
			// Upload the result
			uploadStatus = uploadResults(   methodName,  measureName,
					reportingName,  portNo,  siteName,
					info,  msmtHost,
					msmtTime,  state);
						
			if (uploadStatus == false) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading SPHealthTest");
		}
	}
	
	/**
	 * Same flow as Error_messages_dd, reading lines from the information_messages_DD map.
	 */
	public void Information_messages_dd(String methodName,  String measureName, String targetHost, 
			String reportingName, String portNo, String siteName,
			String info, String msmtHost,
			String msmtTime, String state,
			EgTest Test) {
		try {
			String newKeyIndex = null;
			HashMap DD = ((SPHealthTest) Test).information_messages_DD;
			if (DD == null || DD.size() == 0) {
				return;
			}
			if (info.startsWith("+")) {
				newKeyIndex = info.substring(1);
			}	
			ArrayList list	= (ArrayList) DD.get(newKeyIndex);
			if (list != null && list.size() > 0) {
				int sz = list.size();
				for (int x = 0;  x < sz; x++) {
					String line = (String) list.get(x);
					addLine(line);
				}
			} 	
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {			
			// Upload the result
			uploadStatus = uploadResults(   methodName,  measureName,
					reportingName,  portNo,  siteName,
					info,  msmtHost,
					msmtTime,  state);
						
			if (uploadStatus == false) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading SPHealthTest");
		}
	}
	
	/**
	 * Same flow as Error_messages_dd, reading lines from the rule_exe_failure_messages_DD map.
	 */
	public void Rule_exe_failure_msg_dd(String methodName,  String measureName, String targetHost, 
			String reportingName, String portNo, String siteName,
			String info, String msmtHost,
			String msmtTime, String state,
			EgTest Test) {
		try {
			String newKeyIndex = null;
			HashMap DD = ((SPHealthTest) Test).rule_exe_failure_messages_DD;
			if (DD == null || DD.size() == 0) {
				return;
			}
			if (info.startsWith("+")) {
				newKeyIndex = info.substring(1);
			}	
			ArrayList list	= (ArrayList) DD.get(newKeyIndex);
			if (list != null && list.size() > 0) {
				int sz = list.size();
				for (int x = 0;  x < sz; x++) {
					String line = (String) list.get(x);
					addLine(line);
				}
			} 	
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try {			
			// Upload the result
			uploadStatus = uploadResults(   methodName,  measureName,
					reportingName,  portNo,  siteName,
					info,  msmtHost,
					msmtTime,  state);
						
			if (uploadStatus == false) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading SPHealthTest");
		}
	}
	
}
