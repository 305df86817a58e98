/*
 * Uploads detailed-diagnosis rows that an SPOFileActTest has already built, with one public method
 * per row list. Every method takes the same arguments and casts the passed test to SPOFileActTest.
 * It then reads one ArrayList field from that test, hands each entry to addLine in list order, and
 * calls uploadResults with the report arguments. A null or empty list ends the method before
 * anything is uploaded. The outcome of the most recent upload from any method is kept in
 * uploadStatus.
 */
package unnamed;

import java.util.ArrayList;

public class SPOFileActTest_DD extends EgTest_DD {

	/**
	 * Starts false and is overwritten by each uploadResults call; an upload that throws leaves the
	 * previous value in place.
	 */
	boolean uploadStatus = false;
	
	public SPOFileActTest_DD(String args) {
		super(args);
	}

	/**
	 * The test argument must be an SPOFileActTest; otherwise the cast throws ClassCastException,
	 * the first catch logs it, and the upload below still runs with no rows added.
	 */
	public void Unique_operations_dd(String methodName,
									String measureName,
									String targetHost , 
									String reportingName,
							        String portNo, 
							        String siteName,
							        String info,
							        String msmtHost,
							        String msmtTime,
							        String state,
							        EgTest test){
		
		try {
			
			ArrayList uniqOpertnDD = ((SPOFileActTest) test).uniqOpertnDD;
			// Returning here also skips the upload, so a run with no rows sends nothing at all.
			if(uniqOpertnDD == null||uniqOpertnDD.size() == 0)
				return;
			
			for (int i = 0; uniqOpertnDD.size()>i; i++)
			{
				String data = (String)(uniqOpertnDD.get(i));
				// Each entry is cast to String; a non-String entry throws after the earlier rows
				// were already added, and the upload below still follows with that partial set.
				addLine(data);
			}
			
		}catch(Exception e) {
			// Only this method and Unique_users_dd print the trace to standard error as well;
			// every method logs it through logToErrorFile.
			e.printStackTrace();
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			// Runs whether or not the row-adding block above failed, because it sits in its own
			// try block.
			uploadStatus = uploadResults( methodName,
					 measureName,
					 reportingName,
					 portNo, 
				     siteName,
				     info,
				     msmtHost,
				     msmtTime,
				     state);
			if(uploadStatus)
				{
				} 
		}
		catch(Exception e)
		{
			// Unlike the first catch, this one logs a fixed message without the exception's trace.
			logToErrorFile("Error","Exception while uploading SPOFileActTest_DD");
		}
			
					
	}
	
	/**
	 * Same flow as Unique_operations_dd, reading the uniqUsersDD list of the test.
	 */
	public void Unique_users_dd(String methodName,
								String measureName,
								String targetHost , 
								String reportingName,
						        String portNo, 
						        String siteName,
						        String info,
						        String msmtHost,
						        String msmtTime,
						        String state,
						        EgTest test){
		
		try {
			
			ArrayList uniqUsersDD = ((SPOFileActTest) test).uniqUsersDD;
			if(uniqUsersDD == null||uniqUsersDD.size() == 0)
				return;
			
			for (int i = 0; uniqUsersDD.size()>i; i++)
			{
				String data = (String)(uniqUsersDD.get(i));
				addLine(data);
			}
			
		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			uploadStatus = uploadResults( methodName,
					 measureName,
					 reportingName,
					 portNo, 
				     siteName,
				     info,
				     msmtHost,
				     msmtTime,
				     state);
			if(uploadStatus)
				{
				} 
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading SPOFileActTest_DD");
		}
			
					
	}
	
	/**
	 * Same flow as Unique_operations_dd, reading uniqClientIPDD; a failure while adding rows is
	 * logged but not printed.
	 */
	public void Unique_client_IPs_dd(String methodName,
									String measureName,
									String targetHost , 
									String reportingName,
							        String portNo, 
							        String siteName,
							        String info,
							        String msmtHost,
							        String msmtTime,
							        String state,
							        EgTest test){
		
		try {
			
			ArrayList uniqClientIPDD = ((SPOFileActTest) test).uniqClientIPDD;
			if(uniqClientIPDD == null||uniqClientIPDD.size() == 0)
				return;
			
			for (int i = 0; uniqClientIPDD.size()>i; i++)
			{
				String data = (String)(uniqClientIPDD.get(i));
				addLine(data);
			}
			
		}catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
			
		try{
			
			uploadStatus = uploadResults(methodName,
									 measureName,
									 reportingName,
									 portNo, 
								     siteName,
								     info,
								     msmtHost,
								     msmtTime,
								     state);
			if(uploadStatus)
				{
				} 

		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading SPOFileActTest_DD");
		}
	}
	
	/**
	 * Same flow as Unique_operations_dd, reading the uniqSitesDD list of the test.
	 */
	public void Unique_sites_dd(String methodName,
								String measureName,
								String targetHost , 
								String reportingName,
						        String portNo, 
						        String siteName,
						        String info,
						        String msmtHost,
						        String msmtTime,
						        String state,
						        EgTest test){
		
		try {
			
			ArrayList uniqSitesDD = ((SPOFileActTest) test).uniqSitesDD;
			if(uniqSitesDD == null||uniqSitesDD.size() == 0)
				return;
			
			for (int i = 0; uniqSitesDD.size()>i; i++)
			{
				String data = (String)(uniqSitesDD.get(i));
				addLine(data);
			}
			
		}catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			uploadStatus = uploadResults( methodName,
					 measureName,
					 reportingName,
					 portNo, 
				     siteName,
				     info,
				     msmtHost,
				     msmtTime,
				     state);
			if(uploadStatus)
				{
				} 
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading SPOFileActTest_DD");
		}
			
	}
	
	/**
	 * Same flow as Unique_operations_dd, reading the uniqItemsDD list of the test.
	 */
	public void Affected_item_types_dd(String methodName,
									String measureName,
									String targetHost , 
									String reportingName,
							        String portNo, 
							        String siteName,
							        String info,
							        String msmtHost,
							        String msmtTime,
							        String state,
							        EgTest test){
		
		try {
			
			ArrayList uniqItemsDD = ((SPOFileActTest) test).uniqItemsDD;
			if(uniqItemsDD == null||uniqItemsDD.size() == 0)
				return;
			
			for (int i = 0; uniqItemsDD.size()>i; i++)
			{
				String data = (String)(uniqItemsDD.get(i));
				addLine(data);
			}
			
		}catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			uploadStatus = uploadResults( methodName,
					 measureName,
					 reportingName,
					 portNo, 
				     siteName,
				     info,
				     msmtHost,
				     msmtTime,
				     state);
			if(uploadStatus)
				{
				} 
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading SPOFileActTest_DD");
		}
			
	}
	
	/**
	 * Same flow as Unique_operations_dd, reading the uniqDestDD list of the test.
	 */
	public void Unique_destinations_dd(String methodName,
										String measureName,
										String targetHost , 
										String reportingName,
								        String portNo, 
								        String siteName,
								        String info,
								        String msmtHost,
								        String msmtTime,
								        String state,
								        EgTest test){
		
		try {
			
			ArrayList uniqDestDD = ((SPOFileActTest) test).uniqDestDD;
			if(uniqDestDD == null||uniqDestDD.size() == 0)
				return;
			
			for (int i = 0; uniqDestDD.size()>i; i++)
			{
				String data = (String)(uniqDestDD.get(i));
				addLine(data);
			}
			
		}catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			uploadStatus = uploadResults( methodName,
					 measureName,
					 reportingName,
					 portNo, 
				     siteName,
				     info,
				     msmtHost,
				     msmtTime,
				     state);
			if(uploadStatus)
				{
				} 
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading SPOFileActTest_DD");
		}
			
	}
	
	/**
	 * Same flow as Unique_operations_dd, reading the uniqUsrAgentDD list of the test.
	 */
	public void Unique_user_agents_dd(String methodName,
									String measureName,
									String targetHost , 
									String reportingName,
							        String portNo, 
							        String siteName,
							        String info,
							        String msmtHost,
							        String msmtTime,
							        String state,
							        EgTest test){
		
		try {
			
			ArrayList uniqUsrAgentDD = ((SPOFileActTest) test).uniqUsrAgentDD;
			if(uniqUsrAgentDD == null||uniqUsrAgentDD.size() == 0)
				return;
			
			for (int i = 0; uniqUsrAgentDD.size()>i; i++)
			{
				String data = (String)(uniqUsrAgentDD.get(i));
				addLine(data);
			}
			
		}catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			uploadStatus = uploadResults( methodName,
					 measureName,
					 reportingName,
					 portNo, 
				     siteName,
				     info,
				     msmtHost,
				     msmtTime,
				     state);
			if(uploadStatus)
				{
				} 
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading SPOFileActTest_DD");
		}
			
					
	}	
}
