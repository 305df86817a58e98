/*
 * Drill-down handlers for an MTMUsrActvitiesTest. Each of the four handlers reads one list from
 * the test's ddlist table, under the keys "Chatmessageslist", "PrivateChatmsgslist", "Callslist"
 * and "Mettingslist", and passes it to the shared upload helper. A handler does nothing when the
 * table or its list is missing or empty, which is the case after a run that returned before
 * filling them. The helper adds each non-empty entry as a line, calls uploadResults, and keeps the
 * outcome in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MTMUsrActvitiesTest_DD extends EgTest_DD {

	/**
	 * If uploadResults throws, the result of the last successful upload stays here.
	 */
	boolean uploadStatus = false;

	public MTMUsrActvitiesTest_DD(String testName) {
		super(testName);
	}
	public void uuteamchat_dd(String dateTime, String monitoredUserFullName, String IP, String eGPort, String protocol, String userName,
			String passWord, String configId, String isReportEnabled, String isTestRunAsUser,EgTest eGtest){

		// The cast throws ClassCastException for any other test type; nothing in this handler
		// catches it.
		MTMUsrActvitiesTest activitesTest = (MTMUsrActvitiesTest)eGtest;
		Hashtable ddlist = activitesTest.ddlist;
		if(ddlist==null || ddlist.size() == 0){
			return;
		}
		// The key must match the one used in MTMUsrActvitiesTest.computeMeasures; a mismatch gives
		// null and the handler returns silently.
		ArrayList ChatMsgsdd = (ArrayList)ddlist.get("Chatmessageslist");
		if(ChatMsgsdd==null || ChatMsgsdd.size() == 0){
			return;
		}
		// the IP argument is not forwarded to the upload
		upload(ChatMsgsdd, dateTime, monitoredUserFullName, eGPort, protocol, userName, passWord, configId, isReportEnabled, isTestRunAsUser);
	}
	public void uuprvchat_dd(String dateTime, String monitoredUserFullName, String IP, String eGPort, String protocol, String userName,
			String passWord, String configId, String isReportEnabled, String isTestRunAsUser,EgTest eGtest){

		MTMUsrActvitiesTest activitesTest = (MTMUsrActvitiesTest)eGtest;
		Hashtable ddlist = activitesTest.ddlist;
		if(ddlist==null || ddlist.size() == 0){
			return;
		}
		ArrayList prvtChatMsgsdd = (ArrayList)ddlist.get("PrivateChatmsgslist");
		if(prvtChatMsgsdd==null || prvtChatMsgsdd.size() == 0){
			return;
		}
		upload(prvtChatMsgsdd, dateTime, monitoredUserFullName, eGPort, protocol, userName, passWord, configId, isReportEnabled, isTestRunAsUser);
	}
	public void uucalls_dd(String dateTime, String monitoredUserFullName, String IP, String eGPort, String protocol, String userName,
			String passWord, String configId, String isReportEnabled, String isTestRunAsUser,EgTest eGtest){

		MTMUsrActvitiesTest activitesTest = (MTMUsrActvitiesTest)eGtest;
		Hashtable ddlist = activitesTest.ddlist;
		if(ddlist==null || ddlist.size() == 0){
			return;
		}
		ArrayList Callsdd = (ArrayList)ddlist.get("Callslist");
		if(Callsdd==null || Callsdd.size() == 0){
			return;
		}
		upload(Callsdd, dateTime, monitoredUserFullName, eGPort, protocol, userName, passWord, configId, isReportEnabled, isTestRunAsUser);
	}
	public void uumetings_dd(String dateTime, String monitoredUserFullName, String IP, String eGPort, String protocol, String userName,
			String passWord, String configId, String isReportEnabled, String isTestRunAsUser,EgTest eGtest){

		MTMUsrActvitiesTest activitesTest = (MTMUsrActvitiesTest)eGtest;
		Hashtable ddlist = activitesTest.ddlist;
		if(ddlist==null || ddlist.size() == 0){
			return;
		}
		ArrayList Mettingsdd = (ArrayList)ddlist.get("Mettingslist");
		if(Mettingsdd==null || Mettingsdd.size() == 0){
			return;
		}
		upload(Mettingsdd, dateTime, monitoredUserFullName, eGPort, protocol, userName, passWord, configId, isReportEnabled, isTestRunAsUser);
	}
	

	/**
	 * Lines must be added before uploadResults so that they are part of the upload.
	 */
	private void upload(ArrayList list, String dateTime, String monitoredUserFullName, String IP, String eGPort, String protocol, String userName,
			String passWord, String configId, String isReportEnabled){
		String temp;
		for(int i = 0;list.size() > i;i++){
			temp = (String)list.get(i);
			// Null and empty entries are skipped rather than uploaded as blank lines.
			if(temp != null && temp.length() > 0){
				this.addLine(temp);
			}
		}
		try{
			uploadStatus = this.uploadResults(dateTime, monitoredUserFullName, IP, eGPort, protocol, userName,
					passWord, configId, isReportEnabled);
		}catch(Exception e){
			e.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading");
		}
	}
	

}
