/*
 * Builds detail lines for the two user measures of HPSwUserStateTest. Each method casts the given
 * test, adds one line for each non-empty entry in its active or blocked list, and then calls
 * uploadResults. The listing and the upload sit in separate try blocks, so an error while listing
 * is logged and the lines added so far are still uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class HPSwUserStateTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	/**
	 * Holds the test passed to the most recent call; each call overwrites it.
	 */
	private HPSwUserStateTest obj=null;

	public HPSwUserStateTest_DD(String className) {

		super(className);
	}

	
	public void Active_users_dd(String methodName, String measureName,String targetHost, String reportingName,String portNo, String siteName, 
			String info, String msmtHost, 
			String msmtTime, String state, EgTest test){
		try {
			// A test of any other class throws ClassCastException here, which is logged; the
			// upload below still runs with no lines.
			obj=(HPSwUserStateTest)test;
			
			ArrayList activeUsers=obj.activeUsers;
			
			int max=0;
			// A null list is treated as empty, so no lines are added.
			if(activeUsers!=null){
				max=activeUsers.size();
			}
			for (int j = 0; j < max; j++) {
				String str=(String)activeUsers.get(j);
				
				if (str != null && str.length() > 0) {
					addLine(str);
				}
			} 

		} catch (Exception cue) {

			logToErrorFile("Error", "HPSwUserStateTest_DD " + cue.toString());
			cue.printStackTrace();
		}
		try {

			// targetHost is not passed on; uploadResults gets the remaining details of the call.
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (uploadStatus) {
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}//end of func
	
	
	public void Blocked_users_dd(String methodName, String measureName,String targetHost, String reportingName,String portNo, String siteName, 
			String info, String msmtHost, 
			String msmtTime, String state, EgTest test){
		try {
			obj=(HPSwUserStateTest)test;
			
			ArrayList blockedUsers=obj.blockedUsers;
			
			int max=0;
			if(blockedUsers!=null){
				max=blockedUsers.size();
			}
			for (int j = 0; j < max; j++) {
				String str=(String)blockedUsers.get(j);
				
				if (str != null && str.length() > 0) {
					addLine(str);
				}
			} 

		} catch (Exception cue) {

			logToErrorFile("Error", "HPSwUserStateTest_DD " + cue.toString());
			cue.printStackTrace();
		}
		try {

			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (uploadStatus) {
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}//end of func
}
