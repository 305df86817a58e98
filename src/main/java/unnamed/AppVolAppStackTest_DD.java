/*
 * Writes the drill-down lines for one AppStack and uploads them. Each handler casts the test
 * object to AppVolAppStackTest and takes the AppStack name from info without its first character.
 * It then copies that AppStack's lines via addLine from one of the tables computeMeasures filled
 * (assignments, attachments or applications), and calls uploadResults. A missing name, a null
 * table or any lookup error skips the lines, but the upload still happens.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/********************************************************************************************************
 *  Name          :   AppVolAppStackTest_DD.java
 *                  
 *  About         :   This class provides methods which are invoked depending upon status of the metrics defined in testInfo file.
 *                    DD measures show the assignment, attachment and application details collected per AppStack.
 *                   
 *************************************************************************************************************/

public class AppVolAppStackTest_DD extends EgTest_DD{

	/**
	 * Every handler overwrites this with the result of its uploadResults call.
	 */
	boolean uploadStatus=false;

	public AppVolAppStackTest_DD(String testName) 
	{
		super(testName);
	}

	/**
	 * Writes the assignment lines for the AppStack named by info without its first character,
	 * then uploads.
	 */
	public void App_assign_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, 
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		// First log all lines
		ArrayList lines = null;
		try 
		{
			// If testObject is not an AppVolAppStackTest, or info is empty, this try throws. The
			// empty catch swallows the exception, and only the upload runs.
			AppVolAppStackTest adTestObject = (AppVolAppStackTest) testObject;
			// info minus its first character is the AppStack name used as the key in
			// ht_appAssign.
			String metricName = info.substring(1, info.length());
			Hashtable htDD_testcase = adTestObject.ht_appAssign;
			if (htDD_testcase != null && htDD_testcase.containsKey(metricName)) 
			{
				lines = (ArrayList) htDD_testcase.get(metricName);
				if (lines != null && lines.size() > 0) 
				{
					for (int i = 0; i < lines.size(); i++)
						addLine(((String) lines.get(i)));
				}
			}
		} catch (Exception e) {}

		try
		{
			// Runs even when no lines were added. An exception here is printed and logged to the
			// error file, not thrown.
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)return;
		} catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	

	/**
	 * Same flow as App_assign_dd, but reads ht_appStacksAttach, whose lines hold entity user,
	 * computer, storage location, date and duration.
	 */
	public void App_attach_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, 
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		// First log all lines
		ArrayList lines = null;
		try 
		{
			AppVolAppStackTest adTestObject = (AppVolAppStackTest) testObject;
			String metricName = info.substring(1, info.length());
			Hashtable htDD_testcase = adTestObject.ht_appStacksAttach;
			if (htDD_testcase != null && htDD_testcase.containsKey(metricName)) 
			{
				lines = (ArrayList) htDD_testcase.get(metricName);
				if (lines != null && lines.size() > 0) 
				{
					for (int i = 0; i < lines.size(); i++)
						addLine(((String) lines.get(i)));
				}
			}
		} catch (Exception e) {}

		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)return;
		} catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow, reading ht_application. The number of these lines is the fourth value of the
	 * AppStack's row.
	 */
	public void App_applicatn_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, 
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		// First log all lines
		ArrayList lines = null;
		try 
		{
			AppVolAppStackTest adTestObject = (AppVolAppStackTest) testObject;
			String metricName = info.substring(1, info.length());
			Hashtable htDD_testcase = adTestObject.ht_application;
			if (htDD_testcase != null && htDD_testcase.containsKey(metricName)) 
			{
				lines = (ArrayList) htDD_testcase.get(metricName);
				if (lines != null && lines.size() > 0) 
				{
					for (int i = 0; i < lines.size(); i++)
						addLine(((String) lines.get(i)));
				}
			}
		} catch (Exception e) {}

		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)return;
		} catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public static void main(String args[]){
	}
}
