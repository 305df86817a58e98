/*
 * Uploads the detail rows built by ODBFolderActTest, with one method for each of its seven row
 * lists. Each method casts the passed test object to ODBFolderActTest, reads one list field and
 * adds every row with addLine, then calls uploadResults and stores the result in uploadStatus. A
 * null or empty list returns before any upload. A failure while reading or adding rows is logged,
 * and the upload call is still made afterwards.
 */
package unnamed;

import java.util.ArrayList;

public class ODBFolderActTest_DD extends EgTest_DD
{	
	/**
	 * Result of the most recent uploadResults call; all seven methods write to it.
	 */
	boolean uploadStatus = false;	
	public ODBFolderActTest_DD(String testName)
	{
		super(testName);
	}
	/**
	 * Sends the uncapped operation rows, each holding a display name and a count.
	 */
	public void Unique_operations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		ArrayList ufldrOpertnDD;
	    try {
	      // If the test object is not an ODBFolderActTest, the cast throws and the catch below
	      // logs the stack trace.
	      ufldrOpertnDD =((ODBFolderActTest) testObject).ufldrOpertnDD;
	      if ((ufldrOpertnDD == null) || (ufldrOpertnDD.size() == 0))
	        return;
	      for (int i = 0; ufldrOpertnDD.size() > i; i++)
	      {
	        addLine((String)ufldrOpertnDD.get(i));
	      }
	    }
	    catch (Exception e)
	    {
	      logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
	    }

	    try
	    {
	      // Reached even when the catch above ran, so a failed read still leads to an upload call.
	      this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	      if (this.uploadStatus) {
	        return;
	      }
	    }
	    catch (Exception e) {
	      logToErrorFile("Error", "Exception while uploading ODBFolderActTest_DD " + e);
	    }
	}	
	/**
	 * Sends at most eleven user rows, each holding a user, a role, a count and a display operation
	 * list.
	 */
	public void Unique_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		ArrayList ufldrUsersDD;
	    try {
	    	ufldrUsersDD =((ODBFolderActTest) testObject).ufldrUsersDD;
	      // With no rows, nothing is uploaded for this measure.
	      if ((ufldrUsersDD == null) || (ufldrUsersDD.size() == 0))
	        return;
	      for (int i = 0; ufldrUsersDD.size() > i; i++)
	      {
	        addLine((String)ufldrUsersDD.get(i));
	      }
	    }
	    catch (Exception e) {
	      logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
	    }

	    try
	    {
	      this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	      if (this.uploadStatus)
	        return;
	    } catch (Exception e) {
	      logToErrorFile("Error", "Exception while uploading ODBFolderActTest " + e);
	    }
	}	
	/**
	 * Sends at most eleven client-IP rows in the ten-column form, holding the IP, the count and
	 * the operations.
	 */
	public void Unique_client_IPs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		ArrayList ufldrClientIPDD;
	    try {
	    	ufldrClientIPDD =((ODBFolderActTest) testObject).ufldrClientIPDD;
	      if ((ufldrClientIPDD == null) || (ufldrClientIPDD.size() == 0))
	        return;
	      for (int i = 0; ufldrClientIPDD.size() > i; i++)
	      {
	        addLine((String)ufldrClientIPDD.get(i));
	      }
	    }
	    catch (Exception e) {
	      logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
	    }

	    try
	    {
	      this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	      if (this.uploadStatus)
	        return;
	    } catch (Exception e) {
	      logToErrorFile("Error", "Exception while uploading ODBFolderActTest " + e);
	    }
	}	
	/**
	 * Sends at most eleven site rows, each holding both site fields from the line, a count and the
	 * operations.
	 */
	public void Unique_sites_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		ArrayList ufldrSitesDD;
	    try {
	    	ufldrSitesDD =((ODBFolderActTest) testObject).ufldrSitesDD;
	      if ((ufldrSitesDD == null) || (ufldrSitesDD.size() == 0))
	        return;
	      for (int i = 0; ufldrSitesDD.size() > i; i++)
	      {
	        addLine((String)ufldrSitesDD.get(i));
	      }
	    }
	    catch (Exception e) {
	      logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
	    }

	    try
	    {
	      this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	      if (this.uploadStatus)
	        return;
	    } catch (Exception e) {
	      logToErrorFile("Error", "Exception while uploading ODBFolderActTest " + e);
	    }
	}	
	/**
	 * Sends at most eleven item-type rows, with the type in the seventh column.
	 */
	public void Affected_item_types_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		ArrayList ufldrItemsDD;
	    try {
	    	ufldrItemsDD =((ODBFolderActTest) testObject).ufldrItemsDD;
	      if ((ufldrItemsDD == null) || (ufldrItemsDD.size() == 0))
	        return;
	      for (int i = 0; ufldrItemsDD.size() > i; i++)
	      {
	        addLine((String)ufldrItemsDD.get(i));
	      }
	    }
	    catch (Exception e) {
	      logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
	    }

	    try
	    {
	      this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	      if (this.uploadStatus)
	        return;
	    } catch (Exception e) {
	      logToErrorFile("Error", "Exception while uploading ODBFolderActTest " + e);
	    }
	}	
	/**
	 * Sends at most eleven destination rows, with the destination in the eighth column.
	 */
	public void Unique_destinations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		ArrayList ufldrDestDD;
	    try {
	    	ufldrDestDD =((ODBFolderActTest) testObject).ufldrDestDD;
	      if ((ufldrDestDD == null) || (ufldrDestDD.size() == 0))
	        return;
	      for (int i = 0; ufldrDestDD.size() > i; i++)
	      {
	        addLine((String)ufldrDestDD.get(i));
	      }
	    }
	    catch (Exception e) {
	      logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
	    }

	    try
	    {
	      this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	      if (this.uploadStatus)
	        return;
	    } catch (Exception e) {
	      logToErrorFile("Error", "Exception while uploading ODBFolderActTest " + e);
	    }
	}	
	/**
	 * Sends at most eleven user-agent rows, whose last column is always empty.
	 */
	public void Unique_user_agents_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		ArrayList ufldrUsrAgentDD;
	    try {
	    	ufldrUsrAgentDD =((ODBFolderActTest) testObject).ufldrUsrAgentDD;
	      if ((ufldrUsrAgentDD == null) || (ufldrUsrAgentDD.size() == 0))
	        return;
	      for (int i = 0; ufldrUsrAgentDD.size() > i; i++)
	      {
	        addLine((String)ufldrUsrAgentDD.get(i));
	      }
	    }
	    catch (Exception e) {
	      logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
	    }

	    try
	    {
	      // As in the other methods, a false result only changes uploadStatus; the method ends
	      // either way.
	      this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	      if (this.uploadStatus)
	        return;
	    } catch (Exception e) {
	      logToErrorFile("Error", "Exception while uploading ODBFolderActTest " + e);
	    }
	}
}
