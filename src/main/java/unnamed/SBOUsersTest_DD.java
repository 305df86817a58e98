/*
 * Serves the drilldown rows collected by SBOUsersTest. Each public method casts the supplied test
 * object to SBOUsersTest, reads one of its detail lists, passes every non-empty line to addLine
 * and then calls uploadResults with the request parameters. Reading and uploading sit in separate
 * try blocks, so an upload is attempted even when reading fails, carrying whatever lines were
 * added before the failure. All the methods share one uploadStatus field, and each call overwrites
 * it.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Relies on addLine and uploadResults inherited from EgTest_DD; each method here handles one
 * detail list.
 */
public class SBOUsersTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call made by any method of this object.
	 */
	boolean uploadStatus = false;
	public SBOUsersTest_DD(String name) {
		super(name);
	}

	
	/**
	 * Serves the rows of dialUpConf_lt, which the test fills from "#ddDialUpConf " lines. For a
	 * list holding "a", "" and null, only "a" is passed to addLine.
	 */
	public void dialUpConf_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo,
			String siteName,String info,String msmtHost, String msmtTime,String state,EgTest testObj){
		try{		
				String buffer = "";
			// Throws ClassCastException when testObj is not an SBOUsersTest. The exception is
			// logged with its stack trace, and the upload below still runs with no lines from this
			// list.
			ArrayList dialUpConf_lt = ((SBOUsersTest) testObj).dialUpConf_lt;
			// A null or empty list adds nothing, so the upload carries no rows from it.
			if (dialUpConf_lt != null && dialUpConf_lt.size() > 0) {
				for (String line : (ArrayList<String>) dialUpConf_lt) {
					// Lines are added in list order, which follows the order they appeared in the
					// script output.
					if (line != null && line.length() > 0) {
						addLine(line);
					}
				} 
			}
		} catch (Exception e) {
			logToErrorFile("Error Occured SBOUsersTest_DD", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			// Receives the same request parameters this method was given. An exception here is
			// logged with a fixed message and not rethrown, so the caller sees a normal return.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading SBOUsersTest_DD");
		}
	}
	
	/**
	 * Same read-then-upload sequence as dialUpConf_dd, over inActiveUsers_lt, which is filled from
	 * lines starting with #ddInactive.
	 */
	public void inActiveUsers_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo,
			String siteName,String info,String msmtHost, String msmtTime,String state,EgTest testObj){
		try{		
			String buffer = "";
			ArrayList inActiveUsers_lt = ((SBOUsersTest) testObj).inActiveUsers_lt;
			if (inActiveUsers_lt != null && inActiveUsers_lt.size() > 0) {
				for (String line : (ArrayList<String>) inActiveUsers_lt) {
					if (line != null && line.length() > 0) {
						addLine(line);
					}
				} 
			}
		} catch (Exception e) {
			// Read failures here are logged with the stack trace under the label "Error".
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading SBOUsersTest");
		}
		
	}
	
	/**
	 * Reads createdUsers_lt, filled from #ddCreUsers lines, with the same skipping of null and
	 * empty rows.
	 */
	public void createdUsers_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo,
			String siteName,String info,String msmtHost, String msmtTime,String state,EgTest testObj){
		try{		
			String buffer = "";
			ArrayList createdUsers_lt = ((SBOUsersTest) testObj).createdUsers_lt;
			if (createdUsers_lt != null && createdUsers_lt.size() > 0) {
				for (String line : (ArrayList<String>) createdUsers_lt) {
					if (line != null && line.length() > 0) {
						addLine(line);
					}
				} 
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading SBOUsersTest");
		}
		
	}
	
	/**
	 * Reads changedUsers_lt, filled from #ddChgUsers lines.
	 */
	public void modifiedUsers_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo,
			String siteName,String info,String msmtHost, String msmtTime,String state,EgTest testObj){
		try{		
			String buffer = "";
			ArrayList changedUsers_lt = ((SBOUsersTest) testObj).changedUsers_lt;
			if (changedUsers_lt != null && changedUsers_lt.size() > 0) {
				for (String line : (ArrayList<String>) changedUsers_lt) {
					if (line != null && line.length() > 0) {
						addLine(line);
					}
				} 
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading SBOUsersTest");
		}
		
	}
	
	/**
	 * Reads deletedUsers_lt, filled from #ddSoftUsers lines.
	 */
	public void softDeleteUsers_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo,
			String siteName,String info,String msmtHost, String msmtTime,String state,EgTest testObj){
		try{		
			String buffer = "";
			ArrayList deletedUsers_lt = ((SBOUsersTest) testObj).deletedUsers_lt;
			if (deletedUsers_lt != null && deletedUsers_lt.size() > 0) {
				for (String line : (ArrayList<String>) deletedUsers_lt) {
					if (line != null && line.length() > 0) {
						addLine(line);
					}
				} 
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading SBOUsersTest");
		}
		
	}
	/**
	 * Reads nvrLogUsers_lt, which gets only lines that begin with "#ddNeverLogUsers " including
	 * the trailing space.
	 */
	public void NvrLogUser_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo,
			String siteName,String info,String msmtHost, String msmtTime,String state,EgTest testObj){
		try{		
			String buffer = "";
			ArrayList nvrLogUsers_lt = ((SBOUsersTest) testObj).nvrLogUsers_lt;
			if (nvrLogUsers_lt != null && nvrLogUsers_lt.size() > 0) {
				for (String line : (ArrayList<String>) nvrLogUsers_lt) {
					if (line != null && line.length() > 0) {
						addLine(line);
					}
				} 
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading SBOUsersTest");
		}
		
	}
	/**
	 * Reads unassignUsers_lt, which gets only lines that begin with "#ddUnAssigned " including the
	 * trailing space.
	 */
	public void unAssigned_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo,
			String siteName,String info,String msmtHost, String msmtTime,String state,EgTest testObj){
		try{		
			String buffer = "";
			ArrayList unassignUsers_lt = ((SBOUsersTest) testObj).unassignUsers_lt;
			if (unassignUsers_lt != null && unassignUsers_lt.size() > 0) {
				for (String line : (ArrayList<String>) unassignUsers_lt) {
					if (line != null && line.length() > 0) {
						addLine(line);
					}
				} 
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			// Uploads even when the list was empty, so the request still receives a response with
			// no rows.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading SBOUsersTest");
		}
		
	}

	

}
