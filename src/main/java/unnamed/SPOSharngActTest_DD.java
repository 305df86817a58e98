/*
 * Uploads the detail rows that SPOSharngActTest built, with one method per row list. Each of the
 * seven methods casts the passed test to SPOSharngActTest, reads its matching list field, hands
 * every row to addLine and then calls uploadResults with the remaining arguments; they differ only
 * in which list they read. A null or empty list returns before any upload, so these methods must
 * run after computeMeasures has filled the lists and before freeTest replaces them.
 */
package unnamed;

import java.util.ArrayList;

public class SPOSharngActTest_DD extends EgTest_DD {
	
	/**
	 * Shared by all seven methods, so it holds the result of whichever upload ran last.
	 */
	boolean uploadStatus = false;

	public SPOSharngActTest_DD(String displayName) {
		super(displayName);
		
	}
	/**
	 * Adds every stored row as a line, then uploads. targetHost is never passed to uploadResults.
	 */
	public void Unique_operations_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,String msmtHost, 
			String msmtTime, String state,EgTest test) 
	{
		// The cast sits inside the try, so a test of another type throws ClassCastException here;
		// it is logged and the method still falls through to the upload with no lines added.
		try{
			ArrayList ushrOpertnDD= ((SPOSharngActTest)test).ushrOpertnDD;
			if(ushrOpertnDD == null)
				return;
			
			// An empty list skips the upload entirely, unlike a failure in this block, which still
			// uploads.
			if(ushrOpertnDD.size() == 0)
				return;
			
			// If anything in this loop throws, the rows added so far stay and the second try still
			// uploads them.
			for (int j = 0; ushrOpertnDD.size() > j; j++) {
				addLine((String)ushrOpertnDD.get(j));
			}	
		}catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}catch (Exception e) {
			// This catch logs a fixed message without the stack trace, unlike the first one.
			logToErrorFile("Error","Exception while uploading SPOSharngActTest");
		}
	
	}
	
	public void Unique_users_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,String msmtHost, 
			String msmtTime, String state,EgTest test) 
	{
		try{
			// Rows carry the user in column 3 and its count in column 4; the cap in
			// computeMeasures keeps at most eleven.
			ArrayList ushrUsersDD = ((SPOSharngActTest)test).ushrUsersDD;
			if(ushrUsersDD == null)
				return;
			
			if(ushrUsersDD.size() == 0)
				return;
			
			for (int j = 0; ushrUsersDD.size() > j; j++) {
				addLine((String)ushrUsersDD.get(j));
			}	
		}catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}catch (Exception e) {
			logToErrorFile("Error","Exception while uploading SPOSharngActTest");
		}
	
	}
	
	public void Unique_client_IPs_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,String msmtHost, 
			String msmtTime, String state,EgTest test) 
	{
		try{
			// Rows carry the client IP in column 4, the count in 10 and the friendly names in 11.
			ArrayList ushrClientIPDD = ((SPOSharngActTest)test).ushrClientIPDD;
			if(ushrClientIPDD == null)
				return;
			
			if(ushrClientIPDD.size() == 0)
				return;
			
			for (int j = 0; ushrClientIPDD.size() > j; j++) {
				addLine((String)ushrClientIPDD.get(j));
			}	
		}catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}catch (Exception e) {
			logToErrorFile("Error","Exception while uploading SPOSharngActTest");
		}
	
	}
	
	public void Unique_sites_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,String msmtHost, 
			String msmtTime, String state,EgTest test) 
	{
		try{
			// Rows carry the site URL in column 5 and the site name in column 6.
			ArrayList ushrSitesDD = ((SPOSharngActTest)test).ushrSitesDD;
			if(ushrSitesDD == null)
				return;
			
			if(ushrSitesDD.size() == 0)
				return;
			
			for (int j = 0; ushrSitesDD.size() > j; j++) {
				addLine((String)ushrSitesDD.get(j));
			}	
		}catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}catch (Exception e) {
			logToErrorFile("Error","Exception while uploading SPOSharngActTest");
		}
	
	}
	
	public void Affected_item_types_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,String msmtHost, 
			String msmtTime, String state,EgTest test) 
	{
		try{
			// Rows carry the item name in column 7.
			ArrayList ushrItemsDD = ((SPOSharngActTest)test).ushrItemsDD;
			if(ushrItemsDD == null)
				return;
			
			if(ushrItemsDD.size() == 0)
				return;
			
			for (int j = 0; ushrItemsDD.size() > j; j++) {
				addLine((String)ushrItemsDD.get(j));
			}	
		}catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}catch (Exception e) {
			logToErrorFile("Error","Exception while uploading SPOSharngActTest");
		}
	
	}
	
	public void Unique_destinations_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,String msmtHost, 
			String msmtTime, String state,EgTest test) 
	{
		try{
			// Rows carry the destination name in column 8.
			ArrayList ushrDestDD = ((SPOSharngActTest)test).ushrDestDD;
			if(ushrDestDD == null)
				return;
			
			if(ushrDestDD.size() == 0)
				return;
			
			for (int j = 0; ushrDestDD.size() > j; j++) {
				addLine((String)ushrDestDD.get(j));
			}	
		}catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}catch (Exception e) {
			logToErrorFile("Error","Exception while uploading SPOSharngActTest");
		}
	
	}
	
	public void Unique_user_agents_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,String msmtHost, 
			String msmtTime, String state,EgTest test) 
	{
		try{
			// Rows carry the agent name in column 9 and the version in 10, with column 11 empty.
			ArrayList ushrUsrAgentDD = ((SPOSharngActTest)test).ushrUsrAgentDD;
			if(ushrUsrAgentDD == null)
				return;
			
			if(ushrUsrAgentDD.size() == 0)
				return;
			
			for (int j = 0; ushrUsrAgentDD.size() > j; j++) {
				addLine((String)ushrUsrAgentDD.get(j));
			}	
		}catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}catch (Exception e) {
			logToErrorFile("Error","Exception while uploading SPOSharngActTest");
		}
	
	}



}
