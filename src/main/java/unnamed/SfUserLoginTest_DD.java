/*
 * Turns the login drill-down lists held by an SfUserLoginTest into detail lines and uploads them
 * with the measurement identifiers. Each of the four methods follows the same sequence: cast
 * theTest to SfUserLoginTest, read one of its ArrayLists (failed, frozen, password-locked or
 * recent logins), hand each String element to addLine, then call uploadResults and keep its
 * outcome in uploadStatus. A null or empty list returns inside the first try, so no upload happens
 * for that measure. An exception while reading the list is logged, and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;

public class SfUserLoginTest_DD extends EgTest_DD
{
// this is used to store the status returned by uploadResults()
boolean uploadStatus = false;

public SfUserLoginTest_DD(String entityName)
{
	super(entityName);
}


/**
 * Adds the lines from ddFailureLogin and then uploads; targetHost is accepted but not passed on to
 * uploadResults.
 */
public void Failed_logons_dd(String methodName,
		                         String measureName,
				                     String targetHost,
						                 String reportingName,
							               String portNo,
								             String siteName,
									           String info,
										         String msmtHost,
											       String msmtTime,
											       String state,
												     EgTest theTest)
{
	try
	{
			// If theTest is not an SfUserLoginTest, the ClassCastException is caught and logged
			// below, and the upload in the second try still happens with no lines added.
			ArrayList theshortScriptHistory_dd = ((SfUserLoginTest) theTest).ddFailureLogin;
			// Returning here skips the second try as well, so an empty list means nothing is
			// uploaded for this call.
			if(theshortScriptHistory_dd == null || theshortScriptHistory_dd.size() == 0)
			return; 
			else
			{
				if(theshortScriptHistory_dd != null && theshortScriptHistory_dd.size() > 0)
				{
					for(int Count =0;Count< theshortScriptHistory_dd.size(); Count++)
					{
						String sAdd = (String)theshortScriptHistory_dd.get(Count);  
						
						// Null or zero-length entries are skipped, so addLine never receives a
						// blank detail line from this list.
						if(sAdd != null && sAdd.length() > 0)
						{
							addLine(sAdd);
						}
					}
				
			  }
			
			}
	 }
	 catch(Exception ex)
	 {
		 logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
	 }
	try
	{
	  	// the end time is not passed on to uploadResults()
	  	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
   		                             siteName, info, msmtHost, msmtTime, state);
	   	if (uploadStatus) 
	   		return;
	} 
	catch (Exception e)
	{
   		// Upload failures are only logged; the caller gets no exception, and uploadStatus keeps
   		// whatever value the previous call left in it.
   		logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
   		return;
	}
}

/**
 * Same sequence as Failed_logons_dd, reading ddFrozenLogin instead, with the same skipping of null
 * or empty entries.
 */
public void Frozen_logons_dd(String methodName,
		                         String measureName,
				                     String targetHost,
						                 String reportingName,
							               String portNo,
								             String siteName,
									           String info,
										         String msmtHost,
											       String msmtTime,
											       String state,
												     EgTest theTest)
{
	try
	{
		
		ArrayList theshortScriptHistory_dd = ((SfUserLoginTest) theTest).ddFrozenLogin; 
		// An empty frozen-login list ends the call before uploadResults is reached.
		if(theshortScriptHistory_dd == null || theshortScriptHistory_dd.size() == 0)
		return;    
		else
		{
			if(theshortScriptHistory_dd != null && theshortScriptHistory_dd.size() > 0)
			{
				for(int Count =0;Count< theshortScriptHistory_dd.size(); Count++)
				{
					String sAdd = (String)theshortScriptHistory_dd.get(Count);  
					
					if(sAdd != null && sAdd.length() > 0)
					{
						addLine(sAdd);
					}
				}
			
		  }
		
		}
  }
  catch(Exception ex)
  {
	  logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
  }
 try
 {
   	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
	                             siteName, info, msmtHost, msmtTime, state);
   	if (uploadStatus) 
   		return;
	} 
	catch (Exception e)
	{
   		logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
   		return;
	}
}

/**
 * Same sequence reading ddPwdLogin, but each element goes to addLine without the null or empty
 * check the two methods above apply.
 */
public void Password_locked_users_dd(String methodName,
		                                 String measureName,
				                             String targetHost,
						                         String reportingName,
							                       String portNo,
								                     String siteName,
									                   String info,
										                 String msmtHost,
											               String msmtTime,
											               String state,
												             EgTest theTest)
{
	try
	{
		
	ArrayList theshortScriptHistory_dd = ((SfUserLoginTest) theTest).ddPwdLogin; 
	if(theshortScriptHistory_dd == null || theshortScriptHistory_dd.size() == 0)
	return;    
	else
	{
		if(theshortScriptHistory_dd != null && theshortScriptHistory_dd.size() > 0)
		{
			for(int Count =0;Count< theshortScriptHistory_dd.size(); Count++)
			{
				String sAdd = (String)theshortScriptHistory_dd.get(Count);  
				
				// Elements are passed as stored, so a null or empty string in ddPwdLogin reaches
				// addLine unchanged.
				addLine(sAdd);
			}
		
	  }
	
	}
  }
  catch(Exception ex)
  {
	  logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
  }
 try
 {
   	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
	                             siteName, info, msmtHost, msmtTime, state);
   	if (uploadStatus) 
   		return;
	} 
	catch (Exception e)
	{
   		logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
   		return;
	}
	
}

/**
 * Same sequence reading ddRecentLogin; like the password-locked variant, every element is added
 * without filtering.
 */
public void Users_recently_logged_in_dd(String methodName,
		                                        String measureName,
				                                    String targetHost,
						                                String reportingName,
							                              String portNo,
								                            String siteName,
									                          String info,
										                        String msmtHost,
											                      String msmtTime,
											                      String state,
												                    EgTest theTest)
{
	try
	{
		
	ArrayList theshortScriptHistory_dd = ((SfUserLoginTest) theTest).ddRecentLogin; 
	if(theshortScriptHistory_dd == null || theshortScriptHistory_dd.size() == 0)
	return;    
	else
	{
		if(theshortScriptHistory_dd != null && theshortScriptHistory_dd.size() > 0)
		{
			for(int Count =0;Count< theshortScriptHistory_dd.size(); Count++)
			{
				String sAdd = (String)theshortScriptHistory_dd.get(Count);  
				
				// Each element is cast to String, so a non-String entry raises ClassCastException,
				// which is logged by the catch below before the upload runs.
				addLine(sAdd);
			}
		
	  }
	
	}
  }
  catch(Exception ex)
  {
	  logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
  }
 try
 {
   	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
	                             siteName, info, msmtHost, msmtTime, state);
   	if (uploadStatus) 
   		return;
	} 
	catch (Exception e)
	{
   		logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
   		return;
	}
}

}
