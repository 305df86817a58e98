/*
 * Drill-down handlers for an MTMTeamsInvTest. They read string lists that the test left in its
 * ddlist table, under the keys "topChannels" and "InactiveUsers", add each non-empty entry as a
 * line, and then upload the lines. The test must fill ddlist before a handler is called. If the
 * table or the list is missing or empty, the handler returns without uploading. Both handlers
 * share the private upload helper, which stores the outcome in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MTMTeamsInvTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the latest successful uploadResults call; if that call throws, the
	 * previous value stays.
	 */
	boolean uploadStatus = false;

	public MTMTeamsInvTest_DD(String testName) {
		super(testName);
	}

	public void chanlsCnt_dd(String dateTime, String monitoredUserFullName, String IP, String eGPort, String protocol, String userName,
			String passWord, String configId, String isReportEnabled, String isTestRunAsUser,EgTest eGtest){

		// The cast throws ClassCastException for any other test type, and nothing here catches it.
		MTMTeamsInvTest test = (MTMTeamsInvTest)eGtest;
		Hashtable ddlist = test.ddlist;
		if(ddlist==null || ddlist.size() == 0){
			return;
		}
		ArrayList topChannels = (ArrayList)ddlist.get("topChannels");
		if(topChannels==null || topChannels.size() == 0){
			return;
		}
		// the IP argument is not forwarded to the upload
		upload(topChannels, dateTime, monitoredUserFullName, eGPort, protocol, userName, passWord, configId, isReportEnabled, isTestRunAsUser);
	}
	
	public void inactivtems_dd(String dateTime, String monitoredUserFullName, String IP, String eGPort, String protocol, String userName,
			String passWord, String configId, String isReportEnabled, String isTestRunAsUser,EgTest eGtest){

		MTMTeamsInvTest test = (MTMTeamsInvTest)eGtest;
		Hashtable ddlist = test.ddlist;
		if(ddlist==null || ddlist.size() == 0){
			return;
		}
		ArrayList InactiveUsers = (ArrayList)ddlist.get("InactiveUsers");
		if(InactiveUsers==null || InactiveUsers.size() == 0){
			return;
		}
		// the IP argument is not forwarded to the upload
		upload(InactiveUsers, dateTime, monitoredUserFullName, eGPort, protocol, userName, passWord, configId, isReportEnabled, isTestRunAsUser);
	}

	/**
	 * Lines are added before uploadResults runs so that the upload carries them. Null and empty
	 * entries are skipped. An exception from the upload is printed and logged, not rethrown.
	 */
	private void upload(ArrayList list, String dateTime, String monitoredUserFullName, String IP, String eGPort, String protocol, String userName,
			String passWord, String configId, String isReportEnabled){
		String temp;
		for(int i = 0;list.size() > i;i++){
			temp = (String)list.get(i);
			if(temp != null && temp.length() > 0){
				this.addLine(temp);
			}
		}
		try{
			uploadStatus = this.uploadResults( dateTime, monitoredUserFullName, IP, eGPort, protocol, userName,
					passWord, configId, isReportEnabled);
		}catch(Exception e){
			e.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading");
		}
	}
}
