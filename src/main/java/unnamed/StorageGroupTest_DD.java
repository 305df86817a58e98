package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Produces detailed-diagnosis rows for StorageGroupTest, looking up the per-group lists filled in
 * its last computeMeasures pass.
 */
public class StorageGroupTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public StorageGroupTest_DD(String source) {
		super(source);		
	}
	
	public void Users_issue_warning_status_dd(String outputDir, String groupId, String agentId, String hostName,String servName,String servId, String instanceName,String instanceID,String className,String category, EgTest test) {
		StorageGroupTest group = (StorageGroupTest)test;
		String line= "", tempString = "";
		// The first character of instanceName is dropped to get the storage group key used by
		// StorageGroupTest.
		ArrayList value = group.getIssueWarningUsers(instanceName.substring(1, instanceName.length()));
		if(value == null || value.size() == 0) {
			return ;
		}
			
		int size = value.size();
		line = "";
		for(int i = 0;  i < size; i++) {
			tempString = (String)value.get(i);
			// One malformed entry ends the method, so any rows already added are never uploaded.
			if( tempString == null || tempString.length() <= 0)
				return ;
			StringTokenizer stk = new StringTokenizer(tempString, ";");
			// Requires the nine fields of the ";"-joined detail string. StringTokenizer skips
			// empty tokens, so an empty field lowers the count.
			if( stk.countTokens() < 9) {
				return ;
			}
			String ServerName = stk.nextToken();
			String DatabaseName = stk.nextToken();
			String DisplayName = stk.nextToken();
			String ItemCount = stk.nextToken();
			String TotalItemSize = stk.nextToken();
			String DeletedItemCount = stk.nextToken();
			String TotalDeletedItemSize = stk.nextToken();
			String LastLogonTime = stk.nextToken();
			String LastLogoffTime = stk.nextToken();
		
			line = ServerName + fieldSep + DatabaseName + fieldSep + DisplayName + fieldSep + ItemCount + fieldSep + TotalItemSize + fieldSep + DeletedItemCount + fieldSep + TotalDeletedItemSize + fieldSep + LastLogonTime + fieldSep + LastLogoffTime;
		    addLine(line);
		}
		try {
			uploadStatus = uploadResults(outputDir, groupId, hostName,servName, servId, instanceName, instanceID, className, category);
		}
		catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	/**
	 * Lists the mailboxes grouped as ProhibitSend or MailboxDisabled for the group.
	 */
	public void Users_prohibit_send_status_dd(String outputDir, String groupId, String agentId, String hostName,String servName,String servId, String instanceName,String instanceID,String className,String category, EgTest test) {
		StorageGroupTest group = (StorageGroupTest)test;
		String line= "", tempString = "";
		ArrayList value = group.getProhibitSendUsers(instanceName.substring(1, instanceName.length()));
		if(value == null || value.size() == 0) {
			return ;
		}
			
		int size = value.size();
		line = "";
		for(int i = 0;  i < size; i++) {
			tempString = (String)value.get(i);
			if( tempString == null || tempString.length() <= 0)
				return ;
			StringTokenizer stk = new StringTokenizer(tempString, ";");
			if( stk.countTokens() < 9) {
				return ;
			}
			String ServerName = stk.nextToken();
			String DatabaseName = stk.nextToken();
			String DisplayName = stk.nextToken();
			String ItemCount = stk.nextToken();
			String TotalItemSize = stk.nextToken();
			String DeletedItemCount = stk.nextToken();
			String TotalDeletedItemSize = stk.nextToken();
			String LastLogonTime = stk.nextToken();
			String LastLogoffTime = stk.nextToken();
		
			line = ServerName + fieldSep + DatabaseName + fieldSep + DisplayName + fieldSep + ItemCount + fieldSep + TotalItemSize + fieldSep + DeletedItemCount + fieldSep + TotalDeletedItemSize + fieldSep + LastLogonTime + fieldSep + LastLogoffTime;
		    addLine(line);
		}
		try {
			uploadStatus = uploadResults(outputDir, groupId, hostName,servName, servId, instanceName, instanceID, className, category);
		}
		catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Each row is only the display name of a disconnected mailbox.
	 */
	public void Disconnected_users_count_dd(String outputDir, String groupId, String agentId, String hostName,String servName,String servId, String instanceName,String instanceID,String className,String category, EgTest test) {
		StorageGroupTest group = (StorageGroupTest)test;
		String line= "", tempString = "";
		ArrayList value = group.getDisconnectedUsers(instanceName.substring(1, instanceName.length()));
		if(value == null || value.size() == 0) {
			return ;
		}
			
		int size = value.size();
		line = "";
		for(int i = 0;  i < size; i++) {
			tempString = (String)value.get(i);
			if( tempString == null || tempString.length() <= 0)
				return ;
			line = tempString;
		    addLine(line);
		}
		try {
			uploadStatus = uploadResults(outputDir, groupId, hostName,servName, servId, instanceName, instanceID, className, category);
		}
		catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	

}
