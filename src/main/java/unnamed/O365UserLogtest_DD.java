/*
 * Handlers for detailed diagnosis, one for each row list that O365UserLogtest fills. Each handler
 * casts the test to O365UserLogtest and adds every stored row with addLine, in list order. It then
 * calls uploadResults with the measurement context it was given. If the list is null or empty, the
 * handler returns before uploading, so nothing is sent for that measure. Adding and uploading are
 * wrapped in separate try blocks. A failure while adding, such as a failed cast, is logged, and
 * the upload still runs.
 */
package unnamed;

import java.util.ArrayList;

public class O365UserLogtest_DD extends EgTest_DD
  {
    /**
     * Holds the result of the most recent upload from any handler; each call overwrites it.
     */
    boolean uploadStatus = false;




    public O365UserLogtest_DD(String name)
    {
      super(name);
    }





    /**
     * Sends dd_deleteduser, the rows built from "usersdeleted" records.
     */
    public void Deleted_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
      try
      {
	
	// The list is read in place, not copied, so rows appended by computeMeasures during the loop
	// would also be seen.
	ArrayList tmpVal = ((O365UserLogtest)test).dd_deleteduser;

	if((tmpVal == null) || (tmpVal.size() == 0) || (tmpVal.isEmpty()))
	{
	  return;
	}
	for(int i=0; tmpVal.size()>i;i++)
	  addLine((String)tmpVal.get(i));
      }
      catch (Exception e)
      {
	// After this is logged, control falls through to the upload below, so lines already added are
	// still sent.
	logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
      }
      try
      {
	this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

	if (this.uploadStatus);

      } 
      catch (Exception e) { 
	logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");
      }
    }





    /**
     * Sends dd_passnever, the rows built from "Passnever" records.
     */
    public void Password_exp_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
      try
      {
	
	ArrayList tmpVal = ((O365UserLogtest)test).dd_passnever;

	if((tmpVal == null) || (tmpVal.size() == 0) || (tmpVal.isEmpty()))
	{
	  return;
	}
	for(int i=0; tmpVal.size()>i;i++)
	  addLine((String)tmpVal.get(i));
      }
      catch (Exception e)
      {
	logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
      }
      try
      {
	this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

	if (this.uploadStatus);

      } 
      catch (Exception e) { 
	logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");
      }
    }




    /**
     * Sends dd_unliceuser, the rows built from "Unlicensed" records, whose subscription column
     * holds the raw script value.
     */
    public void Unlicensed_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
      try
      {
	
	ArrayList tmpVal = ((O365UserLogtest)test).dd_unliceuser;

	if((tmpVal == null) || (tmpVal.size() == 0) || (tmpVal.isEmpty()))
	{
	  return;
	}
	for(int i=0; tmpVal.size()>i;i++)
	  addLine((String)tmpVal.get(i));
      }
      catch (Exception e)
      {
	logToErrorFile("Error Occured O365UserLogtest_DD ", EgInstallInfo.getStackTraceAsString(e));
      }
      try
      {

	this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

	if (this.uploadStatus);

      } 
      catch (Exception e) { 
	logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");
      }
    }



    /**
     * Sends dd_blocked, the rows built from "blocked" records.
     */
    public void Blocked_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
      try
      {
	
	ArrayList tmpVal = ((O365UserLogtest)test).dd_blocked;

	if((tmpVal == null) || (tmpVal.size() == 0) || (tmpVal.isEmpty()))
	{
	  return;
	}
	for(int i=0; tmpVal.size()>i;i++)
	  addLine((String)tmpVal.get(i));
      }
      catch (Exception e)
      {
	logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
      }
      try
      {
	this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

	if (this.uploadStatus);

      } 
      catch (Exception e) { 
	logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");
      }
    }


    
    /**
     * Sends dd_usernever, the rows built from "userpassexpire" records, which carry
     * password-change and never-expires columns.
     */
    public void user_pwdexpire_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
      try
      {
	
	ArrayList tmpVal = ((O365UserLogtest)test).dd_usernever;

	if((tmpVal == null) || (tmpVal.size() == 0) || (tmpVal.isEmpty()))
	{
	  return;
	}
	for(int i=0; tmpVal.size()>i;i++)
	  addLine((String)tmpVal.get(i));
      }
      catch (Exception e)
      {
	logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
      }
      try
      {
	this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

	if (this.uploadStatus);

      } 
      catch (Exception e) { 
	logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");
      }
    }

    
             /**
              * Sends dd_MFAEnableduser, whose rows are the script text after "MFAEnabled~",
              * unchanged.
              */
             public void MFA_enabled_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
             {
               try
               {
                 ArrayList tmpVal = ((O365UserLogtest)test).dd_MFAEnableduser;

                 if((tmpVal == null) || (tmpVal.size() == 0) || (tmpVal.isEmpty()))
                 {
                   return;
                 }
                 for(int i=0; tmpVal.size()>i;i++)
                   addLine((String)tmpVal.get(i));
               }
               catch (Exception e)
               {
                 logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
               }
               try
               {
                 this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                 if (this.uploadStatus);

               }
               catch (Exception e) {
                 logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");
               }
             }


             /**
              * Sends dd_MFAEnforceduser, whose rows are the script text after "MFAEnforced~",
              * unchanged.
              */
             public void MFA_enforced_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
             {
               try
               {
                 ArrayList tmpVal = ((O365UserLogtest)test).dd_MFAEnforceduser;

                 if((tmpVal == null) || (tmpVal.size() == 0) || (tmpVal.isEmpty()))
                 {
                   return;
                 }
                 for(int i=0; tmpVal.size()>i;i++)
                   addLine((String)tmpVal.get(i));
               }
               catch (Exception e)
               {
                 logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
               }
               try
               {
                 this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

                 if (this.uploadStatus);

               }
               catch (Exception e) {
                 logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");
               }
             }




    
  }
