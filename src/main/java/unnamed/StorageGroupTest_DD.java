/*
 * Builds detailed-diagnosis output for three of StorageGroupTest's measures by reading the lists
 * that its computeMeasures left behind. Each handler casts the supplied test to StorageGroupTest
 * and strips the first character of info to get the group key. It turns each stored entry into a
 * line using the inherited fieldSep and addLine, then calls uploadResults, logging an error line
 * if the upload throws. The handlers therefore depend on computeMeasures having run and on
 * freeTest not yet having cleared the tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class StorageGroupTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call made by any handler.
	 */
	boolean uploadStatus = false;
	public StorageGroupTest_DD(String source) {
		super(source);		
	}
	
	/**
	 * Each stored entry is ';'-joined with nine fields in the order StorageGroupTest wrote them,
	 * and they are re-joined with fieldSep in that same order.
	 */
	public void Users_issue_warning_status_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName, String info,String msmtHost,String msmtTime,String state, EgTest test) {
		StorageGroupTest group = (StorageGroupTest)test;
		String line= "", tempString = "";
		// The first character of info is dropped to get the storage group key used by
		// StorageGroupTest.
		ArrayList value = group.getIssueWarningUsers(info.substring(1, info.length()));
		if(value == null || value.size() == 0) {
			return ;
		}
			
		int size = value.size();
		line = "";
		for(int i = 0;  i < size; i++) {
			tempString = (String)value.get(i);
			// An empty entry, or one with fewer than nine tokens, ends the method without
			// uploading, even after earlier lines were added.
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
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	/**
	 * Follows the same steps as the issue-warning handler, but reads the ProhibitSend and
	 * MailboxDisabled entries.
	 */
	public void Users_prohibit_send_status_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName, String info,String msmtHost,String msmtTime,String state, EgTest test) {
		StorageGroupTest group = (StorageGroupTest)test;
		String line= "", tempString = "";
		ArrayList value = group.getProhibitSendUsers(info.substring(1, info.length()));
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
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Entries here are display names only, so each one becomes a single line with no splitting.
	 */
	public void Disconnected_users_count_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName, String info,String msmtHost,String msmtTime,String state, EgTest test) {
		StorageGroupTest group = (StorageGroupTest)test;
		String line= "", tempString = "";
		ArrayList value = group.getDisconnectedUsers(info.substring(1, info.length()));
		if(value == null || value.size() == 0) {
			return ;
		}
			
		int size = value.size();
		line = "";
		for(int i = 0;  i < size; i++) {
			tempString = (String)value.get(i);
			// An empty name ends the method before any upload.
			if( tempString == null || tempString.length() <= 0)
				return ;
			line = tempString;
		    addLine(line);
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	

}
